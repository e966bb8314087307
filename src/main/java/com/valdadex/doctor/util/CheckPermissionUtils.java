/*
 * Helpers for the outcome of a runtime permission request. One checks that every result is
 * granted, one builds a message listing the missing permissions by their system labels, and one
 * shows an alert whose positive button runs the caller's listener.
 */
package com.valdadex.doctor.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/** Runtime permission helpers. */
public class CheckPermissionUtils {

    /**
     * Returns true only if every entry is PERMISSION_GRANTED, so an empty array counts as granted.
     */
    public static boolean allPermissionGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A message naming the permissions not granted, e.g. "需要以下权限：相机、麦克风". */
    public static String getNotGrantedPermissionMsg(Context context, List<String> permissions) {
        StringBuilder names = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        for (String permission : permissions) {
            // The fallback when no label can be loaded is the part after the last dot:
            // android.permission.CAMERA gives CAMERA. A name with no dot is kept whole, since
            // lastIndexOf gives -1 and substring(0) returns the whole string.
            String name = permission.substring(permission.lastIndexOf('.') + 1);
            try {
                name = pm.getPermissionInfo(permission, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // The separator goes before every name but the first, so the joined list has no
            // leading or trailing separator.
            names.append(names.length() == 0 ? "" : "、").append(name);
        }
        return "需要以下权限：" + names + "，请在设置中开启";
    }

    /** Tells the user what is missing; the listener runs on the positive button. */
    public static void showPermissionAlert(Context context, String content, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle("权限申请").setMessage(content)
                .setPositiveButton("去设置", listener).setNegativeButton("取消", null).show();
    }
}
