/*
 * Turns on screen adaptation at process start. It uses a ContentProvider, whose onCreate the
 * platform runs before the Application's onCreate, to initialise the AdaptManager singleton with
 * the Application. The query, insert, update, delete and getType methods serve no data and only
 * return null or zero.
 */
package com.garvorix.max_library.autosize;

import app.adapt.AdaptManager;
import lib.core.app.autosize.util.AdaptUtils;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 使用 {@link ContentProvider} 在创建时自动拿到 {@link Application} 以完成初始化
 */
public class InitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // If the application context is null it falls back to AdaptUtils. The value is then cast
        // to Application, so it must be one.
        Context context = getContext().getApplicationContext();
        if (context == null) {
            context = AdaptUtils.getApplication();
        }
        AdaptManager.getInstance()
                .setEnabled(true)
                .init((Application) context)
                .setLogEnabled(false);
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
