package com.hihonor.globalwrite.annotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.globalwrite.annotation.bean.GlobalAnnotation;

import java.util.ArrayList;
import java.util.List;

import app.accessibility.GlobalWriteLog;
import viewholder.AnnotationViewHolder;

public final class AnnotationAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final PreviewRecyclerView recyclerView;

    private List<GlobalAnnotation> annotations;

    public final List<GlobalAnnotation> getAnnotations() {
        return annotations;
    }

    /**
     * Kept by reference. PreviewRecyclerView reads this same list back when selecting all.
     */
    public final void setAnnotations(ArrayList list) {
        annotations = list;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data is set.
        if (annotations == null) {
            return 0;
        }
        return annotations.size();
    }

    public AnnotationAdapter(FragmentActivity activity, PreviewRecyclerView recycler) {
        context = activity;
        recyclerView = recycler;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnnotationViewHolder) {
            AnnotationViewHolder viewHolder = (AnnotationViewHolder) holder;
            GlobalAnnotation note = annotations.get(position);
            viewHolder.setContent(note);
            // The creation timestamp is the selection key, so two annotations with the same
            // timestamp share one selection entry.
            viewHolder.itemView.setTag(note.getCreateTimeStamp());
            if (viewHolder.itemView instanceof AnnotationItemView) {
                AnnotationItemView view = (AnnotationItemView) viewHolder.itemView;
                // Recomputed on every bind so a recycled view never keeps another item's state. -1
                // means not selected.
                int index = recyclerView.getSelectionIndex(note.getCreateTimeStamp());
                view.updateSelection(index, -1 != index);
            }
            return;
        }
        GlobalWriteLog.errorTagged("AnnotationAdapter", "type of viewHolder is invalid");
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.annotation_item_layout, parent, false);
        return new AnnotationViewHolder(view);
    }
}
