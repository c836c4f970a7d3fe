package com.hihonor.globalwrite.annotation.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.globalwrite.annotation.RegionInfo;
import com.hihonor.globalwrite.annotation.view.handwriting.NotePadThreadPool;
import com.hihonor.globalwrite.lasso.view.LassoView;
import com.hihonor.globalwrite.lasso.view.LassoViewRef;

import app.accessibility.GlobalWriteLog;

import java.util.Iterator;
import java.util.List;

/**
 * 截屏的bitmap
 */
public final class BitmapHelper {
    private static final String TAG = "BitmapHelper";
    private static final Uri CAPTURE_NOTIFY_URI = Uri.parse(
            "content://com.hihonor.gallery.tonemapping.provider.CaptureNotifyProvider");
    private static final String GALLERY_EHDR_ENABLE = "gallery_ehdr_enable";
    private static final String GALLERY_PKG_NAME = "com.hihonor.photos";
    private static final String CAPTURE_START = "capture_start";
    private static final String CAPTURE_END = "capture_end";
    private static final boolean hdrPhotoEnabled;
    private static final boolean hdrPhotoSubFeature;
    public static final int DEFAULT_MODE = 0;

    static {
        // Read once at class load. A value of 0 turns off all eHDR handling; bit 0x8 also enables
        // the visible-task check in isGalleryEhdrActive.
        int hdrPhotoFeature = SystemPropertiesEx.getInt("msc.display.hdrphoto.feature", 0);
        hdrPhotoEnabled = hdrPhotoFeature != 0;
        hdrPhotoSubFeature = (hdrPhotoFeature & 0x8) != 0;
    }

    /**
     * Returns source unchanged on any invalid input or failed allocation, so callers must not
     * assume a new bitmap. Otherwise the result is rect-sized with a green background. Enabled
     * regions are copied from source only when isShotUpLayer; disabled regions are filled blue
     * when count is 1, else red.
     */
    public static Bitmap composeLayers(List<RegionInfo> regionList, Bitmap source, Rect rect, boolean isShotUpLayer) {
        if (source == null || source.isRecycled() || rect == null || rect.isEmpty() || regionList == null) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(
                rect.width(), rect.height(), Bitmap.Config.ARGB_8888, source.hasAlpha(), source.getColorSpace());
        if (result == null || result.isRecycled()) {
            return source;
        }
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.GREEN); // 用绿色填充背景

        // Each region's bounds serve as both source and destination rect, so they must share
        // coordinates with source and result.
        for (RegionInfo regionInfo : regionList) {
            Rect rectF = regionInfo.getBounds();
            if (regionInfo.isEnabled()) {
                if (isShotUpLayer) {
                    canvas.drawBitmap(source, rectF, rectF, null);
                }
            } else {
                Paint paint = new Paint();
                if (regionInfo.getCount() == 1) {
                    paint.setColor(Color.BLUE);
                } else {
                    paint.setColor(Color.RED);
                }
                canvas.drawRect(rectF, paint);
            }
        }
        return result;
    }

    /**
     * 对传入的rect截屏
     *
     * @param rect 截屏区域
     * @return 截屏后的bitmap
     */
    public static Bitmap shotScreen(Context context, Rect rect) {
        // Returns null for an empty rect, a null context or a thrown capture error. A null or
        // recycled screenshot is logged and returned as is.
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        if (context == null || rect.isEmpty()) {
            return null;
        }
        Bitmap res = null;
        int mWidth = rect.width();
        int mHeight = rect.height();
        GlobalWriteLog.infoTagged(TAG, "shotScreen rect:"
                + rect + " isShotUpLayer:false layer:31000");
        boolean isEhdrActive = isGalleryEhdrActive(context);
        // Start is sent synchronously before capturing. End is posted from finally, so every start
        // is followed by an end, even when the capture throws.
        if (isEhdrActive) {
            notifyCaptureState(context, true);
        }
        try {
            // 旋转角度固定为0，截取31000图层以下的内容
            Bitmap screenBitmap =
                    SurfaceControlEx.screenshotHW(rect, mWidth, mHeight,
                            0, 31000, false, 0);
            if (screenBitmap != null && !screenBitmap.isRecycled()) {
                // Copy into a mutable ARGB_8888 bitmap so the screenshot buffer can be recycled
                // immediately.
                res = screenBitmap.copy(Bitmap.Config.ARGB_8888, true);
                recycleBitmap(screenBitmap);
            } else {
                GlobalWriteLog.infoTagged(TAG, "shotScreen failed, rect:" + rect);
                res = screenBitmap;
            }
        } catch (Exception e) {
            GlobalWriteLog.errorTagged(TAG, e.getMessage());
        } finally {
            if (isEhdrActive) {
                NotePadThreadPool.getInstance().execute(new CaptureEndRunnable(context));
            }
        }
        return res;
    }

    /**
     * 选中白板bitmap
     *
     * @param path         选中区域
     * @param sourceBitmap 可选择的一个bitmap，通常为全屏截屏
     * @return 用户选中区域bitmap, 未选中部分透明
     */
    public static Bitmap getSelectBitmap(Path path, Bitmap sourceBitmap) {
        if (null == path || path.isEmpty()) {
            GlobalWriteLog.errorTagged(TAG, "getSelectBitmap path or source is null.");
            return null;
        }
        if (null == sourceBitmap || sourceBitmap.isRecycled()) {
            GlobalWriteLog.errorTagged(TAG, "getSelectBitmap path or source is null.");
            return null;
        }

        if (sourceBitmap.getWidth() <= 0 || sourceBitmap.getHeight() <= 0) {
            GlobalWriteLog.errorTagged(TAG, "getSelectBitmap source bitmap is invalid.");
            return null;
        }

        RectF selectBounds = new RectF();
        path.computeBounds(selectBounds, true);

        // The full-size copy is cropped below to selectBounds clamped to the source, so path parts
        // outside the bitmap are dropped. Example: bounds -20,10..300,200 on a 200x400 source
        // become 0,10..200,200.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap selectBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(selectBitmap);
        canvas.save();
        // Clip before drawing so that pixels outside the path stay transparent.
        canvas.clipPath(path);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        canvas.restore();

        // 超过父容器的不要
        boolean isOverlapping =
                selectBounds.intersect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()));

        // 计算有效区域
        if (!isOverlapping || (int) selectBounds.width() <= 0 || (int) selectBounds.height() <= 0) {
            // The int casts truncate, so a selection under one pixel wide or high is rejected
            // here.
            GlobalWriteLog.errorTagged(TAG,
                    "getSelectBitmap select bitmap rect is invalid."
                            + selectBounds.width() + "-" + selectBounds.height());
            selectBitmap.recycle();
            return null;
        }
        // 生成bitmap
        Bitmap result = Bitmap.createBitmap(selectBitmap,
                (int) selectBounds.left,
                (int) selectBounds.top,
                (int) selectBounds.width(),
                (int) selectBounds.height());
        // 释放掉其他区域部分
        selectBitmap.recycle();
        return result;
    }

    /**
     * 修改图库影调状态
     *
     * @param isStart true表示截屏开始，false表示截屏结束
     */
    public static void notifyCaptureState(Context context, boolean isStart) {
        // Failures are logged and swallowed so a missing or failing gallery provider never breaks
        // a capture. A null context throws inside the try and is swallowed too.
        String method;
        if (isStart) {
            method = CAPTURE_START;
        } else {
            method = CAPTURE_END;
        }
        try {
            context.getContentResolver().call(CAPTURE_NOTIFY_URI, method, null, null);
        } catch (IllegalArgumentException exception) {
            GlobalWriteLog.warnTagged("BitmapHelper", "open hdr2sdr IllegalArgumentException");
        } catch (Exception e) {
            GlobalWriteLog.warnTagged("BitmapHelper", "open hdr2sdr Exception");
        }
    }

    public static boolean isGalleryEhdrActive(Context mContext) {
        // True when the gallery package owns the top task and the eHDR setting is 1, with an
        // absent setting counting as 1. With the sub-feature bit, it is also true when any visible
        // task's top activity is that package.
        if (!hdrPhotoEnabled || mContext == null) {
            return false;
        }

        ActivityManager am = mContext.getApplicationContext()
                .getSystemService(ActivityManager.class);

        String activityName = "";
        if (am != null) {
            // Only the most recent task is checked. Any failed lookup leaves activityName empty,
            // which falls through to the visible-task path.
            List<RunningTaskInfo> runningTask = am.getRunningTasks(1);
            if (runningTask != null && !runningTask.isEmpty()) {
                RunningTaskInfo runningTaskInfo = runningTask.get(0);
                if (runningTaskInfo != null) {
                    ComponentName topActivity = runningTaskInfo.topActivity;
                    if (topActivity != null) {
                        String packageName = topActivity.getPackageName();
                        if (packageName != null) {
                            activityName = packageName;
                        } else {
                            GlobalWriteLog.infoTagged(TAG, "get activity Name failed");
                        }
                    } else {
                        GlobalWriteLog.infoTagged(TAG, "failed to get runningTaskInfo.topActivity");
                    }
                } else {
                    GlobalWriteLog.infoTagged(TAG, "failed to get runningTaskInfo");
                }
            } else {
                GlobalWriteLog.infoTagged(TAG, "running task is null");
            }
        } else {
            GlobalWriteLog.infoTagged(TAG, "get activity manager failed");
        }

        if (GALLERY_PKG_NAME.equals(activityName)) {
            int ehdrFunctionState =
                    Settings.Global.getInt(mContext.getContentResolver(), GALLERY_EHDR_ENABLE, 1);
            return ehdrFunctionState == 1;
        } else {
            if (hdrPhotoSubFeature) {
                int ehdrFunctionState =
                        Settings.Global.getInt(mContext.getContentResolver(), GALLERY_EHDR_ENABLE, 1);
                if (ehdrFunctionState == 1 && !TextUtils.isEmpty(GALLERY_PKG_NAME)) {
                    List<RunningTaskInfo> visibleTaskInfoList = ActivityManagerEx.getVisibleTasks();
                    if (visibleTaskInfoList != null) {
                        for (RunningTaskInfo runningTaskInfo : visibleTaskInfoList) {
                            // A null task or null top activity ends the whole scan with false,
                            // even if a later visible task belongs to the gallery package.
                            if (runningTaskInfo == null) {
                                return false;
                            }
                            ComponentName topActivity = runningTaskInfo.topActivity;
                            if (topActivity == null) {
                                return false;
                            }
                            if (GALLERY_PKG_NAME.equals(topActivity.getPackageName())) {
                                GlobalWriteLog.infoTagged(TAG,
                                        "the app com.hihonor.photos is visible");
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 回收bitmap
     *
     * @param bmp 待回收bitmap
     */
    public static void recycleBitmap(Bitmap bmp) {
        // Null and already recycled bitmaps are ignored, so a second call is harmless.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * 截屏
     *
     * @param windowRect 截屏区域
     */
    public static void captureToLasso(Context context, Rect windowRect, LassoViewRef lassoViewRef) {
        GlobalWriteLog.infoTagged(TAG, "screenShot start.");
        // lassoViewRef and windowRect must be non-null. Every failure path hands null to the
        // LassoView, except a thrown exception, which is only logged.
        LassoView lassoView = lassoViewRef.lassoView;
        if (windowRect.width() <= 0 || windowRect.height() <= 0) {
            GlobalWriteLog.errorTagged(TAG, "screenShot rect is invalid.");
            LassoView.setScreenShotBitmap(lassoView, null);
            return;
        }
        // Uses the current display rotation, whereas shotScreen always passes 0.
        int displayRotation = DisplayUtils.getRotation(context);
        boolean isEhdrActive = isGalleryEhdrActive(context);
        if (isEhdrActive) {
            notifyCaptureState(context, true);
        }
        try {
            Bitmap screenBitmap =
                    SurfaceControlEx.screenshotHW(windowRect, windowRect.width(), windowRect.height(), displayRotation);
            if (screenBitmap == null || screenBitmap.isRecycled()
                    || screenBitmap.getWidth() <= 0 || screenBitmap.getHeight() <= 0) {
                GlobalWriteLog.errorTagged(TAG, "screenShot bitmap is null.");
                LassoView.setScreenShotBitmap(lassoView, null);
                return;
            }
            Bitmap res = screenBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The original is recycled right after copying; only the mutable copy reaches the
            // view.
            screenBitmap.recycle();
            LassoView.setScreenShotBitmap(lassoView, res);
        } catch (Exception e) {
            GlobalWriteLog.errorTagged(TAG, e.getMessage());
        } finally {
            if (isEhdrActive) {
                // Capture end follows the start sent above on every path, including early returns
                // and exceptions.
                NotePadThreadPool.getInstance().execute(new CaptureEndFallbackRunnable(context));
            }
        }
    }
}
