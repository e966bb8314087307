package com.lib.net.error;

/**
 * A request the server answered but refused (the reply's code is not success).
 */
public class BusinessError extends Error {
    public BusinessError(String message) {
        super(message);
    }
}
