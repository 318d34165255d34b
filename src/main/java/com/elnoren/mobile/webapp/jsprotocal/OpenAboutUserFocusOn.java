/*
 * Declares a JsProtocolExecutor subclass that adds no fields or methods of its own.
 */
package com.elnoren.mobile.webapp.jsprotocal;

public class OpenAboutUserFocusOn extends JsProtocolExecutor {
}
