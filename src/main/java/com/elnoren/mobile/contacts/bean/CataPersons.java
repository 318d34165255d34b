package com.elnoren.mobile.contacts.bean;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The person list of the server: the persons of each category (cata).
 */
public class CataPersons {

    /**
     * May be null. Both methods treat a null list, or a category with null users, as empty.
     */
    private List<Cata> list;

    /**
     * Marks each person with the category it is listed under.
     */
    public void updateCata() {
        if (list == null) {
            return;
        }
        for (Cata c : list) {
            if (c.users != null) {
                for (ContactPersonInfo user : c.users) {
                    user.setCata(c.cata);
                }
            }
        }
    }

    /**
     * Categories are added in list order, so a person listed under two categories appears twice.
     * ContactsDbHelper stores one row for each.
     */
    public List<ContactPersonInfo> getAllUserList() {
        List<ContactPersonInfo> all = new ArrayList<>();
        if (list != null) {
            for (Cata c : list) {
                if (c.users != null) {
                    all.addAll(c.users);
                }
            }
        }
        return all;
    }

    public static class Cata {
        private int cata;
        private List<ContactPersonInfo> users;
    }
}
