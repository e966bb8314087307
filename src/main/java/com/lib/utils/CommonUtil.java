package com.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.lib.R;

/**
 * Screen starts, the double-tap guard and the texts for the server's codes.
 */
public class CommonUtil {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClick;

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    /** The bundle goes to the intent's extras. */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** True when this tap comes within 500 ms of the last one taken, so it is to be ignored. */
    public static boolean onClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < CLICK_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }

    /** "30岁", or for a child under one year "5个月" or "12天". */
    public static String getAgeStr(int age, int months, int days) {
        if (age > 0) {
            return age + "岁";
        }
        if (months > 0) {
            return months + "个月";
        }
        return days + "天";
    }

    /** Gender 1 is 男, 2 is 女. */
    public static String getSex(int gender) {
        return gender == 1 ? "男" : gender == 2 ? "女" : "未知";
    }

    /** The badge of a consult type: 1 picture and text, 2 telephone, 3 video. */
    public static int getTypeDrawable(Context context, int consultType) {
        switch (consultType) {
            case 2:
                return R.drawable.lib_consult_phone;
            case 3:
                return R.drawable.lib_consult_video;
            default:
                return R.drawable.lib_consult_text;
        }
    }

    /** Consult status 1 waiting, 2 in progress, 8 booked; the rest have ended. */
    public static String getConsultStatusStr(int consultStatus) {
        switch (consultStatus) {
            case 1:
                return "待接诊";
            case 2:
                return "处理中";
            case 8:
                return "已预约";
            default:
                return "已结束";
        }
    }

    /** Two digits: 7 gives "07". */
    public static String dateStr(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /** The profession's name for its code (101 医师, 102 护士, 103 药师); other codes as they are. */
    public static String professionType(String code) {
        if ("101".equals(code)) {
            return "医师";
        } else if ("102".equals(code)) {
            return "护士";
        } else if ("103".equals(code)) {
            return "药师";
        }
        return code == null ? "" : code;
    }
}
