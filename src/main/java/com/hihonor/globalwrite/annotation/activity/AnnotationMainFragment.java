/*
 * Shows the saved annotations in a two-column selectable list and lets the user close it, select
 * all, save or share the selection. onViewCreated clears the shared AnnotationManager, refills it
 * from the cache's annotations folder, binds the adapter and wires the four buttons to
 * MainFragmentClickListener with codes 0 to 3. Saving opens OperateDialogActivity through
 * operateLauncher, and onActivityResultReceived maps its reply to a save type. Sharing opens a
 * popup whose two options get ShareOptionClickListener codes 0 and 1, and ShareTask builds and
 * sends the share intent. The manager is also released in onDestroyView, so its list holds entries
 * only while this view exists.
 */
package com.hihonor.globalwrite.annotation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.hihonor.globalwrite.R;
import com.hihonor.globalwrite.annotation.AnnotationManager;
import com.hihonor.globalwrite.annotation.BottomSheetHelper;
import com.hihonor.globalwrite.annotation.SaveHelper;
import com.hihonor.globalwrite.annotation.bean.GlobalAnnotation;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.view.AnnotationAdapter;
import com.hihonor.globalwrite.annotation.view.PreviewRecyclerView;
import com.hihonor.globalwrite.annotation.view.SpacingItemDecoration;
import com.hihonor.uikit.phone.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.accessibility.DialogUtils;
import app.accessibility.GlobalWriteLog;

/**
 * 批注列表界面：展示已收藏的批注，支持多选、分享和导出
 */
public class AnnotationMainFragment extends Fragment implements PreviewRecyclerView.SelectedUuidListener {
    private static final String TAG = "AnnotationMainFragment";

    /**
     * The save types of OperateDialogActivity's options, in list order; the result code is the
     * position of the chosen option.
     */
    private static final String[] SAVE_TYPES = {"img", "pdf", "notepad"};

    /**
     * The share popup while it is shown (a PopupWindow).
     */
    Object sharePopupWindow;

    /**
     * The share running on the task executor.
     */
    ShareTask shareTask;

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, which
     * registerForActivityResult requires; replies go to MainFragmentResultCallback.
     */
    private final ActivityResultLauncher<Intent> operateLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new MainFragmentResultCallback(this));

    private HwBottomSheet bottomSheet;

    private PreviewRecyclerView recyclerView;

    private HwTextView titleView;

    /**
     * 分享类型
     */
    public enum ActionType {
        ACTION_SHARE_TYPE_IMG,
        ACTION_SHARE_TYPE_PDF
    }

    /**
     * Holds the fragment for the share options; clears the popup reference when it closes.
     */
    public static final class ShareClickListener implements PopupWindow.OnDismissListener {
        /**
         * 主布局
         */
        public final AnnotationMainFragment fragment;

        ShareClickListener(AnnotationMainFragment f) {
            fragment = f;
        }

        @Override
        public void onDismiss() {
            // Clearing the reference here lets onDestroyView skip a popup that has already closed.
            fragment.sharePopupWindow = null;
        }
    }

    /**
     * Shares the selected annotations as images, or as one PDF built in the cache directory.
     */
    public final class ShareTask implements Runnable {
        /**
         * Only ACTION_SHARE_TYPE_PDF changes the path below; any other type shares the images
         * directly.
         */
        private final ActionType actionType;

        public ShareTask(ActionType type) {
            actionType = type;
        }

        @Override
        public void run() {
            Context context = getContext();
            // The selection is read from the manager; a detached fragment or an empty selection
            // still dismisses the current dialog before returning.
            ArrayList<GlobalAnnotation> selected = AnnotationManager.getInstance().getSelectedAnnotations();
            if (context == null || selected.isEmpty()) {
                GlobalWriteLog.infoTagged(TAG, "nothing to share");
                DialogUtils.dismissCurrentDialog();
                return;
            }
            // For entries built by loadSavedAnnotations the composite path is already a
            // FileProvider content URI string, so it parses straight into a shareable Uri.
            ArrayList<Uri> uris = new ArrayList<>();
            for (GlobalAnnotation annotation : selected) {
                uris.add(Uri.parse(annotation.getCompositePath()));
            }
            String mimeType = "image/*";
            if (actionType == ActionType.ACTION_SHARE_TYPE_PDF) {
                new SaveHelper(context, getView(), null);
                File pdf;
                try {
                    // The PDF is written to the cache directory; an IOException from
                    // getCanonicalPath and a null result both end in the same dismiss-and-return
                    // path.
                    pdf = SaveHelper.createPdf(GlobalWriteUtils.getExportPdfPath(selected), uris,
                            context.getCacheDir().getCanonicalPath());
                } catch (IOException e) {
                    pdf = null;
                }
                if (pdf == null) {
                    GlobalWriteLog.errorTagged(TAG, "share pdf failed");
                    DialogUtils.dismissCurrentDialog();
                    return;
                }
                // The image URIs are replaced by the single PDF URI, so a PDF share always takes
                // the ACTION_SEND branch.
                uris.clear();
                uris.add(FileProvider.getUriForFile(context, "com.hihonor.globalwrite.fileprovider", pdf));
                mimeType = "application/pdf";
            }
            // Three selected images give ACTION_SEND_MULTIPLE with an ArrayList extra; one image
            // or one PDF gives ACTION_SEND with a single Uri extra.
            Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
            intent.setType(mimeType);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            // Without the read grant the receiving app could not open the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The progress dialog is closed before the chooser opens, on both the image and the
            // PDF path.
            DialogUtils.dismissCurrentDialog();
            GlobalWriteUtils.startActivitySafety(context, Intent.createChooser(intent, null));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.annotation_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = requireContext();
        bottomSheet = view.findViewById(R.id.annotation_main_sheet);
        BottomSheetHelper.setupSheet(context, bottomSheet);
        bottomSheet.addSheetSlideListener(new BottomSheetStateListener(this));
        titleView = view.findViewById(R.id.annotation_main_title);

        recyclerView = view.findViewById(R.id.annotation_main_list);
        // Two columns, with the same 8 dp gap applied horizontally and vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        int spacing = GlobalWriteUtils.dpToPx(context, 8.0F);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing, spacing));
        AnnotationManager manager = AnnotationManager.getInstance();
        // Releasing first keeps a reopened view from appending the saved files a second time to
        // entries left from before.
        manager.release();
        loadSavedAnnotations(context, manager);
        AnnotationAdapter adapter = new AnnotationAdapter(requireActivity(), recyclerView);
        adapter.setAnnotations(manager.getAnnotations());
        recyclerView.setAdapter(adapter);
        recyclerView.setSelectedUuidListChangedCallback(this);
        // The manager keeps this recycler view so it can reach the current selection later.
        manager.setRecyclerView(recyclerView);

        view.findViewById(R.id.annotation_main_close).setOnClickListener(new MainFragmentClickListener(this, 0));
        view.findViewById(R.id.annotation_main_select_all).setOnClickListener(new MainFragmentClickListener(this, 1));
        view.findViewById(R.id.annotation_main_save).setOnClickListener(new MainFragmentClickListener(this, 2));
        view.findViewById(R.id.annotation_main_share).setOnClickListener(new MainFragmentClickListener(this, 3));
        // Starts with the plain title and the share button disabled until something is selected.
        onSelectedChange(0);
    }

    @Override
    public void onDestroyView() {
        // The popup is held as an Object and cast back; dismissing it keeps it from outliving the
        // view it is anchored to.
        if (sharePopupWindow != null) {
            ((PopupWindow) sharePopupWindow).dismiss();
        }
        AnnotationManager.getInstance().release();
        super.onDestroyView();
    }

    /**
     * Lists the annotations kept by the annotation save in the cache's annotations folder: each
     * strokes file (.ent) with its image (.png) and thumbnail (_thumbnail.png), oldest first, and
     * the annotated app's name that the save kept.
     */
    private static void loadSavedAnnotations(Context context, AnnotationManager manager) {
        File dir = new File(context.getCacheDir(), "annotations");
        // listFiles returns null when the folder is missing or unreadable; an existing empty
        // folder gives an empty array and simply adds nothing.
        File[] entFiles = dir.listFiles((parent, name) -> name.endsWith(".ent"));
        if (entFiles == null) {
            GlobalWriteLog.infoTagged(TAG, "no saved annotations");
            return;
        }
        // Sorted by modification time, so the oldest annotation is added first.
        Arrays.sort(entFiles, Comparator.comparingLong(File::lastModified));
        // Each saved app name is stored under the annotation's base file name.
        SharedPreferences appNames =
                context.getSharedPreferences("annotation_app_names", Context.MODE_PRIVATE);
        for (File ent : entFiles) {
            // For "note1.ent" the base name is "note1", giving "note1.png" and
            // "note1_thumbnail.png".
            String name = ent.getName().substring(0, ent.getName().length() - ".ent".length());
            File image = new File(dir, name + ".png");
            File thumbnail = new File(dir, name + "_thumbnail.png");
            // A strokes file without its image is skipped entirely.
            if (!image.isFile()) {
                continue;
            }
            String imageUri = getShareUri(context, image);
            GlobalAnnotation annotation = new GlobalAnnotation();
            annotation.setImagePath(imageUri);
            annotation.setCompositePath(imageUri);
            // When the thumbnail file is absent the full image doubles as the thumbnail.
            annotation.setThumbnailPath(thumbnail.isFile() ? getShareUri(context, thumbnail) : imageUri);
            annotation.setEntPath(getShareUri(context, ent));
            // The timestamp is the strokes file's modification time in milliseconds, as a string.
            annotation.setCreateTimeStamp(String.valueOf(ent.lastModified()));
            // Annotations with no stored app name get null.
            annotation.setFromAppName(appNames.getString(name, null));
            manager.addAnnotationItem(annotation);
        }
    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
     * paths configured for this authority.
     */
    private static String getShareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.hihonor.globalwrite.fileprovider", file).toString();
    }

    /**
     * The number of selected annotations changed.
     */
    public void onSelectedChange(int count) {
        // Calls arriving before onViewCreated has set the title are ignored.
        if (titleView == null) {
            return;
        }
        // A count of 0 shows the list title; any other count shows the formatted selected-count
        // string.
        titleView.setText(count == 0 ? getString(R.string.annotation_list_title)
                : getString(R.string.annotation_selected_count, count));
        View view = getView();
        if (view != null) {
            // Share is enabled only while at least one annotation is selected.
            view.findViewById(R.id.annotation_main_share).setEnabled(count > 0);
        }
    }

    /**
     * 关闭
     */
    static void onPrimaryActionClick(AnnotationMainFragment fragment) {
        new FragmentFinishRunnable(fragment, 0).run();
    }

    /**
     * 全选或取消全选
     */
    static void onSecondaryActionClick(AnnotationMainFragment fragment) {
        fragment.recyclerView.toggleSelectAll();
    }

    /**
     * 保存：选择保存方式
     */
    static void onTertiaryActionClick(AnnotationMainFragment fragment) {
        // operateType 1 and the selection size go to the dialog; its reply returns through
        // operateLauncher's MainFragmentResultCallback.
        Intent intent = new Intent(fragment.requireContext(), OperateDialogActivity.class);
        intent.putExtra("operateType", 1);
        intent.putExtra("selectSize", fragment.recyclerView.getSelectedSize());
        fragment.operateLauncher.launch(intent);
    }

    /**
     * 分享：选择分享为图片或PDF
     */
    static void onDefaultActionClick(AnnotationMainFragment fragment) {
        // Without a selection no popup is shown, matching the disabled share button.
        if (fragment.recyclerView.getSelectedSize() == 0) {
            GlobalWriteLog.infoTagged(TAG, "share without selection");
            return;
        }
        View content = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.annotation_share_popup, null);
        ShareClickListener listener = new ShareClickListener(fragment);
        content.findViewById(R.id.annotation_share_image).setOnClickListener(new ShareOptionClickListener(listener, 0));
        content.findViewById(R.id.annotation_share_pdf).setOnClickListener(new ShareOptionClickListener(listener, 1));
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(listener);
        // Stored so onDestroyView can close it and ShareClickListener can clear it on dismiss.
        fragment.sharePopupWindow = popupWindow;
        // The popup drops down under the share button.
        popupWindow.showAsDropDown(fragment.requireView().findViewById(R.id.annotation_main_share));
    }

    /**
     * The save dialog closed. An empty save type is a cancel; otherwise the result code is the
     * chosen option's position.
     */
    static void onActivityResultReceived(AnnotationMainFragment fragment, ActivityResult result) {
        Intent data = result.getData();
        // A reply without data or without a saveType extra is treated as a cancel.
        String saveType = data == null ? null : data.getStringExtra("saveType");
        int position = result.getResultCode();
        // A non-empty saveType with result code 1 exports as "pdf"; a code of 3 or any negative
        // code is treated as a cancel, so code 0 counts as "img" whenever saveType is non-empty.
        if (TextUtils.isEmpty(saveType) || position < 0 || position >= SAVE_TYPES.length) {
            GlobalWriteLog.infoTagged(TAG, "save canceled");
            return;
        }
        AnnotationManager.getInstance().exportSelected(fragment.requireContext(), SAVE_TYPES[position]);
    }
}
