/*
 * Binds one collected annotation to a preview-list row. The constructor puts an image view at the
 * front of the row and hooks the row's click. setContent decodes the image behind the annotation's
 * URI on the calling thread, and a click toggles the row in the parent PreviewRecyclerView's
 * selection.
 */
package viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.globalwrite.annotation.bean.GlobalAnnotation;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.utils.SaveUtils;
import com.hihonor.globalwrite.annotation.view.AnnotationItemView;
import com.hihonor.globalwrite.annotation.view.PreviewRecyclerView;

import java.io.FileNotFoundException;
import java.io.InputStream;

import app.accessibility.GlobalWriteLog;

/**
 * One collected annotation in the preview list: its thumbnail, and a click that adds it to or
 * removes it from the list's selection.
 */
public final class AnnotationViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "AnnotationViewHolder";

    private final ImageView thumbnailView;

    public AnnotationViewHolder(View view) {
        super(view);
        // The image view is inserted at index 0, so the row's own children follow it. A row that
        // is not a ViewGroup still gets images set on this view, but the view is never attached.
        thumbnailView = new ImageView(view.getContext());
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(thumbnailView, 0, new LinearLayout.LayoutParams(
                    GlobalWriteUtils.dpToPx(view.getContext(), 120.0F),
                    GlobalWriteUtils.dpToPx(view.getContext(), 200.0F)));
        }
        view.setOnClickListener(this::onItemClick);
    }

    /**
     * Shows the thumbnail, or the composite image when there is no thumbnail.
     */
    public void setContent(GlobalAnnotation annotation) {
        String path = TextUtils.isEmpty(annotation.getThumbnailPath())
                ? annotation.getCompositePath() : annotation.getThumbnailPath();
        thumbnailView.setImageBitmap(decode(path));
        thumbnailView.setContentDescription(annotation.getFromAppName());
    }

    private Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = itemView.getContext().getContentResolver().openInputStream(Uri.parse(path));
            // decodeStream gives null for data it cannot decode, which leaves the image view
            // empty.
            return BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException | SecurityException e) {
            GlobalWriteLog.warnTagged(TAG, "thumbnail not readable");
            return null;
        } finally {
            // Runs on every exit, including when opening failed and inputStream is still null.
            SaveUtils.closeQuietly(inputStream);
        }
    }

    private void onItemClick(View view) {
        ViewParent parent = view.getParent();
        // Only a row that is itself an AnnotationItemView, with a PreviewRecyclerView parent,
        // takes part in selection. Any other row ignores the click.
        if (!(parent instanceof PreviewRecyclerView) || !(view instanceof AnnotationItemView)) {
            return;
        }
        PreviewRecyclerView recyclerView = (PreviewRecyclerView) parent;
        // The view's current selected state decides the direction, so a second click on the same
        // row undoes the first.
        if (((AnnotationItemView) view).isSelected()) {
            recyclerView.removeSelectedItemView((AnnotationItemView) view);
        } else {
            recyclerView.addSelectedItemView((AnnotationItemView) view);
        }
        // The numbers of the other selected items may have moved, so every item is rebound.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
