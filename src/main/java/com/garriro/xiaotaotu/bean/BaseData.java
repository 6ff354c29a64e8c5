/*
 * Reply envelope that Gson fills from JSON: a code, a message and a typed payload.
 */
package com.garriro.xiaotaotu.bean;

public class BaseData<T> {

    private int code;

    private String message;

    private T data;

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
