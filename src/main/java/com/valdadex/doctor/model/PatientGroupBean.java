/*
 * Holds a doctor's patient list as plain data. The outer type only wraps one list, and each nested
 * PatientListBean carries one patient's identity, age parts and consult statuses. Every field is
 * set through its setter and read through its getter, with no checks, defaults or derived values.
 * A field the source leaves out stays null for references and 0 for ints.
 */
package com.valdadex.doctor.model;

import java.util.List;

/** The doctor's patients, with their consult states. */
public class PatientGroupBean {
    /**
     * Stays null until setList is called, so a caller that reads it before the data is set gets
     * null, not an empty list.
     */
    private List<PatientListBean> list;

    public List<PatientListBean> getList() {
        return list;
    }

    public void setList(List<PatientListBean> list) {
        this.list = list;
    }

    public static class PatientListBean {
        private String userId;
        private String name;
        private int gender;
        private int age;
        /**
         * Age is split into years, months and days held in separate fields. Nothing here combines
         * or normalises them, so a value such as 14 months is kept as given.
         */
        private int months;
        private int days;
        /**
         * Holds integer codes whose meanings this class does not define. Being a list, it can hold
         * several entries for one patient.
         */
        private List<Integer> consultStatusList;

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

        public List<Integer> getConsultStatusList() {
            return consultStatusList;
        }

        public void setConsultStatusList(List<Integer> consultStatusList) {
            this.consultStatusList = consultStatusList;
        }
    }
}
