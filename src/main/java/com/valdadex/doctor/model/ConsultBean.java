/*
 * Maps one page of consults and the paging total. Each item holds the consult and user ids, the
 * patient's name, gender and age, the consult type and status as integer codes, the disease, the
 * patient's text and the creation time. Only the total is mapped for paging, so the page number
 * and size live with the caller.
 */
package com.valdadex.doctor.model;

import java.util.List;

/** A page of consults of one status. */
public class ConsultBean {
    private List<ListBean> list;
    private PaginatorBean paginator;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public PaginatorBean getPaginator() {
        return paginator;
    }

    public void setPaginator(PaginatorBean paginator) {
        this.paginator = paginator;
    }

    public static class ListBean {
        /**
         * The id used for the consult's server operations, such as OperaManager's
         * requestConsultCase(consultId).
         */
        private String consultId;
        /**
         * The patient's user id. It is held apart from consultId because one patient can have
         * several consults.
         */
        private String userId;
        private String patientName;
        /**
         * The gender as a string. ConsultCaseBean carries it as an int instead, so the two are not
         * compared directly.
         */
        private String patientGender2;
        /**
         * Age is spread over patientAge, patientMonths and patientDays. The code that shows it
         * must combine the three.
         */
        private int patientAge;
        private int patientMonths;
        private int patientDays;
        /**
         * An integer code. This class defines no meaning for its values.
         */
        private int consultType;
        /**
         * A status code. The page is fetched for a single status, so every item in one page shares
         * it.
         */
        private int consultStatus;
        private String disease;
        /**
         * The patient's free text. It may be long, so list views usually cut it short.
         */
        private String consultContent;
        /**
         * A long timestamp whose unit this class does not fix.
         */
        private long createTime;

        public String getConsultId() {
            return consultId;
        }

        public void setConsultId(String consultId) {
            this.consultId = consultId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getPatientGender2() {
            return patientGender2;
        }

        public void setPatientGender2(String patientGender2) {
            this.patientGender2 = patientGender2;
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

        public int getConsultType() {
            return consultType;
        }

        public void setConsultType(int consultType) {
            this.consultType = consultType;
        }

        public int getConsultStatus() {
            return consultStatus;
        }

        public void setConsultStatus(int consultStatus) {
            this.consultStatus = consultStatus;
        }

        public String getDisease() {
            return disease;
        }

        public void setDisease(String disease) {
            this.disease = disease;
        }

        public String getConsultContent() {
            return consultContent;
        }

        public void setConsultContent(String consultContent) {
            this.consultContent = consultContent;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * Holds only the total count. A caller can compare it with the number of items loaded so far
     * to decide whether to ask for another page.
     */
    public static class PaginatorBean {
        private int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
