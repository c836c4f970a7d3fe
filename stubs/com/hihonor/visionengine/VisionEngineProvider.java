// Stand-in for the vision engine app (not served by any registry): its content provider, which reports the
// model versions and preset models the engine app declares in its meta data and checks model paths.
package com.hihonor.visionengine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Served at the engine's authority (feature model versions) and at the resource checker's
 * (model paths, preset model versions). Model versions come from "<engine>.model_versions"
 * (comma separated), preset models from "<engine>.preset_model.<type>" ("full|branch|compatible").
 */
public class VisionEngineProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle metaData;
        try {
            metaData = getContext().getPackageManager().getApplicationInfo(VisionEngineManifest.PACKAGE_NAME,
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        Bundle result = new Bundle();
        switch (method) {
            case "getImageModelVersion":
                result.putStringArrayList("bundle_result_get_model_version",
                        versions(metaData, "image_feature_extract_engine"));
                break;
            case "getTextModelVersion":
                result.putStringArrayList("bundle_result_get_model_version",
                        versions(metaData, "text_feature_extract_engine"));
                break;
            case "getClipLabelModelVersion":
                result.putStringArrayList("bundle_result_get_model_version",
                        versions(metaData, "clip_label_detect_engine"));
                break;
            case "checkPathExist":
                result.putBoolean("bundle_result_is_model_exist",
                        new File(extras.getString("bundle_extra_model_path", "")).exists());
                break;
            case "checkPresetModelVersionInfo":
                String preset = metaData.getString(extras.getString("bundle_extra_ENGINE_NAME") + ".preset_model."
                        + extras.getString("bundle_preset_model_resource_type"));
                if (preset == null) {
                    return null;
                }
                String[] parts = (preset + "||").split("\\|", -1);
                result.putString("bundle_result_preset_model_full_version", parts[0]);
                result.putString("bundle_result_preset_model_branch", parts[1]);
                result.putString("bundle_result_preset_model_compatible_version", parts[2]);
                break;
            default:
                return null;
        }
        return result;
    }

    private static ArrayList<String> versions(Bundle metaData, String engineName) {
        String versions = metaData.getString(engineName + ".model_versions", "");
        return versions.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(versions.split(",")));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
