/*
 * Wraps a load result in one immutable object whose status tells which fields hold meaning. The
 * factories set data and an optional cursor only for success, and a message only for error, and
 * leave every other field null.
 */
package com.lantazo.baseclasses;

/** A loaded value with its state: loading, success (data and the cursor of the next page) or error. */
public class Resource<T> {

    public enum Status {
        LOADING, SUCCESS, ERROR
    }

    public final Status status;
    public final T data;
    public final String cursor;
    public final String message;

    private Resource(Status status, T data, String cursor, String message) {
        this.status = status;
        this.data = data;
        this.cursor = cursor;
        this.message = message;
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(Status.LOADING, null, null, null);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null, null);
    }

    public static <T> Resource<T> success(T data, String cursor) {
        return new Resource<>(Status.SUCCESS, data, cursor, null);
    }

    public static <T> Resource<T> error(ResponseException e) {
        // Only the exception's message is kept, so the result carries text and not the exception
        // itself.
        return new Resource<>(Status.ERROR, null, null, e.getMessage());
    }
}
