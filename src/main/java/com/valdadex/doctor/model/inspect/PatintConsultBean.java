/*
 * Holds a consult's patient as a name, a gender code, an age in whole years and a department name,
 * read and written through plain accessors. Ints default to 0 and strings to null when not set,
 * and no value is checked.
 */
package com.valdadex.doctor.model.inspect;

/** The patient of a consult. */
public class PatintConsultBean {
    private String patientName;
    private int gender;
    private int age;
    private String deptName;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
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

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
