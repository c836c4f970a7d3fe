package com.hihonor.globalwrite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.annotation.AnnotationOperator;

/**
 * Exposes its actions only through call(); the query, insert, update, delete and getType overrides
 * do nothing and return 0 or null.
 */
public class CollectCenterProvider extends ContentProvider {
    private static UriMatcher uriMatcher;

    static {
        // Paths that match nothing yield -1. Each method name below maps to a code from 1 to 5.
        UriMatcher matcher = new UriMatcher(-1);
        uriMatcher = matcher;
        matcher.addURI("com.hihonor.globalwrite.collectcenterprovider",
                "annotation_save",
                1);
        uriMatcher.addURI("com.hihonor.globalwrite.collectcenterprovider",
                "annotation_exit",
                2);
        uriMatcher.addURI("com.hihonor.globalwrite.collectcenterprovider",
                "make_top_bar_enabled",
                3);
        uriMatcher.addURI("com.hihonor.globalwrite.collectcenterprovider",
                "show_stage_window",
                4);
        uriMatcher.addURI("com.hihonor.globalwrite.collectcenterprovider",
                "function_mutually_exclusive_need_exit",
                5);
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Bundle call(String authority, String method, String arg, Bundle bundle) {
        GlobalWriteLog.infoTagged("CollectCenterProvider",
                "authority :" + authority + "method :" + method);
        Bundle result = new Bundle();
        // The result is always "true", whether or not the method matched.
        result.putString("result", String.valueOf(true));
        // The method name is appended as a path to this provider's own authority so the matcher
        // can route it. The authority argument is only logged. An unknown method reaches the
        // handler as -1.
        AnnotationOperator.getInstance().handleCallMatch(uriMatcher.match(
                Uri.withAppendedPath(
                        Uri.parse("content://com.hihonor.globalwrite." + "collectcenterprovider"),
                        method)));
        return result;
    }

    @Override
    public final Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(
            Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
