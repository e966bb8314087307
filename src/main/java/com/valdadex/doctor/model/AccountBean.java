/*
 * Maps the account overview: the month's income, the accumulated total and one entry per day.
 * Amounts stay strings, so they are shown as the server formats them.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * ACCOUNT_INDEX: the month's income, the total and the income of each day (date "M-dd").
 */
public class AccountBean {
    private String amount;
    /**
     * The accumulated total, kept separate from the month's amount.
     */
    private String accumulateAmount;
    private List<DailyListBean> dailyList;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAccumulateAmount() {
        return accumulateAmount;
    }

    public void setAccumulateAmount(String accumulateAmount) {
        this.accumulateAmount = accumulateAmount;
    }

    public List<DailyListBean> getDailyList() {
        return dailyList;
    }

    public void setDailyList(List<DailyListBean> dailyList) {
        this.dailyList = dailyList;
    }

    /**
     * One day's income. Its date is text such as "3-05", with no year.
     */
    public static class DailyListBean {
        private String date;
        private String amount;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
