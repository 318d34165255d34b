/*
 * A checked exception for live failures that carries only a message.
 */
package com.elnoren.mobile.live;

public class LiveException extends Exception {

    public LiveException(String message) {
        super(message);
    }
}
