/*
 * A mutable bean for one person group, with a getter and a setter for each field and no other
 * logic. Its six fields line up in order with the six columns of PersonGroupTable, and the two
 * times appear there as insert_time and update_time.
 */
package com.elnoren.mobile.contacts;

/**
 * A person group of the user's own: its name, member count and place in the list.
 */
public class PersonGroup {

    private int id;
    private String name;
    private int cnt;
    private int norder;
    /**
     * Held as long to match the integer column type, which SQLite stores as values of up to 64
     * bits.
     */
    private long inserttime;
    private long updatetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getNorder() {
        return norder;
    }

    public void setNorder(int norder) {
        this.norder = norder;
    }

    public long getInserttime() {
        return inserttime;
    }

    public void setInserttime(long inserttime) {
        this.inserttime = inserttime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
