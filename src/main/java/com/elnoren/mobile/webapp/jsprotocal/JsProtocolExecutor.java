package com.elnoren.mobile.webapp.jsprotocal;

/**
 * Base type of the classes that carry out a protocol call from a web page; JsProtocolHelper only
 * registers subclasses of it.
 */
public abstract class JsProtocolExecutor {
}
