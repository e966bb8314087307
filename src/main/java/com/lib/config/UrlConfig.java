/*
 * Holds relative API paths only. HttpTask turns one into a full address by prepending
 * BaseUrlConfig.BASE_URL whenever the path does not start with "http". Each path begins with a
 * slash because BASE_URL has none at its end. The request method comes from HttpParam.post(), not
 * from this class.
 */
package com.lib.config;

/**
 * API paths of the doctor backend, relative to {@link BaseUrlConfig#BASE_URL}. Every call is a POST.
 */
public class UrlConfig {
    public static final String LOGIN = "/api/doctor/login";
    public static final String CHECK_VERSION = "/api/base/version/check";

    /**
     * The paths fall into two trees: /api/doctor/ here and /api/core/ below, grouped by the
     * segment that follows core.
     */
    public static final String DOCTORINFO = "/api/doctor/doctorInfo/find";
    public static final String ELECTRONICSIGNATURE_FIND = "/api/doctor/electronicSignature/find";
    public static final String ELECTRONICSIGNATURE_ADD = "/api/doctor/electronicSignature/add";
    public static final String FINDISADMIN = "/api/doctor/doctorInfo/findIsAdmin";
    public static final String FINDRELATIONDOCTORLIST = "/api/doctor/doctorInfo/findRelationDoctorList";

    public static final String NEWESTCONSULT = "/api/core/consult/newest";
    public static final String LISTBYSTATUS = "/api/core/consult/listByStatus";
    public static final String CONSULT_ACCEPT = "/api/core/consult/accept";
    public static final String DOCHISTORYCONSULT = "/api/core/consult/docHistoryConsult";
    public static final String IMINFO = "/api/core/consult/imInfo";
    public static final String USERINFO = "/api/core/consult/userInfo";
    public static final String ADDSUMMARY = "/api/core/consultCase/addSummary";

    public static final String ADDRESS_BOOK = "/api/core/patient/addressBook";
    public static final String ADD_FRIENDS = "/api/core/patient/addFriends";
    public static final String PATIENT_LIST = "/api/core/patient/list";
    public static final String REFERRAL_LIST = "/api/core/referral/list";

    public static final String ACCOUNT_INDEX = "/api/core/account/index";
    public static final String FINDLOGS = "/api/core/account/findLogs";

    /**
     * The plan paths share the /api/core/plan/ prefix, but each constant carries the whole path,
     * so a change to that prefix must be made in each of them.
     */
    public static final String FINDBYUNQIUECODE = "/api/core/plan/findByUnqiueCode";
    public static final String INSERTCYCLE = "/api/core/plan/insertCycle";
    public static final String INSERTSINGLE = "/api/core/plan/insertSingle";
    public static final String UPDATESINGLE = "/api/core/plan/updateSingle";
    public static final String DELETESINGLE = "/api/core/plan/deleteSingle";
    public static final String DELETEDOCTORSINGLE = "/api/core/plan/deleteDoctorSingle";
    public static final String ECHOSINGLE = "/api/core/plan/echoSingle";
    public static final String PLANSETLIST = "/api/core/plan/planSetList";
    public static final String PLANSINGLELIST = "/api/core/plan/planSingleList";
    public static final String PLANOVERVIEWLIST = "/api/core/plan/overviewList";
    public static final String PLANOVERVIEWDETAILSLIST = "/api/core/plan/overviewDetailsList";
    public static final String PLAN_DELETE = "/api/core/plan/delete";
    /**
     * The shift paths live under /api/core/shifts/, apart from the plan tree above, although they
     * sit in the same group.
     */
    public static final String SHIFTSLIST = "/api/core/shifts/list";
    public static final String SHIFTS_SAVE = "/api/core/shifts/save";
    public static final String SHIFTS_DELETE = "/api/core/shifts/delete";

    /**
     * Like every entry here, each follow-up path is a plain constant, so the same path can go out
     * as GET or POST depending on the caller's HttpParam.
     */
    public static final String FOLLOWUP_ADD = "/api/core/followUp/add";
    public static final String FOLLOWUP_LIST = "/api/core/followUp/list";
    public static final String FOLLOWUP_DETAILS = "/api/core/followUp/details";
    public static final String DRAFTLIST = "/api/core/followUp/draftList";
    public static final String CHECKNAME = "/api/core/followUp/checkName";
}
