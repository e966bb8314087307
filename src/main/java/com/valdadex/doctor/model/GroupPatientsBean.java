/*
 * Holds one patient group: a nested bean with the group's int id and name, a boolean epend, and
 * the group's patients as a list of nested beans. Each patient row carries two string ids, a name,
 * and gender, age, months and days as ints.
 */
package com.valdadex.doctor.model;

import java.util.List;

/** A patient group with its patients. */
public class GroupPatientsBean {
    private GroupVoBean groupVo;
    /**
     * A plain boolean with no tie in this class to the patient list; it is false when never set.
     */
    private boolean epend;
    private List<PatientVoListBean> patientVoList;

    public GroupVoBean getGroupVo() {
        return groupVo;
    }

    public void setGroupVo(GroupVoBean groupVo) {
        this.groupVo = groupVo;
    }

    public boolean isEpend() {
        return epend;
    }

    public void setEpend(boolean epend) {
        this.epend = epend;
    }

    public List<PatientVoListBean> getPatientVoList() {
        return patientVoList;
    }

    public void setPatientVoList(List<PatientVoListBean> patientVoList) {
        this.patientVoList = patientVoList;
    }

    public static class GroupVoBean {
        /**
         * An int, unlike the String ids of the patient rows.
         */
        private int id;
        private String groupName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }

    public static class PatientVoListBean {
        /**
         * id and userId are two separate strings; no method here links or compares them.
         */
        private String id;
        private String userId;
        private String name;
        /**
         * An int code; this class gives no mapping from number to text.
         */
        private int gender;
        /**
         * Age, months and days are three separate ints with no range check, and nothing here
         * combines them into one age.
         */
        private int age;
        private int months;
        private int days;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getMonths() {
            return months;
        }

        public void setMonths(int months) {
            this.months = months;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }
    }
}
