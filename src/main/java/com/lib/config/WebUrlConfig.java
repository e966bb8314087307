/*
 * Holds page names without a leading slash, because BaseUrlConfig.WEB_URL already ends with one.
 * Nothing in this class joins them; it only holds the names.
 */
package com.lib.config;

/**
 * H5 pages the app opens, relative to {@link BaseUrlConfig#WEB_URL}; callers append "?key=value".
 */
public class WebUrlConfig {
    public static final String ADDDIAGNOSE = "addDiagnose";
    public static final String ADDHERBAL = "addHerbal";
    public static final String ARTICLE_LIST = "articleList";
    public static final String CASEHISTORY = "caseHistory";
    public static final String CONSULTDETAIL = "consultDetail";
    public static final String DOCTORHOME = "doctorHome";
    public static final String DOCTORLIST = "doctorList";
    public static final String DOCTORWORKPERIOD = "doctorWorkPeriod";
    public static final String INTRODUCTION = "introduction";
    public static final String INTRODUCTION_GOODAT = "introductionGoodAt";
    public static final String INVITEFRIEND = "inviteFriend";
    public static final String QRCODE = "qrcode";
    public static final String QUICKREPLY = "quickReply";
    public static final String RECIPELDETAILS = "recipelDetails";
    public static final String RECOMMENDDRUG = "recommendDrug";
    public static final String SUMMARIZEDETAIL = "summarizeDetail";
}
