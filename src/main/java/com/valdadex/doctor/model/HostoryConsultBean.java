/*
 * Holds one page of past consults as a list of nested rows. Each row has the consult id, an int
 * consult type and status, the patient's name with gender, age, months and days as ints, the
 * consult content, and the creation time as a long.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * DOCHISTORYCONSULT: one page of the doctor's past consults.
 */
public class HostoryConsultBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * A String id, unlike NewConsultBean, which holds consultId as an int.
         */
        private String consultId;
        /**
         * An int code; this class maps no value to a meaning.
         */
        private int consultType;
        private String patientName;
        private int patientGender;
        /**
         * Patient age is split over three ints, age, months and days, with no range check and no
         * method that joins them.
         */
        private int patientAge;
        private int patientMonths;
        private int patientDays;
        private String consultContent;
        /**
         * Another int code, set and read as given.
         */
        private int consultStatus;
        /**
         * A long, while FollowUpListBean keeps createTime as a String.
         */
        private long createTime;

        public String getConsultId() {
            return consultId;
        }

        public void setConsultId(String consultId) {
            this.consultId = consultId;
        }

        public int getConsultType() {
            return consultType;
        }

        public void setConsultType(int consultType) {
            this.consultType = consultType;
        }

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

        public int getPatientMonths() {
            return patientMonths;
        }

        public void setPatientMonths(int patientMonths) {
            this.patientMonths = patientMonths;
        }

        public int getPatientDays() {
            return patientDays;
        }

        public void setPatientDays(int patientDays) {
            this.patientDays = patientDays;
        }

        public String getConsultContent() {
            return consultContent;
        }

        public void setConsultContent(String consultContent) {
            this.consultContent = consultContent;
        }

        public int getConsultStatus() {
            return consultStatus;
        }

        public void setConsultStatus(int consultStatus) {
            this.consultStatus = consultStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
