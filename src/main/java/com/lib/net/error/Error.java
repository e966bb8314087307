package com.lib.net.error;

/**
 * A failed request, with a message fit to show the user.
 */
public class Error extends Exception {
    public Error(String message) {
        super(message);
    }
}
