/*
 * Holds a doctor profile as flat text fields plus two lists of nested beans, one entry per
 * department and one per profession with its titles. The outer bean only stores the lists it is
 * given, so a null or empty list stays that way and callers must check before reading.
 */
package com.valdadex.doctor.model;

import java.util.List;

/** The logged-in doctor's profile (DOCTORINFO). */
public class DoctorInfoBean {
    private String doctorId;
    private String avatar;
    private String name;
    private String sex;
    private String mobile;
    private String hospitalName;
    private String academicTitle;
    private String authStatusName;
    /**
     * Each entry carries only a department name, and a doctor can have several.
     */
    private List<DeptListBean> deptList;
    /**
     * Each entry pairs a profession type with its technical titles, both as text.
     */
    private List<ProfessionTypeListBean> professionTypeList;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getAcademicTitle() {
        return academicTitle;
    }

    public void setAcademicTitle(String academicTitle) {
        this.academicTitle = academicTitle;
    }

    public String getAuthStatusName() {
        return authStatusName;
    }

    public void setAuthStatusName(String authStatusName) {
        this.authStatusName = authStatusName;
    }

    public List<DeptListBean> getDeptList() {
        return deptList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through this
     * bean.
     */
    public void setDeptList(List<DeptListBean> deptList) {
        this.deptList = deptList;
    }

    public List<ProfessionTypeListBean> getProfessionTypeList() {
        return professionTypeList;
    }

    public void setProfessionTypeList(List<ProfessionTypeListBean> professionTypeList) {
        this.professionTypeList = professionTypeList;
    }

    /**
     * Wraps one department name; the list holds these beans, not plain strings.
     */
    public static class DeptListBean {
        private String deptName;

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
    }

    /**
     * One profession entry: the profession type and its titles, both free text with no check on
     * format.
     */
    public static class ProfessionTypeListBean {
        private String professionType;
        private String technicalTitles;

        public String getProfessionType() {
            return professionType;
        }

        public void setProfessionType(String professionType) {
            this.professionType = professionType;
        }

        public String getTechnicalTitles() {
            return technicalTitles;
        }

        public void setTechnicalTitles(String technicalTitles) {
            this.technicalTitles = technicalTitles;
        }
    }
}
