/*
 * Describes one cycle plan through its assigned doctors and its weekday string. Each
 * DoctorListBean carries a doctor's id, name, department and title, all plain strings with no
 * checks.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * A cycle plan found by its unqiueCode: its doctors and its weekdays (日一二三四五六, joined by commas).
 */
public class UniqueBean {
    private List<DoctorListBean> doctorList;
    /**
     * Kept as one joined string, not a list. This class never splits it on commas, so any
     * splitting is left to the caller.
     */
    private String week;

    public List<DoctorListBean> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<DoctorListBean> doctorList) {
        this.doctorList = doctorList;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public static class DoctorListBean {
        private String doctorId;
        private String doctorName;
        private String deptName;
        /**
         * Stored as a single string exactly as sent.
         */
        private String technicalTitles;

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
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

        public String getTechnicalTitles() {
            return technicalTitles;
        }

        public void setTechnicalTitles(String technicalTitles) {
            this.technicalTitles = technicalTitles;
        }
    }
}
