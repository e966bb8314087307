package com.garvorix.max_library.interfaces;

/**
 * The host's callback for one capability: the result as JSON, or the error page's code and message.
 */
public interface AuthenticationListener {
    void onSuccess(String json);

    void onError(int code, String msg);
}
