/*
 * Splits one day's plans into two lists, one for plans made by the admin and one for the doctor's
 * own. Each entry holds a shift id, shift name, start and end time and doctor name.
 * PersonalSingleListBean adds nothing to AdminSingleListBean, so both lists hold the same shape of
 * data under distinct element types. Nothing is sorted, merged or validated.
 */
package com.valdadex.doctor.model;

import java.util.List;

/**
 * PLANSINGLELIST: one day's plans made by the admin and the doctor's own.
 */
public class PlanSingleBean {
    private List<AdminSingleListBean> adminSingleList;
    /**
     * Declared with the subclass type, so an AdminSingleListBean cannot be added here. Any
     * PersonalSingleListBean, though, can still be treated as an admin entry.
     */
    private List<PersonalSingleListBean> personalSingleList;

    public List<AdminSingleListBean> getAdminSingleList() {
        return adminSingleList;
    }

    public void setAdminSingleList(List<AdminSingleListBean> adminSingleList) {
        this.adminSingleList = adminSingleList;
    }

    public List<PersonalSingleListBean> getPersonalSingleList() {
        return personalSingleList;
    }

    public void setPersonalSingleList(List<PersonalSingleListBean> personalSingleList) {
        this.personalSingleList = personalSingleList;
    }

    public static class AdminSingleListBean {
        private String shiftsId;
        private String shiftsName;
        private String startTime;
        private String endTime;
        private String doctorName;

        public String getShiftsId() {
            return shiftsId;
        }

        public void setShiftsId(String shiftsId) {
            this.shiftsId = shiftsId;
        }

        public String getShiftsName() {
            return shiftsName;
        }

        public void setShiftsName(String shiftsName) {
            this.shiftsName = shiftsName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }
    }

    /**
     * Inherits all five fields and their accessors unchanged. Its only effect is to give the
     * personal list its own element type.
     */
    public static class PersonalSingleListBean extends AdminSingleListBean {
    }
}
