/*
 * Holds one course class, with its class and course ids, a rule number, a display name and a
 * selected flag, and passes it between screens as a Parcelable. The Parcel constructor reads the
 * fields back in the same order that writeToParcel writes them, and CREATOR builds items through
 * that constructor.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class of a course that a course group's topics can be filtered by.
 */
public class CourseGroupClassItem implements Parcelable {

    private String classId;
    private String courseId;
    private int rule;
    private String name;
    private boolean selected;

    public CourseGroupClassItem() {
    }

    protected CourseGroupClassItem(Parcel in) {
        classId = in.readString();
        courseId = in.readString();
        rule = in.readInt();
        name = in.readString();
        // The boolean travels as one byte. Any non-zero byte reads back as selected.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classId);
        dest.writeString(courseId);
        dest.writeInt(rule);
        dest.writeString(name);
        // This write must match the byte read in the Parcel constructor: 1 for selected and 0
        // otherwise. Because the selected flag travels with the item, a class that was picked
        // before parcelling is still picked after it.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseGroupClassItem> CREATOR = new Creator<CourseGroupClassItem>() {
        @Override
        public CourseGroupClassItem createFromParcel(Parcel source) {
            return new CourseGroupClassItem(source);
        }

        @Override
        public CourseGroupClassItem[] newArray(int size) {
            return new CourseGroupClassItem[size];
        }
    };

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
