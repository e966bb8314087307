package com.valdadex.doctor.model;

/** The logged-in doctor's profile as last loaded, shared by the screens. */
public class DoctorInfoCenter {
    private static final DoctorInfoCenter INSTANCE = new DoctorInfoCenter();
    private DoctorInfoBean doctorInfoBean;

    public static DoctorInfoCenter getInstance() {
        return INSTANCE;
    }

    public DoctorInfoBean getDoctorInfoBean() {
        return doctorInfoBean;
    }

    public void setDoctorInfoBean(DoctorInfoBean doctorInfoBean) {
        this.doctorInfoBean = doctorInfoBean;
    }
}
