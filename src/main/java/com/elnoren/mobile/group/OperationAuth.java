package com.elnoren.mobile.group;

/**
 * What the user may do with a notice's replies.
 */
public class OperationAuth {
}
