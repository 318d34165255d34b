/*
 * Wraps a loaded value with one of four states and an optional message, built only through the
 * static factories. Instances cannot change after construction. Two results are equal when state,
 * data and message all match.
 */
package com.elnoren.reader.epub;

/**
 * A loaded value with its state: loading, success, error (with a message) or plain (neither).
 */
public class DbResult<T> {
    /**
     * Internal state codes. With PLAIN, none of isSuccess, isLoading or isError is true.
     */
    private static final int PLAIN = 0, LOADING = 1, SUCCESS = 2, ERROR = 3;

    private final int status;
    private final T data;
    private final String message;

    /**
     * Private, so a state is always paired with data and message through one of the factories.
     */
    private DbResult(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> DbResult<T> success(T data) {
        return new DbResult<>(SUCCESS, data, null);
    }

    /**
     * Keeps the data next to the message, so a failed load can still return the item it was
     * working on, or null.
     */
    public static <T> DbResult<T> error(String message, T data) {
        return new DbResult<>(ERROR, data, message);
    }

    public static <T> DbResult<T> loading(T data) {
        return new DbResult<>(LOADING, data, null);
    }

    public static <T> DbResult<T> of(T data) {
        return new DbResult<>(PLAIN, data, null);
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    public boolean isError() {
        return status == ERROR;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DbResult)) return false;
        DbResult<?> other = (DbResult<?>) o;
        // Equal objects must share state, data and message; null data or message equals only null.
        return status == other.status && (data == null ? other.data == null : data.equals(other.data))
                && (message == null ? other.message == null : message.equals(other.message));
    }

    @Override
    public int hashCode() {
        // Leaves out the message, which still agrees with equals. For example, SUCCESS with null
        // data hashes to 2 * 31 + 0 = 62.
        return status * 31 + (data == null ? 0 : data.hashCode());
    }
}
