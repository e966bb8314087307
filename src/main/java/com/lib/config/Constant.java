/*
 * Shared string constants with no behaviour of their own. Events are told apart only by their
 * text, so every value here must stay unique. HttpTask posts TOKEN_OUT when a reply's code is 401,
 * and each flag in the second group is also the name of the event it raises.
 */
package com.lib.config;

/**
 * Event names ({@link com.lib.event.RefreshDataEvent#getMsg()}), web-page result flags and
 * preference keys shared by the app.
 */
public class Constant {
    // events
    public static final String TOKEN_OUT = "event_token_out";
    /**
     * Each of these names can travel with an optional text payload in RefreshDataEvent's data.
     */
    public static final String IM_UN_READ_NUM = "event_im_un_read_num";
    public static final String EVENT_PERSONALACCOUNT = "event_personal_account";
    public static final String NEW_CONSULT = "event_new_consult";
    public static final String EVENT_HOME_MSG = "event_home_msg";
    public static final String WEB_REFRESH = "event_web_refresh";
    public static final String WEB_CLOSE = "event_web_close";
    public static final String EVENT_CONSULTID_FINISH = "event_consultid_finish";

    // events that are also the flags of the web pages that send them
    public static final String RECOMMENDDRUG_IM = "web_recommend_drug_im";
    public static final String IM_ONLINE_RESERVE = "web_im_online_reserve";
    public static final String TRANSFER_REFUND = "web_transfer_refund";
    public static final String TRANSFER_DOCTORLIST = "web_transfer_doctor_list";
    /**
     * The three diagnose flags differ only in their trailing digit, but they are three distinct
     * events, matched on the full text.
     */
    public static final String ADDDIAGNOSE0 = "web_add_diagnose_0";
    public static final String ADDDIAGNOSE1 = "web_add_diagnose_1";
    public static final String ADDDIAGNOSE2 = "web_add_diagnose_2";
    public static final String ADDHERBAL = "web_add_herbal";

    // preference keys
    public static final String SP_HOME_GUIDE = "sp_home_guide";
    /**
     * These values all begin with "sp_", which keeps them apart from the "user_" keys UserUtil
     * writes, so the two sets cannot overwrite each other in one store.
     */
    public static final String SP_CONSULTID_GUIDE = "sp_consultid_guide";
    public static final String SP_IM_ID = "sp_im_id";
    public static final String SP_CONSULTID = "sp_consultid";
    public static final String SP_CONSULTID_TYPE = "sp_consultid_type";
    public static final String SP_PATIENT_ID = "sp_patient_id";
    public static final String SP_DEPT_NAME = "sp_dept_name";
    public static final String SP_PATIENT_NAME = "sp_patient_name";
    public static final String SP_PATIENT_AGE = "sp_patient_age";
    public static final String SP_PATIENT_MONTH = "sp_patient_month";
    public static final String SP_PATIENT_DAY = "sp_patient_day";
    public static final String SP_PATIENT_GENDER = "sp_patient_gender";
    public static final String SP_DIAGNOSIS_TYPE = "sp_diagnosis_type";
}
