package com.lib.other;

import android.content.Context;

import com.lib.utils.SPManager;

/**
 * The logged-in doctor: the API token sent with every request, the IM token and IM user id, and
 * whether the app counts as logged in. Kept in preferences so a restart stays logged in.
 */
public class UserUtil {
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_R_TOKEN = "user_r_token";
    private static final String KEY_RID = "user_rid";
    private static final String KEY_LOGIN = "user_login";
    private static final UserUtil INSTANCE = new UserUtil();

    public static UserUtil getInstance() {
        return INSTANCE;
    }

    /** Stores what the login reply gives; {@link #login()} then marks the app as logged in. */
    public void setTokens(String token, String rToken, String rid) {
        SPManager.sPutString(KEY_TOKEN, token);
        SPManager.sPutString(KEY_R_TOKEN, rToken);
        SPManager.sPutString(KEY_RID, rid);
    }

    public void login() {
        SPManager.sPutBoolean(KEY_LOGIN, true);
    }

    public boolean isLogin() {
        return SPManager.sGetBoolean(KEY_LOGIN);
    }

    public String getToken() {
        return SPManager.sGetString(KEY_TOKEN);
    }

    public String getRToken() {
        return SPManager.sGetString(KEY_R_TOKEN);
    }

    public String getRid() {
        return SPManager.sGetString(KEY_RID);
    }

    /** Forgets the login and its tokens. */
    public void outLogin(Context context) {
        SPManager.sPutBoolean(KEY_LOGIN, false);
        setTokens("", "", "");
    }
}
