/*
 * Computes an MD5 of at most a file's first maxBytes bytes and returns it as lowercase hex,
 * returning null when the file cannot be opened or read.
 */
package com.elnoren.reader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileDigest {

    /**
     * Hex MD5 of the first maxBytes of the file, or null when it cannot be read.
     */
    public static String md5(File file, int maxBytes) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int total = 0, n;
            // Each read asks for at most what is left, so no more than maxBytes bytes are hashed:
            // maxBytes 10000 reads 8192 then 1808; a shorter file stops at its end.
            while (total < maxBytes && (n = in.read(buffer, 0, Math.min(buffer.length, maxBytes - total))) > 0) {
                digest.update(buffer, 0, n);
                total += n;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
