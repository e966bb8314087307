/*
 * Maps one month of income records. Each record carries an order number, the patient's name, the
 * money moved and when it was created.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * FINDLOGS: the income records of a month.
 */
public class AccountWaterBean {
    /**
     * Can be null when the response has no list, so callers should check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String orderNo;
        private String patientName;
        /**
         * Unlike the string amounts in AccountBean, this is a double. Display code must format it,
         * for example showing 12.5 as "12.50" if two decimals are wanted.
         */
        private double operateMoney;
        /**
         * A long timestamp. This class does not fix its unit.
         */
        private long createTime;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public double getOperateMoney() {
            return operateMoney;
        }

        public void setOperateMoney(double operateMoney) {
            this.operateMoney = operateMoney;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
