/*
 * Keeps the doctor's settings in SPManager's shared preferences under fixed keys: the e-signature
 * state, the admin flag, the hospital and the last map location. The signature, admin and hospital
 * accessors are static. The location accessors are instance methods reached through getInstance().
 * Both kinds read and write the same SPManager store.
 */
package com.valdadex.doctor.manager;

import com.lib.utils.SPManager;

/** The doctor's settings kept in preferences: e-signature, admin flag, hospital, last location. */
public class AppPreferenceManager {
    private static final String KEY_SIGNATURE = "pref_signature";
    private static final String KEY_ADMIN = "pref_admin";
    private static final String KEY_HOSPITAL = "pref_hospital";
    private static final String KEY_AMAP_LAT = "pref_amap_lat";
    private static final String KEY_AMAP_LNG = "pref_amap_lng";
    private static final String KEY_AMAP_CODE = "pref_amap_code";
    private static final AppPreferenceManager INSTANCE = new AppPreferenceManager();

    public static AppPreferenceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores whether the doctor has an e-signature. getSignature reads the same key back.
     */
    public static void setSignature(boolean signed) {
        SPManager.sPutBoolean(KEY_SIGNATURE, signed);
    }

    /**
     * Reads the boolean through SPManager. What an unset key returns is decided by SPManager.
     */
    public static boolean getSignature() {
        return SPManager.sGetBoolean(KEY_SIGNATURE);
    }

    public static void setAdmin(boolean admin) {
        SPManager.sPutBoolean(KEY_ADMIN, admin);
    }

    public static boolean getAdmin() {
        return SPManager.sGetBoolean(KEY_ADMIN);
    }

    public static void setHospital(String hospital) {
        SPManager.sPutString(KEY_HOSPITAL, hospital);
    }

    public static String getHospital() {
        return SPManager.sGetString(KEY_HOSPITAL);
    }

    /**
     * Latitude and longitude are stored under separate keys. Write them together so that one
     * reading never pairs the coordinates of two different locations.
     */
    public void setAmapLat(String lat) {
        SPManager.sPutString(KEY_AMAP_LAT, lat);
    }

    public void setAmapLng(String lng) {
        SPManager.sPutString(KEY_AMAP_LNG, lng);
    }

    public String getAmapLat() {
        return SPManager.sGetString(KEY_AMAP_LAT);
    }

    public String getAmapLng() {
        return SPManager.sGetString(KEY_AMAP_LNG);
    }

    /**
     * Returns whatever string is stored under KEY_AMAP_CODE in SPManager.
     */
    public String getAmapCode() {
        return SPManager.sGetString(KEY_AMAP_CODE);
    }
}
