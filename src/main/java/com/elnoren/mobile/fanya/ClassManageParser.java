/*
 * Turns raw JSON responses for class-management calls into fields on a Result object. Each parse
 * method reads result.getRawData() and writes the status, the message and, where present, a model
 * object back into that same Result. Callers load the response first, then call one parse method
 * through the single instance returned by getInstance. Any parse error is caught and logged, then
 * reported as status 0 with a fixed failure message instead of being thrown.
 */
package com.elnoren.mobile.fanya;

import com.elnoren.mobile.fanya.model.ClassManageGroup;
import com.elnoren.mobile.fanya.model.ClassManageInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassManageParser {

    private ClassManageParser() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * instance is created once, lazily, without explicit locking.
     */
    private static class SingletonHolder {
        private static ClassManageParser instance = new ClassManageParser();
    }

    public static ClassManageParser getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A boolean status field decides success. The msg is copied into the result; on success a
     * blank msg is replaced by a default message.
     */
    public void parseStatus(Result result) {
        String jsonStr = result.getRawData();
        try {
            JSONObject json = new JSONObject(jsonStr);

            // A missing status field reads as false, so it is treated as failure.
            boolean status = json.optBoolean("status");
            String msg = json.optString("msg");
            result.setMessage(msg);
            if (status) {
                result.setStatus(1);
                if(StringUtils.isBlank(msg)){
                    result.setMessage("操作成功");
                }
            } else {
                result.setStatus(0);
            }

        } catch (Exception e) {
            result.setStatus(0);
            result.setMessage("数据解析失败");
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Handles status the same way as parseStatus. On success the data is a ClassManageGroup whose
     * id comes from the response's id field (0 if absent) and whose name is the groupName
     * argument, because no name is read from the response.
     */
    public void parseGroupCreate(Result result, String groupName) {
        String jsonStr = result.getRawData();
        try {
            JSONObject json = new JSONObject(jsonStr);

            boolean status = json.optBoolean("status");
            String msg = json.optString("msg");
            result.setMessage(msg);
            if (status) {
                ClassManageGroup group = new ClassManageGroup();
                group.setGroupId(json.optLong("id"));
                group.setGroupName(groupName);
                result.setData(group);
                result.setStatus(1);
                if(StringUtils.isBlank(msg)){
                    result.setMessage("操作成功");
                }
            } else {
                result.setStatus(0);
            }

        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            result.setStatus(0);
            result.setMessage("数据解析失败");
        }
    }

    public void parseClassInfo(Result result){
        try {
            JSONObject json = new JSONObject(result.getRawData());
            int resultType = json.optInt("result");

            // Only result == 1 sets the status and data. For any other value the status keeps
            // whatever the caller had set, and only msg is copied.
            if (resultType == 1) {
                result.setStatus(resultType);
                ClassManageInfo classInfo = new ClassManageInfo();
                classInfo.setStudentCount(json.optInt("studentCount"));
                classInfo.setReview(json.optInt("review"));
                classInfo.setAlertClazzDetail(json.optInt("alertClazzDetail"));
                classInfo.setClsInviteCodeImg(json.optString("clsInviteCodeImg"));
                classInfo.setAddStudentBycouseSet(json.optInt("addStudentBycouseSet"));
                classInfo.setEnableInvitecode(json.optInt("enableInvitecode"));
                classInfo.setIsMoreStudet(json.optInt("isMoreStudet"));
                classInfo.setClsInviteCode(json.optString("clsInviteCode"));
                classInfo.setClazzName(json.optString("clazzName"));
                classInfo.setGroupPower(json.optInt("groupPower"));

                // A missing or empty group array still leaves an empty, non-null group list on the
                // info.
                JSONArray groupArr = json.optJSONArray("group");
                List<ClassManageGroup> groupList = new ArrayList<ClassManageGroup>();
                if (groupArr != null && groupArr.length() > 0) {
                    for (int i = 0; i < groupArr.length(); i++) {
                        // A non-object element makes this cast throw, and the outer catch turns
                        // that into status 0 with the parse-failure message.
                        JSONObject classGroupJson = (JSONObject) groupArr.get(i);
                        if (classGroupJson != null) {
                            ClassManageGroup group = new ClassManageGroup();
                            group.setGroupId(classGroupJson.optInt("groupId"));
                            group.setGroupName(classGroupJson.optString("groupName"));
                            group.setGroupStudentCount(classGroupJson.optInt("groupStudentCount"));
                            groupList.add(group);
                        }
                    }
                }
                classInfo.setGroup(groupList);
                result.setData(classInfo);
                result.setMessage(json.optString("msg"));
            } else {
                result.setMessage(json.optString("msg"));
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            result.setStatus(0);
            result.setMessage("解析数据失败");
        }
    }
}
