/*
 * Wraps the doctors returned for one day's plan in a single list of nested beans, each with the
 * doctor's id, name, department and title. The nested bean has the same four text fields as
 * DoctorBean but no check flag and no equals, so two entries compare by identity only.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * One day's plan as ECHOSINGLE sends it back: the doctors on it.
 */
public class EchoSingleBean {
    /**
     * May be null or empty; the getter returns it as stored.
     */
    private List<DoctorListBean> doctorList;

    public List<DoctorListBean> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<DoctorListBean> doctorList) {
        this.doctorList = doctorList;
    }

    public static class DoctorListBean {
        private String doctorId;
        private String doctorName;
        private String deptName;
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
