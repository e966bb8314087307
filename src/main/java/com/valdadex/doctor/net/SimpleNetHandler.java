package com.valdadex.doctor.net;

import com.lib.net.callback.INetHandler;
import com.lib.net.error.Error;

import java.util.Map;

/** A net handler for requests that show no progress and leave their outcome to the callback. */
public class SimpleNetHandler implements INetHandler {
    @Override
    public void handleSuccess(Map<String, String> header) {
    }

    @Override
    public void handleError(Error error, Map<String, String> header) {
    }

    @Override
    public void update(long progress, long totalSize, float speed, String tag) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void stopProgress() {
    }
}
