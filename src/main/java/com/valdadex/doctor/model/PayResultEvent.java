package com.valdadex.doctor.model;

/** The outcome of a payment, told to the page that started it. */
public class PayResultEvent {
    private final boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
