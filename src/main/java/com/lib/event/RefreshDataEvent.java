package com.lib.event;

/**
 * An EventBus message: a name (see {@link com.lib.config.Constant}) and an optional text payload.
 */
public class RefreshDataEvent {
    private final String msg;
    private final String data;

    public RefreshDataEvent(String msg) {
        this(msg, null);
    }

    public RefreshDataEvent(String msg, String data) {
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
