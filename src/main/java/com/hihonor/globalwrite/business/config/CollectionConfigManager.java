package com.hihonor.globalwrite.business.config;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import annotation.ClassMarker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.accessibility.GlobalWriteLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频笔记配置项管理
 */
@ClassMarker
public class CollectionConfigManager {
    private static String TAG = "CollectionConfigManager";
    private static volatile CollectionConfigManager collectionCfgManager = null;
    private static String fileName = "video_gesture_collection.json";
    private static String APP_INFO = "appinfo";
    private static String VIDEO_APP_LIST = "video_applist";
    private static String VIDEO_ID_LIST = "video_idlist";
    private static String READER_APP_LIST = "reader_applist";
    String configData = null;
    /**
     * 视频App信息
     */
    public List<AppListInfo> videoAppListInfo = new ArrayList<>();

    /**
     * 视频App及控件id信息
     */
    public Map<String, ArrayList<String>> videoIdListMap = new HashMap<>();

    /**
     * Reader应用信息
     */
    public List<AppListInfo> readerAppListInfo = new ArrayList<>();


    /**
     * video笔记配置采集项的构造函数
     */
    private CollectionConfigManager() {
    }

    /**
     * 双重检查获取单例
     *
     * @return 返回单例
     */
    public static CollectionConfigManager getInstance() {
        // 先判单一次，避免每次都去做同步判断
        if (collectionCfgManager == null) {
            // 只在创建的时候同步，在创建好了之后就直接返回单例
            synchronized (CollectionConfigManager.class) {
                // 双重空锁模式，确保真的是唯一的
                if (collectionCfgManager == null) {
                    collectionCfgManager = new CollectionConfigManager();
                }
            }
        }
        return collectionCfgManager;
    }

    /**
     * On IOException this returns before configData is assigned, so configData keeps its previous
     * content.
     */
    private String readFile(AssetManager assetManager) {
        BufferedReader bufferedReader = null;
        String content = null;

        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Lines are joined without separators. JSON treats line breaks as whitespace, so
            // parsing is unaffected.
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            content = stringBuilder.toString();
        } catch (IOException e) {
            GlobalWriteLog.errorTagged(TAG, "readFile error");
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    GlobalWriteLog.errorTagged(TAG, "bufferedReader close error");
                }
            }
        }

        // Only a successful read replaces configData.
        configData = content;
        return content;
    }

    /**
     * 加载视频批量笔记配置
     *
     * @param assetManager the instance of AssetManager.
     */
    public void loadVideoNoteConfig(AssetManager assetManager) {
        Log.i(TAG, "loadVideoNoteConfig.");
        // 首先读取视频笔记配置项json文件
        readFile(assetManager);

        // Returns when the read fails or the file is empty. The three collections then keep their
        // previous values, which start empty.
        if (TextUtils.isEmpty(configData)) {
            Log.w(TAG, "loadVideoNoteConfig mConfigData is null.");
            return;
        }

        // 读取json文件中的APP列表
        try {
            // All three lookups happen before any field is assigned. A missing key or a wrong type
            // throws JSONException here, and then no field changes.
            JSONObject jsonObject = new JSONObject(configData);
            // The expected layout is an "appinfo" object. It holds a "video_idlist" object mapping
            // strings to string arrays, plus "video_applist" and "reader_applist" arrays.
            String videoIdListMapStr = jsonObject.getJSONObject(APP_INFO).getJSONObject(VIDEO_ID_LIST).toString();
            String videoAppListInfoStr = jsonObject.getJSONObject(APP_INFO).
                    getJSONArray(VIDEO_APP_LIST).toString();
            String readerAppListInfoStr = jsonObject.getJSONObject(APP_INFO).
                    getJSONArray(READER_APP_LIST).toString();

            // The anonymous TypeToken subclass keeps the generic type. Gson then builds these
            // exact collection types instead of raw maps of untyped values.
            Type videoIdListMapType = new TypeToken<Map<String, ArrayList<String>>>() {
            }.getType();
            Type videoAppListInfoType = new TypeToken<List<AppListInfo>>() {
            }.getType();
            Type readerAppListInfoType = new TypeToken<List<AppListInfo>>() {
            }.getType();

            // The fields are replaced with new objects, not cleared in place. References taken
            // earlier still see the old data.
            this.videoIdListMap = new Gson().fromJson(videoIdListMapStr, videoIdListMapType);
            this.videoAppListInfo = new Gson().fromJson(videoAppListInfoStr, videoAppListInfoType);
            this.readerAppListInfo = new Gson().fromJson(readerAppListInfoStr, readerAppListInfoType);
        } catch (JSONException e) {
            Log.w(TAG, "exception while loading VideoNote config file");
        }
    }
}
