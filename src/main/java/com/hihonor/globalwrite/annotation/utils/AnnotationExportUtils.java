package com.hihonor.globalwrite.annotation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationOperator;
import com.hihonor.globalwrite.annotation.bean.GlobalAnnotation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON payloads, URI grants and intents used to export annotations to other apps.
 */
public final class AnnotationExportUtils {
    /**
     * Keys include the leading dot and are lower case, matching the suffix that getMimeType
     * extracts.
     */
    private static final HashMap mimeTypes = new HashMap();

    static {
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".jpg", "image/jpg");
        mimeTypes.put(".pdf", "application/pdf");
    }

    /**
     * Returns null for a null context or list, an empty list, or a JSON failure; targetPackages
     * must not be null.
     */
    public static String exportToJson(Context context, List<GlobalAnnotation> list, ArrayList<String> targetPackages) {
        if (context == null || list == null) {
            GlobalWriteLog.errorTagged("ExportUtils", "param invalid");
            return null;
        } else if (list.isEmpty()) {
            GlobalWriteLog.infoTagged("ExportUtils", "exportDataList is empty");
            return null;
        } else {
            JSONObject exportJson = new JSONObject();
            try {
                exportJson.put("version", "1.0.0");
                int i = 0;
                JSONArray exportItems = new JSONArray();
                JSONArray itemRelations = new JSONArray();
                // Item indexes carry on across annotations, so each annotation's items follow
                // those of the previous one.
                for (GlobalAnnotation globalAnnotation : list) {
                    JSONArray formation = new JSONArray();
                    i = appendAnnotationItems(context, globalAnnotation, i, exportItems, targetPackages, formation);
                    // Relations are written only when the notepad package is a target; otherwise
                    // itemRelation stays an empty array.
                    if (targetPackages.contains("com.hihonor.notepad")) {
                        JSONObject relation = new JSONObject();
                        relation.put("type", "annotation");
                        relation.put("formation", formation);
                        itemRelations.put(relation);
                    }
                }
                // Total item count, e.g. two annotations that each have a composite and a text
                // path give 3 + 3 = 6.
                exportJson.put("itemNum", i);
                exportJson.put("exportStartTime", System.currentTimeMillis());
                // When the office package is the only target, it gets just the cards array,
                // without version, itemNum or relations.
                if (targetPackages.size() == 1 && targetPackages.get(0).equals("com.hihonor.hnoffice")) {
                    JSONObject cardsJson = new JSONObject();
                    cardsJson.put("cards", exportItems);
                    return cardsJson.toString();
                }
                exportJson.put("exportItem", exportItems);
                exportJson.put("itemRelation", itemRelations);
                return exportJson.toString();
            } catch (JSONException e) {
                GlobalWriteLog.errorTagged("ExportUtils", "json exception");
                return null;
            }
        }
    }

    /**
     * Each entry must be a GlobalAnnotation, and its non-null paths are parsed as URIs.
     */
    public static void saveToCollectCenter(Context context, ArrayList exportData) {
        if (context == null || exportData == null) {
            GlobalWriteLog.errorTagged("ExportUtils", "context or exportData is null");
        } else if (exportData.size() == 0) {
            GlobalWriteLog.warnTagged("ExportUtils", "exportData is empty");
        } else {
            JSONArray annotationsData = new JSONArray();
            try {
                Iterator iterator = exportData.iterator();
                while (iterator.hasNext()) {
                    GlobalAnnotation globalAnnotation = (GlobalAnnotation) iterator.next();
                    JSONObject item = new JSONObject();
                    item.put("packageName", globalAnnotation.getFromPkgName());
                    item.put("fromApp", globalAnnotation.getFromAppName());
                    item.put("backgroundImg", globalAnnotation.getImagePath());
                    // Read access (mode 1) is granted before the provider call so the receiver can
                    // open each file.
                    context.grantUriPermission("com.hihonor.collectcenter", Uri.parse(globalAnnotation.getImagePath()), 1);
                    item.put("compositeImg", globalAnnotation.getCompositePath());
                    context.grantUriPermission("com.hihonor.collectcenter", Uri.parse(globalAnnotation.getCompositePath()), 1);
                    item.put("entFile", globalAnnotation.getEntPath());
                    if (globalAnnotation.getEntPath() != null) {
                        context.grantUriPermission("com.hihonor.collectcenter", Uri.parse(globalAnnotation.getEntPath()), 1);
                    }
                    item.put("thumbnailImg", globalAnnotation.getThumbnailPath());
                    context.grantUriPermission("com.hihonor.collectcenter", Uri.parse(globalAnnotation.getThumbnailPath()), 1);
                    annotationsData.put(item);
                }
                Uri uri = Uri.parse("content://com.hihonor.collectcenter.collectionProvider/workspaceitem");
                Bundle bundle = new Bundle();
                bundle.putString("annotationsData", annotationsData.toString());
                // The provider call returns synchronously; a result without an is_success flag
                // counts as a failure.
                Bundle result = context.getContentResolver().call(uri, "save_global_annotations", "", bundle);
                if (result == null) {
                    GlobalWriteLog.errorTagged("ExportUtils", "call return null");
                    return;
                }
                if (result.getBoolean("is_success", false)) {
                    GlobalWriteLog.infoTagged("ExportUtils", "save to collect center success");
                    AnnotationOperator.getInstance().onCollectSaveSuccess();
                } else {
                    // Duration 1 is the long toast.
                    Toast.makeText(context, context.getResources().getString(R.string.annotation_save_img_tip), 1).show();
                    GlobalWriteLog.errorTagged("ExportUtils", "save to collect center fail");
                    AnnotationOperator.getInstance().onCollectSaveFail();
                }
            } catch (JSONException e) {
                GlobalWriteLog.errorTagged("ExportUtils", "jsonException:" + e.getMessage());
            }
        }
    }

    /**
     * Opens a chooser limited to the notepad package, passing the export JSON and the names of the
     * source apps.
     */
    public static void shareAnnotations(Context context, ArrayList exportData) {
        if (context == null || exportData == null) {
            GlobalWriteLog.errorTagged("ExportUtils", "context or exportData is null");
        } else if (exportData.size() == 0) {
            GlobalWriteLog.warnTagged("ExportUtils", "exportData is empty");
        } else {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.collectcenter.ACTION_EXPORT_DATA");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setType("*/*");
            ArrayList<String> targetPackages = new ArrayList<>();
            // 3 grants both read and write access to URIs carried by the intent.
            intent.addFlags(3);
            targetPackages.add("com.hihonor.notepad");
            // This is null if building the JSON fails, and the extra is then sent as null.
            String exportContent = exportToJson(context, exportData, targetPackages);
            ArrayList appNames = new ArrayList();
            String fromApp;
            if (exportData.isEmpty()) {
                fromApp = appNames.toString();
            } else {
                Iterator iterator = exportData.iterator();
                while (iterator.hasNext()) {
                    String fromAppName = ((GlobalAnnotation) iterator.next()).getFromAppName();
                    // Keeps first-seen order and drops blanks and repeats, e.g. A, B, A and ""
                    // give "A,B".
                    if (!TextUtils.isEmpty(fromAppName) && !appNames.contains(fromAppName)) {
                        appNames.add(fromAppName);
                    }
                }
                fromApp = String.join(",", appNames);
            }
            intent.putExtra("fromApp", fromApp);
            intent.putExtra("exportContent", exportContent);
            intent.putExtra("fromPackage", context.getPackageName());
            intent.setPackage("com.hihonor.notepad");
            Intent chooser = Intent.createChooser(intent, "share");
            if (chooser != null) {
                GlobalWriteUtils.startActivitySafety(context, chooser);
            }
        }
    }

    // Appends the composite, handwriting and original items of one annotation; returns the next free index.
    private static int appendAnnotationItems(Context context, GlobalAnnotation globalAnnotation, int index, JSONArray exportItems, ArrayList<String> targetPackages, JSONArray formation) {
        // An annotation with both paths takes three slots: composite at index, text at index+1,
        // original at index+2, and the method returns index+3.
        int nextIndex = index;
        try {
            String compositePath = globalAnnotation.getCompositePath();
            String entPath = globalAnnotation.getEntPath();
            String imagePath = globalAnnotation.getImagePath();
            String fromAppName = globalAnnotation.getFromAppName();
            JSONObject itemJson;
            JSONObject relationJson;
            if (compositePath != null) {
                nextIndex++;
                itemJson = new JSONObject();
                itemJson.put("index", index);
                itemJson.put("type", "img");
                itemJson.put("insertType", String.valueOf(1));
                Uri compositeUri = Uri.parse(compositePath);
                grantUriPermissionToSystemApps(context, targetPackages, compositeUri);
                itemJson.put("uri", compositeUri);
                exportItems.put(itemJson);
                relationJson = new JSONObject();
                relationJson.put("index", index);
                relationJson.put("annoType", "GrritfPic");
                relationJson.put("appName", fromAppName);
                formation.put(relationJson);
                index = nextIndex;
            }
            if (entPath != null) {
                nextIndex = index + 1;
                itemJson = new JSONObject();
                itemJson.put("index", index);
                itemJson.put("type", "txt");
                itemJson.put("insertType", String.valueOf(1));
                Uri entUri = Uri.parse(entPath);
                grantUriPermissionToSystemApps(context, targetPackages, entUri);
                itemJson.put("uri", entUri);
                exportItems.put(itemJson);
                relationJson = new JSONObject();
                relationJson.put("index", index);
                relationJson.put("annoType", "handwriting");
                relationJson.put("appName", fromAppName);
                formation.put(relationJson);
                index = nextIndex;
            }
            // The original image is exported only together with a composite, and it is placed
            // after the text item.
            if (compositePath != null) {
                nextIndex = index + 1;
                JSONObject originItem = new JSONObject();
                originItem.put("index", index);
                originItem.put("type", "img");
                originItem.put("insertType", String.valueOf(1));
                Uri originUri = Uri.parse(imagePath);
                grantUriPermissionToSystemApps(context, targetPackages, originUri);
                originItem.put("uri", originUri);
                exportItems.put(originItem);
                JSONObject originRelation = new JSONObject();
                originRelation.put("index", index);
                originRelation.put("annoType", "OriPic");
                originRelation.put("appName", fromAppName);
                formation.put(originRelation);
                index = nextIndex;
            }
        } catch (JSONException e) {
            GlobalWriteLog.errorTagged("ExportUtils", "json exception");
        }
        return nextIndex;
    }

    public static String getMimeType(String fileName) {
        if (!(fileName == null || fileName.lastIndexOf(".") == -1)) {
            String suffix = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
            if (mimeTypes.containsKey(suffix)) {
                return (String) mimeTypes.get(suffix);
            }
        }
        return "*/*";
    }

    public static String buildExportFileName(Context context, String name, String suffix) {
        Date date = new Date();
        // A fixed locale keeps the 14-digit stamp's digits independent of the device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getResources().getString(R.string.local_file_open_problem_msg, new Object[]{name}));
        stringBuilder.append("_");
        stringBuilder.append(timeStamp);
        stringBuilder.append(suffix);
        String fileName = stringBuilder.toString();
        if (TextUtils.isEmpty(fileName)) {
            GlobalWriteLog.infoTagged("Utils", "dest string is empty");
            return "";
        }
        // Strip all whitespace from the file name
        return Pattern.compile("\\s+").matcher(fileName).replaceAll("").trim();
    }

    /**
     * Grants read access only to installed packages flagged as system or updated system apps;
     * every other package is skipped.
     */
    private static void grantUriPermissionToSystemApps(Context context, ArrayList<String> packageNames, Uri uri) {
        if (context == null || uri == null) {
            GlobalWriteLog.warnTagged("ExportUtils", "grantReadUriPermission context or packageNameList or uri is null.");
            return;
        }
        Iterator iterator = packageNames.iterator();
        while (iterator.hasNext()) {
            String packageName = (String) iterator.next();
            boolean isSystemApp;
            try {
                isSystemApp = (context.getPackageManager().getApplicationInfo(packageName, 0).flags
                        & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Utils", "NameNotFoundException in isSystemApp.");
                // A package that is not installed is treated like a non-system app and gets no
                // grant.
                isSystemApp = false;
            }
            if (isSystemApp) {
                context.grantUriPermission(packageName, uri, 1);
            }
        }
    }
}
