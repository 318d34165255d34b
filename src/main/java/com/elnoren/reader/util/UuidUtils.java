/*
 * Makes a random UUID string as 32 hex characters, with its dashes removed.
 */
package com.elnoren.reader.util;

import java.util.UUID;

public class UuidUtils {

    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
