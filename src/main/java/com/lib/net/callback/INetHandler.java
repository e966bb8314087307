package com.lib.net.callback;

import com.lib.net.error.Error;

import java.util.Map;

/**
 * The screen side of a request: progress shown while it runs, and its outcome. Called on the main
 * thread by {@link com.lib.net.HttpTask}.
 */
public interface INetHandler {
    void handleSuccess(Map<String, String> header);

    void handleError(Error error, Map<String, String> header);

    /** Bytes of the reply read so far, of totalSize (-1 when unknown), speed in bytes per second. */
    void update(long progress, long totalSize, float speed, String tag);

    void showProgress();

    void stopProgress();
}
