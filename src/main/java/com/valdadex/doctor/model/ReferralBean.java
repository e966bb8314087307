/*
 * Wraps a page of referral entries. The in/out type from the type comment is not stored here, so a
 * caller must know which kind of page it asked for. Each ListBean keeps the patient's name, gender
 * and age, the other doctor's name and department, the reason and the creation time, all through
 * plain accessors.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * One page of the referrals in (type 1) or out (type 2): patient, the other doctor and the time.
 */
public class ReferralBean {
    /**
     * Stays null until setList is called.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String patientName;
        private int patientGender;
        /**
         * Age is a single int, with no separate months or days parts.
         */
        private int patientAge;
        private String doctorName;
        private String deptName;
        private String reason;
        /**
         * Held as a long, unlike the string dates of the plan beans. This class does not fix its
         * unit, and it reads 0 when absent.
         */
        private long createTime;

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public int getPatientGender() {
            return patientGender;
        }

        public void setPatientGender(int patientGender) {
            this.patientGender = patientGender;
        }

        public int getPatientAge() {
            return patientAge;
        }

        public void setPatientAge(int patientAge) {
            this.patientAge = patientAge;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
