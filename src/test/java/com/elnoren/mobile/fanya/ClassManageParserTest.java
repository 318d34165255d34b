/*
 * Checks that ClassManageParser turns a raw JSON reply held in a Result into a status code, a
 * message and a model object, and writes all three back into that same Result. Each parse method
 * reads the raw data that reply() stored, so every assertion reads from the object that was passed
 * in. The second test covers the failure path: text that is not JSON, or an array of the wrong
 * shape, ends with status 0 and a fixed message, even if the status was 1 before.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;

import com.elnoren.mobile.fanya.model.ClassManageGroup;
import com.elnoren.mobile.fanya.model.ClassManageInfo;
import com.fanzhou.loader.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassManageParserTest {
    private final ClassManageParser parser = ClassManageParser.getInstance();

    /**
     * Wraps a JSON string as the raw data of a new Result, which is the only input the parse
     * methods take.
     */
    private static Result reply(String json) {
        Result result = new Result();
        result.setRawData(json);
        return result;
    }

    @Test
    public void repliesBecomeStatusMessageAndModels() {
        Result status = reply("{\"status\":false,\"msg\":\"无权限\"}");
        parser.parseStatus(status);
        // A false "status" maps to 0 and keeps the reply's msg, while a true one with no msg maps
        // to 1 with a default message.
        assertEquals(0, status.getStatus());
        assertEquals("无权限", status.getMessage());
        status = reply("{\"status\":true}");
        parser.parseStatus(status);
        assertEquals(1, status.getStatus());
        assertEquals("操作成功", status.getMessage());

        Result created = reply("{\"status\":true,\"id\":42,\"msg\":\"已创建\"}");
        // The group name is not in the reply; it comes from the second argument and is paired with
        // the returned id 42.
        parser.parseGroupCreate(created, "一组");
        ClassManageGroup group = (ClassManageGroup) created.getData();
        assertEquals(1, created.getStatus());
        assertEquals("已创建", created.getMessage());
        assertEquals(42, group.getGroupId());
        assertEquals("一组", group.getGroupName());

        // parseClassInfo reads its status from "result" and not from the boolean "status" that the
        // other replies use.
        Result info = reply("{\"result\":1,\"msg\":\"ok\",\"studentCount\":30,\"clazzName\":\"三班\","
                + "\"clsInviteCode\":\"AB12\",\"group\":[{\"groupId\":7,\"groupName\":\"甲\",\"groupStudentCount\":5}]}");
        parser.parseClassInfo(info);
        ClassManageInfo classInfo = (ClassManageInfo) info.getData();
        assertEquals(1, info.getStatus());
        assertEquals("ok", info.getMessage());
        assertEquals(30, classInfo.getStudentCount());
        assertEquals("三班", classInfo.getClazzName());
        assertEquals("AB12", classInfo.getClsInviteCode());
        assertEquals(7, classInfo.getGroup().get(0).getGroupId());
        assertEquals(5, classInfo.getGroup().get(0).getGroupStudentCount());
    }

    @Test
    public void malformedRepliesGiveStatusZeroWithAMessage() {
        Result status = reply("<html>");
        // Setting status 1 first shows that a parse failure overwrites it with 0.
        status.setStatus(1);
        parser.parseStatus(status);
        assertEquals(0, status.getStatus());
        assertEquals("数据解析失败", status.getMessage());

        // The group array holds a number where an object is expected, so parsing fails although
        // result is 1, and the failure message differs from the one parseStatus gives.
        Result info = reply("{\"result\":1,\"group\":[3]}");
        parser.parseClassInfo(info);
        assertEquals(0, info.getStatus());
        assertEquals("解析数据失败", info.getMessage());
    }
}
