/*
 * Holds three consult counters as ints with plain accessors. They are independent, nothing totals
 * them, and each reads 0 when not set, so a missing count cannot be told apart from a real zero.
 */
package com.valdadex.doctor.model;

/** How many consults are in progress, waiting and booked. */
public class StatusCountBean {
    private int receivedCount;
    private int waitCount;
    private int appointmentCount;

    public int getReceivedCount() {
        return receivedCount;
    }

    public void setReceivedCount(int receivedCount) {
        this.receivedCount = receivedCount;
    }

    public int getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(int waitCount) {
        this.waitCount = waitCount;
    }

    public int getAppointmentCount() {
        return appointmentCount;
    }

    public void setAppointmentCount(int appointmentCount) {
        this.appointmentCount = appointmentCount;
    }
}
