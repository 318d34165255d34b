/*
 * Holds what a picker has selected: five typed lists (persons, departments, groups, classes, chat
 * groups), plus list_person_all and a flat SelDataInfo of the same items. Each list is an
 * ArrayListObj whose add, addAll, clear and remove overrides mirror every change into the flat
 * list. The object travels through a Parcel. A person list set with setStaticPersonData goes
 * through a static field instead, so it only reaches an instance unparcelled in the same process
 * after it was set. getItem and getSize treat the typed lists as one indexed sequence.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Group;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 选人数据类
 */
public class SelPersonInfo implements Parcelable {

    /**
     * Shared by every instance; the default constructor, the Parcel constructor and clear all
     * empty it.
     */
    private static ArrayList<ContactPersonInfo> TEMP_LIST_PERSON = new ArrayList<>();

    private boolean useStaticData = false;

    public ArrayListObj<ContactPersonInfo> list_person;
    public ArrayListObj<ContactsDepartmentInfo> list_dept;
    public ArrayListObj<Group> list_group;
    public ArrayListObj<Clazz> list_clazz;
    public ArrayListObj<AttChatGroup> list_chat_group;
    private ArrayListObj<ContactPersonInfo> list_person_all;

    private SelDataInfo selDataInfo = new SelDataInfo();

    public SelPersonInfo() {

        TEMP_LIST_PERSON.clear();

        list_person = new ArrayListObj<>();
        list_person_all = new ArrayListObj<>();
        list_dept = new ArrayListObj<>();
        list_group = new ArrayListObj<>();
        list_clazz = new ArrayListObj<>();
        list_chat_group = new ArrayListObj<>();
    }

    /**
     * The list is copied into the static field, not into list_person or the parcel; the next
     * Parcel constructor appends it to list_person and empties the field.
     */
    public void setStaticPersonData(List<ContactPersonInfo> list) {
        TEMP_LIST_PERSON.clear();
        TEMP_LIST_PERSON.addAll(list);
        useStaticData = true;
    }

    /**
     * Reads in writeToParcel's order: persons, departments, groups, chat groups, classes, all
     * persons, then the flag. The ArrayList copy constructor does not go through the addAll
     * override, so selDataInfo stays empty here until getSelDataInfo fills it.
     */
    protected SelPersonInfo(Parcel in) {
        list_person = new ArrayListObj<>(in.createTypedArrayList(ContactPersonInfo.CREATOR));
        list_dept = new ArrayListObj<>(in.createTypedArrayList(ContactsDepartmentInfo.CREATOR));
        list_group = new ArrayListObj<>(in.createTypedArrayList(Group.CREATOR));
        list_chat_group = new ArrayListObj<>(in.createTypedArrayList(AttChatGroup.CREATOR));
        list_clazz = new ArrayListObj<>(in.createTypedArrayList(Clazz.CREATOR));
        // 所有选择人员
        list_person_all = new ArrayListObj<>(in.createTypedArrayList(ContactPersonInfo.CREATOR));
        // 自定义的数据
        useStaticData = in.readByte() != 0;
        if (useStaticData) {
            // This addAll does go through the override, so the static persons also enter
            // selDataInfo.
            list_person.addAll(TEMP_LIST_PERSON);
        }
        TEMP_LIST_PERSON.clear();
    }

    /**
     * 过滤掉重复的人员到list_person_all
     */
    public void updateData(boolean isStudent) {
        // Clearing list_person_all drops every selDataInfo entry of its first element's class,
        // including persons still in list_person; the addAll below adds the copied ones back.
        list_person_all.clear();
        if (isStudent) {
            ArrayList<ContactPersonInfo> list = new ArrayList<>();
            for (ContactPersonInfo info : list_person) {
                boolean has = false;
                int type = info.getType();
                // For these type values, a person equal to one already kept is skipped, while
                // other types are kept even when repeated. For example, two equal persons of type
                // 6 give one entry, and two equal persons of type 1 give two.
                if (type == 6 || type == 7 || type == 9 || type == 0 ||
                        type == 12 || type == 13 || type == 14 || type == 15) {
                    for (ContactPersonInfo infoTmp : list) {
                        if (info.equals(infoTmp)) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {// 不存在
                        list.add(info);
                    }
                } else {
                    list.add(info);
                }
            }
            list_person_all.addAll(list);
        } else {
            list_person_all.addAll(list_person);
        }
    }

    /**
     * 获取选择的节点
     */
    public SelDataInfo getSelDataInfo() {
        // Rebuilds only while the flat list is empty and something is selected, in the order
        // groups, chat groups, departments, classes, persons; once it holds anything, the typed
        // lists are not read here again.
        if (selDataInfo.isEmpty() && getSize() > 0) {
            for (Group item : list_group) {
                selDataInfo.addItem(item);
            }
            for (AttChatGroup item : list_chat_group) {
                selDataInfo.addItem(item);
            }
            for (ContactsDepartmentInfo item : list_dept) {
                selDataInfo.addItem(item);
            }
            for (Clazz item : list_clazz) {
                selDataInfo.addItem(item);
            }
            for (ContactPersonInfo item : list_person) {
                selDataInfo.addItem(item);
            }
        }
        return selDataInfo;
    }

    public ArrayList<ContactPersonInfo> getList_person_all() {
        return list_person_all;
    }

    /**
     * 获取选择数量
     */
    public int getSize() {
        return list_person.size() + list_dept.size() + list_group.size() + list_clazz.size() + list_chat_group.size();
    }

    /**
     * 获取选择数据到节点
     */
    public Object getItem(int position) {
        // Indexes groups, then departments, chat groups, classes and persons, each offset by the
        // sizes before it. With 2 groups, 3 departments, no chat groups and 1 class, position 4
        // gives department 2 (4 - (5 - 3)) and position 6 gives person 0. A position at or past
        // getSize() fails in list_person.get.
        int size = list_group.size();
        if (position < size) {
            return list_group.get(position);
        }
        size += list_dept.size();
        if (position < size) {
            return list_dept.get(position - (size - list_dept.size()));
        }
        size += list_chat_group.size();
        if (position < size) {
            return list_chat_group.get(position - (size - list_chat_group.size()));
        }
        size += list_clazz.size();
        if (position < size) {
            return list_clazz.get(position - (size - list_clazz.size()));
        }
        return list_person.get(position - size);
    }

    /**
     * 移除点击删除的节点
     */
    public void removeItem(Object item) {
        // Removing from a typed list already drops the item from selDataInfo through the override;
        // the last call also covers items of other types.
        if (item instanceof ContactPersonInfo) {
            list_person.remove(item);
        } else if (item instanceof ContactsDepartmentInfo) {
            list_dept.remove(item);
        } else if (item instanceof Group) {
            list_group.remove(item);
        } else if (item instanceof AttChatGroup) {
            list_chat_group.remove(item);
        } else if (item instanceof Clazz) {
            list_clazz.remove(item);
        }
        selDataInfo.remove(item);
    }

    public void removeAllPersonByUid(String uid) {
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        // Walks backwards so that a removal does not shift indexes still to be visited; every
        // person with the uid is removed, not just the first.
        for (int i = list_person.size() - 1; i >= 0; i--) {
            ContactPersonInfo item = list_person.get(i);
            if (uid.equals(item.getUid())) {
                list_person.remove(i);
                selDataInfo.remove(item);
            }
        }
    }

    public void removeAllPersonByPuid(String puid) {
        if (StringUtils.isEmpty(puid)) {
            return;
        }
        for (int i = list_person.size() - 1; i >= 0; i--) {
            ContactPersonInfo item = list_person.get(i);
            if (puid.equals(item.getPuid())) {
                list_person.remove(i);
                selDataInfo.remove(item);
            }
        }
    }

    /**
     * 添加点击选择到节点
     */
    public void addItem(Object item) {
        // Each typed list takes an item only once (by equals); the final SelDataInfo.addItem also
        // records items of types outside the five lists, and ignores null.
        if (item instanceof ContactPersonInfo) {
            if (!list_person.contains(item)) {
                list_person.add((ContactPersonInfo) item);
            }
        } else if (item instanceof ContactsDepartmentInfo) {
            if (!list_dept.contains(item)) {
                list_dept.add((ContactsDepartmentInfo) item);
            }
        } else if (item instanceof Group) {
            if (!list_group.contains(item)) {
                list_group.add((Group) item);
            }
        } else if (item instanceof Clazz) {
            if (!list_clazz.contains(item)) {
                list_clazz.add((Clazz) item);
            }
        } else if (item instanceof AttChatGroup) {
            if (!list_chat_group.contains(item)) {
                list_chat_group.add((AttChatGroup) item);
            }
        }
        selDataInfo.addItem(item);
    }

    /**
     * Each person is given the type before being added, so setPersonList and getPersonList can
     * later select by it; a null list is ignored.
     */
    public void addPersonList(List<ContactPersonInfo> list, int type) {
        if (list == null) {
            return;
        }
        for (ContactPersonInfo info : list) {
            info.setType(type);
        }
        addPersonList(list);
    }

    /**
     * Unlike addItem, this does not check list_person for duplicates, and the list must not be
     * null.
     */
    public void addPersonList(List<ContactPersonInfo> list) {
        list_person.addAll(list);
        for (ContactPersonInfo item : list) {
            selDataInfo.addItem(item);
        }
    }

    public void setPersonList(List<ContactPersonInfo> list, int type) {
        // Replaces the persons of one type. With persons of types 1, 2 and 1 and type 1, both
        // type-1 entries are removed, then the given list is added as type 1.
        for (int i = list_person.size() - 1; i >= 0; i--) {
            ContactPersonInfo info = list_person.get(i);
            if (info.getType() == type) {
                list_person.remove(i);
                selDataInfo.remove(info);
            }
        }
        addPersonList(list, type);
    }

    public ArrayList<ContactPersonInfo> getPersonList(int... types) {
        if (types == null || types.length == 0) {
            // With no types, the live list_person is returned, not a copy.
            return list_person;
        }
        ArrayList<ContactPersonInfo> list = new ArrayList<>();
        for (ContactPersonInfo info : list_person) {
            for (int i : types) {
                if (info.getType() == i) {
                    list.add(info);
                    break;
                }
            }
        }
        return list;
    }

    public ArrayList<ContactsDepartmentInfo> getDepartmentList(boolean contain) {
        ArrayList<ContactsDepartmentInfo> list = new ArrayList<>();
        for (ContactsDepartmentInfo info : list_dept) {
            // contain false returns departments with custom 1, and contain true returns those with
            // any other value; for custom values 1, 0 and 2 with contain true, the result is the 0
            // and 2 entries.
            if ((info.getCustom() == 1) == !contain) {
                list.add(info);
            }
        }
        return list;
    }

    public void setDepartmentInfoList(List<ContactsDepartmentInfo> list, boolean contain) {
        // Removes the same group that getDepartmentList(contain) would return, then adds the new
        // list marked to fall into that group.
        for (int i = list_dept.size() - 1; i >= 0; i--) {
            ContactsDepartmentInfo info = list_dept.get(i);
            if ((info.getCustom() == 1) == !contain) {
                list_dept.remove(i);
            }
        }
        addDepartmentInfoList(list, contain);
    }

    public void addDepartmentInfoList(List<ContactsDepartmentInfo> list, boolean contain) {
        for (ContactsDepartmentInfo info : list) {
            // contain=false gives 1, true gives 0, matching getDepartmentList.
            info.setCustom(!contain ? 1 : 0);
        }
        list_dept.addAll(list);
    }

    /**
     * 是否使用自定义数据
     */
    public boolean isUseStaticData() {
        return useStaticData;
    }

    public void setUseStaticData(boolean useStaticData) {
        this.useStaticData = useStaticData;
    }

    /**
     * 清空
     */
    public void clear() {
        // Each typed list is emptied through the ArrayListObj clear, which also removes its class
        // from selDataInfo; useStaticData is left unchanged.
        TEMP_LIST_PERSON.clear();
        list_person.clear();
        list_dept.clear();
        list_group.clear();
        list_chat_group.clear();
        list_clazz.clear();
        list_person_all.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor's reads; the static person list is not
        // written.
        dest.writeTypedList(list_person);
        dest.writeTypedList(list_dept);
        dest.writeTypedList(list_group);
        dest.writeTypedList(list_chat_group);
        dest.writeTypedList(list_clazz);
        dest.writeTypedList(list_person_all);
        dest.writeByte(this.useStaticData ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<SelPersonInfo> CREATOR = new Parcelable.Creator<SelPersonInfo>() {
        @Override
        public SelPersonInfo createFromParcel(Parcel source) {
            return new SelPersonInfo(source);
        }

        @Override
        public SelPersonInfo[] newArray(int size) {
            return new SelPersonInfo[size];
        }
    };

    /**
     * An inner class, not a static one, so each list writes through to its own SelPersonInfo's
     * selDataInfo.
     */
    public class ArrayListObj<T extends Parcelable> extends ArrayList<T> {
        private static final String DATA_KEY = "data_key";

        public ArrayListObj() {
            super();
        }

        public ArrayListObj(@NonNull Collection<? extends T> c) {
            super(c);
        }

        /**
         * 添加所有数据到已选择checked
         */
        @Override
        public boolean add(T object) {
            // The flat list skips null and duplicates, but this list still appends them.
            selDataInfo.addItem(object);
            // 正常添加
            return super.add(object);
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            for (T item : c) {
                selDataInfo.addItem(item);
            }
            return super.addAll(c);
        }

        /**
         * 通过list的类型删除对象
         */
        @Override
        public void clear() {
            if (size() == 0) {
                return;
            }
            // Takes the first element's class as the class of the whole list; only selDataInfo
            // entries of exactly that class are removed, not subclasses.
            Class clazz = get(0).getClass();
            for (int i = 0; i < selDataInfo.size(); i++) {
                if (selDataInfo.get(i).getClass() == clazz) {
                    selDataInfo.remove(i);
                    i--;   // 删除自减
                }
            }
            super.clear();
        }

        @Override
        public T remove(int index) {
            // Looks up the element before removing it, so the flat list loses the same object.
            selDataInfo.remove(get(index));
            return super.remove(index);
        }

        @Override
        public boolean remove(Object o) {
            selDataInfo.remove(o);
            return super.remove(o);
        }
    }
}
