/*
 * Holds one chat message for display. Its role label and colours come from the role string through
 * three static maps keyed by publisher, teacher and student, the same strings as the Role
 * constants.
 */
package com.elnoren.mobile.classicalcourse;

import com.elnoren.mobile.R;

import java.util.HashMap;
import java.util.Map;

public class CCChatMessage {

    private String avatar;

    /**
     * Display label for each role; the student entry is empty, so student messages show no label.
     */
    private static final Map<String, String> ROLE_LABELS;

    static {
        ROLE_LABELS = new HashMap<String, String>(3);
        ROLE_LABELS.put("publisher", "老师");
        ROLE_LABELS.put("teacher", "助教");
        ROLE_LABELS.put("student", "");
    }

    private static final Map<String, Integer> ROLE_COLORS;

    static {
        ROLE_COLORS = new HashMap<String, Integer>(3);
        ROLE_COLORS.put("publisher", R.color.color_cc_publisher);
        ROLE_COLORS.put("teacher", R.color.color_cc_teacher);
        ROLE_COLORS.put("student", R.color.color_cc_student);
    }

    /**
     * Same as ROLE_COLORS except for students, whose text uses color_333333 instead of the student
     * colour.
     */
    private static final Map<String, Integer> ROLE_TEXT_COLORS;

    static {
        ROLE_TEXT_COLORS = new HashMap<String, Integer>(3);
        ROLE_TEXT_COLORS.put("publisher", R.color.color_cc_publisher);
        ROLE_TEXT_COLORS.put("teacher", R.color.color_cc_teacher);
        ROLE_TEXT_COLORS.put("student", R.color.color_333333);
    }

    private String role;

    private String time;

    private String userName;

    private String content;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns null for a role that is not a key of the map.
     */
    public String getRoleLabel() {
        return ROLE_LABELS.get(this.role);
    }


    public String getRole() {
        return this.role;
    }

    /**
     * Returns a colour resource id, not a resolved colour; for example, publisher gives
     * R.color.color_cc_publisher.
     */
    public int getRoleColor() {
        return ROLE_COLORS.get(this.role);
    }

    public int getRoleTextColor() {
        return ROLE_TEXT_COLORS.get(this.role);
    }


    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Appends a spaced colon to the user name, so a userName of "A" becomes "A : ".
     */
    public String getDisplayName() {
        return this.userName + " : ";
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Role strings that match the keys of the three role maps.
     */
    public static final class Role {

        public static final String PUBLISHER = "publisher";

        public static final String TEACHER = "teacher";

        public static final String STUDENT = "student";

    }

}
