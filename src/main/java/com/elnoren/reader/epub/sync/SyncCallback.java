/*
 * Reports the outcome of an asynchronous sync call: a result of type T on success, or a message on
 * failure.
 */
package com.elnoren.reader.epub.sync;

public interface SyncCallback<T> {
    public void onSuccess(T t);

    public void onFailure(String msg);
}
