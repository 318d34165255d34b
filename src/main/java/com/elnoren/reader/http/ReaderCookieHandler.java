package com.elnoren.reader.http;

/**
 * The cookies a host hands to the reader through CReader.initHTTP.
 */
public interface ReaderCookieHandler {
}
