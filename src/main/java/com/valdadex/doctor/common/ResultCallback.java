package com.valdadex.doctor.common;

/** The outcome of an asynchronous operation: a value, or a failure code. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFail(int code);
}
