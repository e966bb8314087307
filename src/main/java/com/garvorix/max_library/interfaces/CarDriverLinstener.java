package com.garvorix.max_library.interfaces;

/**
 * The host's callback for one capability: the screen hands it the result as JSON, then finishes.
 */
public interface CarDriverLinstener {
    void onSuccess(String json);
}
