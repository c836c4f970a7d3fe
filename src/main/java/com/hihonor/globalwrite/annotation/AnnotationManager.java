package com.hihonor.globalwrite.annotation;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.annotation.activity.ExportTransparentActivity;
import com.hihonor.globalwrite.annotation.bean.GlobalAnnotation;
import com.hihonor.globalwrite.annotation.utils.AnnotationExportUtils;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.AnnotationAdapter;
import com.hihonor.globalwrite.annotation.view.PreviewRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 批注管理类
 * 用于管理批注列表和批注选择状态
 */
public final class AnnotationManager {

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile AnnotationManager instance;
    /**
     * The live list is returned by getAnnotations and passed directly to exports. Callers share
     * it, and release clears it in place.
     */
    private ArrayList annotations = new ArrayList<>();

    private PreviewRecyclerView recyclerView;

    private AnnotationManager() {
    }

    /**
     * 获取单例实例
     *
     * @return AnnotationManager实例
     */
    public static AnnotationManager getInstance() {
        if (instance == null) {
            synchronized (AnnotationManager.class) {
                if (instance == null) {
                    instance = new AnnotationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Selection is cleared while the view reference still exists. Afterwards the reference is
        // dropped, so getSelectedAnnotations returns empty until setRecyclerView is called again.
        if (recyclerView != null) {
            recyclerView.clearSelection();
        }
        annotations.clear();
        recyclerView = null;
    }

    /**
     * 添加批注
     *
     * @param annotation 批注对象
     */
    public void addAnnotationItem(GlobalAnnotation annotation) {
        annotations.add(annotation);
    }

    /**
     * 获取批注列表
     *
     * @return 批注列表
     */
    public final ArrayList getAnnotations() {
        return annotations;
    }

    /**
     * 获取批注数量
     *
     * @return 批注数量
     */
    public final int getAnnotationCount() {
        return annotations.size();
    }

    /**
     * 获取选中的批注
     *
     * @return 选中的批注列表
     */
    public final ArrayList getSelectedAnnotations() {
        ArrayList selectedAnnotations = new ArrayList<>();
        // Every failure path returns an empty list rather than null, so callers only need
        // isEmpty().
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            GlobalWriteLog.errorTagged("AnnotationManager", "mRecyclerView is null");
            return selectedAnnotations;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof AnnotationAdapter)) {
            return selectedAnnotations;
        }

        // Matches against the adapter's own list, not this manager's list.
        AnnotationAdapter annotationAdapter = (AnnotationAdapter) adapter;
        List<GlobalAnnotation> allDataList = annotationAdapter.getAnnotations();
        List<String> selectedUuidList = recyclerView.getSelectedItemTagList();

        if (allDataList == null || selectedUuidList == null) {
            GlobalWriteLog.errorTagged("AnnotationManager", "allDataList or selectedUuidList is null");
            return selectedAnnotations;
        }

        // Selected tags are compared with getCreateTimeStamp. Results follow selection order, and
        // two annotations sharing a timestamp are both added.
        for (String uuid : selectedUuidList) {
            for (GlobalAnnotation temp : allDataList) {
                if (uuid.equals(temp.getCreateTimeStamp())) {
                    selectedAnnotations.add(temp);
                }
            }
        }

        return selectedAnnotations;
    }
    /**
     * 导出选中的批注
     *
     * @param context  上下文
     * @param saveType 保存类型
     */
    public final void exportSelected(Context context, String saveType) {
        // saveType must be non-null, since concat throws on a null argument.
        GlobalWriteLog.infoTagged("AnnotationManager", "saveType:".concat(saveType));

        "notepad".equals(saveType);

        ArrayList selectedExportData = getSelectedAnnotations();
        if (selectedExportData.isEmpty()) {
            GlobalWriteLog.infoTagged("AnnotationManager", "selectedExportData isEmpty");
            return;
        }

        // "notepad" and "collectcenter" are handled in place. Every other type is sent to
        // ExportTransparentActivity as the "exportType" extra.
        if ("notepad".equals(saveType)) {
            AnnotationExportUtils.shareAnnotations(context, selectedExportData);
        } else if ("collectcenter".equals(saveType)) {
            AnnotationExportUtils.saveToCollectCenter(context, selectedExportData);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, ExportTransparentActivity.class);
            intent.putExtra("exportData", selectedExportData);
            intent.putExtra("exportType", saveType);
            GlobalWriteUtils.startActivitySafety(context, intent);
        }
    }

    /**
     * 导出全部批注
     *
     * @param context  上下文
     * @param saveType 保存类型
     */
    public final void exportAll(Context context, String saveType) {
        if (context == null) {
            GlobalWriteLog.errorTagged("AnnotationManager", "context is null");
            return;
        }

        // This is the shared list itself, not a copy.
        ArrayList dataList = annotations;
        if (dataList.isEmpty()) {
            GlobalWriteLog.infoTagged("AnnotationManager", "no data");
            return;
        }

        GlobalWriteLog.infoTagged("AnnotationManager", "saveType:".concat(saveType));

        if ("notepad".equals(saveType)) {
            AnnotationExportUtils.shareAnnotations(context, dataList);
        } else if ("collectcenter".equals(saveType)) {
            AnnotationExportUtils.saveToCollectCenter(context, dataList);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, ExportTransparentActivity.class);
            if (dataList instanceof Serializable) {
                intent.putExtra("exportData", dataList);
                intent.putExtra("exportType", saveType);
                GlobalWriteUtils.startActivitySafety(context, intent);
            } else {
                GlobalWriteLog.errorTagged("AnnotationManager", "exportDataByType dataList type invalid");
            }
        }
    }

    /**
     * 设置RecyclerView
     *
     * @param recyclerView RecyclerView
     */
    public void setRecyclerView(PreviewRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
