/*
 * Declares no members; all its behavior is inherited from JsProtocolExecutor.
 */
package com.elnoren.mobile.webapp.jsprotocal;

public class TeacherOpenWorkOrExam extends JsProtocolExecutor {
}
