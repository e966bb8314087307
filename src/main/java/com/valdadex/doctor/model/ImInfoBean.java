/*
 * Bundles one chat's consult into four nested beans and a count: the consult state, the patient,
 * the doctor and the buttons. ButtonsBean splits the buttons into a top list and a bottom list,
 * and both kinds point to a shared ButtonElementBean that holds the kind and label. Unlike the
 * other nested beans, the button beans have getters only, so no setter in this class can fill
 * them.
 */
package com.valdadex.doctor.model;

import java.util.List;

/** The chat's consult (IMINFO): its state, the patient, the doctor and the buttons the server allows. */
public class ImInfoBean {
    private ConsultInfoBean consultInfo;
    /**
     * An int with no mapping in this class; it is 0 when unset.
     */
    private int count;
    private PatientInfoBean patientInfo;
    /**
     * This DoctorInfoBean is the nested class below with only department, avatar and name; inside
     * this file it shadows the profile bean of the same name in this package.
     */
    private DoctorInfoBean doctorInfo;
    private ButtonsBean buttons;

    public ConsultInfoBean getConsultInfo() {
        return consultInfo;
    }

    public void setConsultInfo(ConsultInfoBean consultInfo) {
        this.consultInfo = consultInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PatientInfoBean getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfoBean patientInfo) {
        this.patientInfo = patientInfo;
    }

    public DoctorInfoBean getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public ButtonsBean getButtons() {
        return buttons;
    }

    public void setButtons(ButtonsBean buttons) {
        this.buttons = buttons;
    }

    public static class ConsultInfoBean {
        private String consultId;
        /**
         * An int code, kept as given.
         */
        private int diagnosisType;
        /**
         * Kept as a String; nothing here parses it into a time.
         */
        private String countDownTime;

        public String getConsultId() {
            return consultId;
        }

        public void setConsultId(String consultId) {
            this.consultId = consultId;
        }

        public int getDiagnosisType() {
            return diagnosisType;
        }

        public void setDiagnosisType(int diagnosisType) {
            this.diagnosisType = diagnosisType;
        }

        public String getCountDownTime() {
            return countDownTime;
        }

        public void setCountDownTime(String countDownTime) {
            this.countDownTime = countDownTime;
        }
    }

    public static class PatientInfoBean {
        /**
         * A string id next to the name; age, months, days and gender are ints with no range check.
         */
        private String targetId;
        private String name;
        private int age;
        private int months;
        private int days;
        private int gender;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
    }

    public static class DoctorInfoBean {
        private String deptName;
        private String avatar;
        private String name;

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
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
    }

    public static class ButtonsBean {
        /**
         * Both lists are returned as stored, so either may be null or empty.
         */
        private List<TopButtonBean> topButton;
        private List<BottomButtonBean> bottomButton;

        public List<TopButtonBean> getTopButton() {
            return topButton;
        }

        public List<BottomButtonBean> getBottomButton() {
            return bottomButton;
        }

        /** A button above the chat: its element and whether it may be used now. */
        public static class TopButtonBean {
            private ButtonElementBean buttonElement;
            /**
             * Read through isIsClick; false when unset.
             */
            private boolean isClick;

            public ButtonElementBean getButtonElement() {
                return buttonElement;
            }

            public boolean isIsClick() {
                return isClick;
            }
        }

        /** A plugin of the chat's "+" panel. */
        public static class BottomButtonBean {
            /**
             * Holds only the element; unlike the top button it has no isClick flag.
             */
            private ButtonElementBean buttonElement;

            public ButtonElementBean getButtonElement() {
                return buttonElement;
            }
        }

        /** id: a top button's kind; buttonId: a plugin's kind; name: the label. */
        public static class ButtonElementBean {
            private int id;
            /**
             * An Integer, so it may be null, and unboxing it to int without a check throws
             * NullPointerException; the top buttons use id instead, a plain int that is 0 when
             * unset.
             */
            private Integer buttonId;
            private String name;

            public int getId() {
                return id;
            }

            public Integer getButtonId() {
                return buttonId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
