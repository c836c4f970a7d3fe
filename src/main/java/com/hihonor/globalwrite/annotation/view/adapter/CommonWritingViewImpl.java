package com.hihonor.globalwrite.annotation.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.accessibility.AnnotationReporter;
import app.accessibility.AppUtils;
import app.accessibility.DialogUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.PencilUtils;
import app.accessibility.PreferenceStore;
import app.accessibility.TextSizeHelper;

import listener.PaintChangeListener;

import com.hihonor.globalwrite.annotation.utils.ClickDispatcher;
import com.hihonor.globalwrite.annotation.utils.GlobalWriteUtils;
import com.hihonor.globalwrite.annotation.utils.PopWindowProxy;
import com.hihonor.globalwrite.annotation.utils.TouchPositionListener;
import com.hihonor.globalwrite.annotation.view.graffititool.ToolClickCallback;
import com.hihonor.globalwrite.annotation.view.graffititool.FloatToolManager;
import com.hihonor.globalwrite.annotation.view.graffititool.GraffitiToolLayout;
import com.hihonor.globalwrite.annotation.view.graffititool.PhoneAttachLayout;
import com.hihonor.globalwrite.annotation.view.handwriting.HandWritingLayout;
import com.hihonor.globalwrite.ui.palette.ScaleLayout;
import com.hihonor.globalwrite.ui.palette.palette.AlphaSlider;
import com.hihonor.globalwrite.ui.palette.palette.AlphaText;
import com.hihonor.globalwrite.ui.palette.palette.PaletteState;
import com.hihonor.globalwrite.ui.palette.palette.RGBContainer;
import com.hihonor.globalwrite.ui.palette.palette.RainbowPalette;
import com.hihonor.globalwrite.ui.palette.palette.RecentColorView;
import com.hihonor.globalwrite.ui.palette.palette.ShaderView;
import com.hihonor.globalwrite.ui.palette.palette.SquarePalette;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * Connects the floating tool menu, its popups and the handwriting view. It is registered as the
 * menu's tool click listener and as the paint view's change listener. Brush, color, stroke and
 * eraser state live in PreferenceStore, so every method reads and writes the same keys.
 */
public final class CommonWritingViewImpl implements ToolClickCallback, PaintChangeListener {
    final Context context;
    private HnCommonPaintLinearLayout paintLayout;
    private HandWritingLayout handWritingLayout;
    private ZoomLayout zoomLayout;
    private FloatToolManager toolManager;
    private PopupWindow popupWindow;
    PopupWindow colorPickerPopup;
    HwSubTabWidget subTabWidget;
    private HwSwitch autoMinimizeSwitch;
    private View anchorView;
    private HwRadioButton eraserRadioType3;
    private HwRadioButton eraserRadioType2;
    boolean colorPickerMode;
    /**
     * The remembered drawing brush, read by clearCanvas and restorePaintBrush.
     */
    private int lastBrushType = 2;
    public CommonWritingViewImpl(Context context) {
        this.context = context;
    }
    //应用颜色
    private void applyPaintColor(int color) {
        int paintBrush = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        // The eraser shows its eraser type instead of a color
        int scale = paintBrush == 0 ? PreferenceStore.getInstance().getIntPref(2, "eraserType") : color;
        if (paintBrush == 5) {
            return;
        }
        this.toolManager.updateMenuLayout(scale, paintBrush);
        HandWritingLayout paintView = this.handWritingLayout;
        if (paintView != null) {
            paintView.setPaintColor(color);
        } else {
            GlobalWriteLog.errorTagged("HnCommonWritingViewImpl ", "setPaintColor setPaintColor failed.");
        }
    }

    private void showPopupNearView(final View view) {
        final PopupWindow popupWindow = this.popupWindow;
        final View menuContainer = toolManager.getActiveContainer();
        final int menuIndex = toolManager.getMenuIndex();
        int[] offset = {0, 0};
        this.handWritingLayout.getRootView().getLocationOnScreen(offset);
        int gapPx = GlobalWriteUtils.dpToPx(this.context, 8.0F);
        int overlapPx = GlobalWriteUtils.dpToPx(this.context, 20.0F);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        // The content is measured before it is shown so its width and height are known for
        // placement.
        popupWindow.getContentView().measure(makeMeasureSpec, makeMeasureSpec);
        int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
        int measuredHeight = popupWindow.getContentView().getMeasuredHeight();
        float menuScale = toolManager != null ? toolManager.getMenuScale() : 1.0F;
        int menuWidth = (int) (menuContainer.getMeasuredWidth() * menuScale);
        int menuHeight = (int) (menuContainer.getMeasuredHeight() * menuScale);
        int[] location = {0, 0};
        menuContainer.getLocationOnScreen(location);
        int menuX = location[0];
        int menuY = location[1];
        // Pivots are scaled by the menu scale so centring stays correct on a scaled menu. Example:
        // pivotX 24 at scale 1.5 becomes 36, and with anchorX 200 and popup width 120, popupX =
        // 200 + 36 - 60 = 176.
        int pivotX = (int) (view.getPivotX() * menuScale);
        int pivotY = (int) (menuScale * view.getPivotY());
        view.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorY = location[1];
        int popupX;
        int popupY;
        // Place the popup on the side of the tool menu given by its index
        if (menuIndex == 3) {
            popupX = anchorX + pivotX - measuredWidth / 2;
            popupY = menuY + menuHeight + gapPx - overlapPx;
        } else if (menuIndex == 0) {
            popupX = anchorX + pivotX - measuredWidth / 2;
            popupY = menuY - measuredHeight - gapPx + overlapPx;
        } else if (menuIndex == 1) {
            popupX = menuX + menuWidth + gapPx - overlapPx;
            popupY = anchorY + pivotY - measuredHeight / 2;
        } else {
            popupX = menuX - measuredWidth - gapPx + overlapPx;
            popupY = anchorY + pivotY - measuredHeight / 2;
        }
        new PopWindowProxy().proxyWindowManager(popupWindow);
        // showAtLocation takes window coordinates, so the screen positions computed above are
        // shifted by the root view's screen origin. Example: popupX 500 with the root at screen x
        // 40 places the popup at window x 460.
        popupWindow.showAtLocation(view, 8388659, popupX - offset[0], popupY - offset[1]);
    }

    public static void showColorPicker(CommonWritingViewImpl presenter) {
        presenter.dismissPopupWindows();
        // Reset on every open so that dismissing without a pick applies no color.
        presenter.colorPickerMode = false;
        View contentView = LayoutInflater.from(presenter.context).inflate(2131492920, null, false);
        ShaderView shaderView = (ShaderView) contentView.findViewById(2131296768);
        presenter.colorPickerPopup = new PopupWindow(presenter.context);
        presenter.colorPickerPopup.setWidth(-2);
        presenter.colorPickerPopup.setHeight(-2);
        presenter.colorPickerPopup.setContentView(contentView);
        presenter.colorPickerPopup.setOutsideTouchable(true);
        presenter.colorPickerPopup.setFocusable(true);
        presenter.colorPickerPopup.setBackgroundDrawable(new ColorDrawable(0));
        presenter.colorPickerPopup.setOnDismissListener(() -> {
            // The color is applied only if markColorPicked ran before the dismiss. Otherwise the
            // tool popup is reopened near the last anchor, but only while popupWindow is still
            // referenced.
            if (presenter.colorPickerMode) {
                presenter.applyPaintColor(shaderView.getColor());
                PaletteState.setCurrentColor(shaderView.getColor());
            } else if (presenter.popupWindow != null) {
                presenter.showPopupNearView(presenter.anchorView);
            }
        });
        contentView.setOnTouchListener(new FloatingWindowDragListener(presenter, contentView, shaderView));
        PopupWindow popupWindow = presenter.colorPickerPopup;
        new PopWindowProxy().proxyWindowManager(popupWindow);
        presenter.colorPickerPopup.showAtLocation(presenter.toolManager.getActiveContainer(), 17, 0, 0);
        // The picker starts from the last sampled palette color.
        shaderView.setColor(PaletteState.sampledColor);
    }

    static void showClearConfirmDialog(CommonWritingViewImpl presenter) {
        DialogClickListener clickListener = new DialogClickListener(0, presenter);
        DialogUtils.showConfirmDialog(presenter.context, clickListener);
    }

    static void toggleAutoMinimize(CommonWritingViewImpl presenter) {
        HwSwitch autoMinimizeSwitch = presenter.autoMinimizeSwitch;
        // Does nothing until the auto-homing popup has bound the switch.
        if (autoMinimizeSwitch != null) {
            autoMinimizeSwitch.setChecked(!autoMinimizeSwitch.isChecked());
            // The switch is flipped first, so the reported and stored value is the new state: 1
            // for on, 0 for off.
            int checked = presenter.autoMinimizeSwitch.isChecked() ? 1 : 0;
            if (presenter.context == null) {
                GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportAutoMinimize error");
            } else {
                AnnotationReporter.reportOnceEventWithIntValue(presenter.context, 19, "auto_minimize", checked);
            }
            PreferenceStore.getInstance().putBooleanPref("ANNOTATION_NOTE_AUTOMATIC_SWITCH", checked != 0);
            // Turning the option on homes the menu; turning it off restores it.
            if (checked != 0) {
                presenter.toolManager.autoHoming(false, false);
            } else {
                presenter.toolManager.restoreMenu();
            }
            presenter.dismissPopupWindows();
        }
    }

    public static void clearCanvas(CommonWritingViewImpl presenter) {
        if (presenter.context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarEraserClearResult error");
        } else {
            AnnotationReporter.reportOnceEventWithIntValue(presenter.context, 14, "clear_result", 1);
        }
        //清除Canvas中的内容
        presenter.handWritingLayout.clear();
        presenter.handWritingLayout.invalidate();
        if (presenter.toolManager.getActiveContainer() instanceof GraffitiToolLayout) {
            GraffitiToolLayout graffitiToolLayout = (GraffitiToolLayout) presenter.toolManager.getActiveContainer();
            // After clearing, the last brush is dispatched again so the toolbar reselects it.
            // Brush 0, 2, 3, 4 and 5 map to 7, 2, 4, 5 and 6; any other brush, including 1, maps
            // to 3.
            int lastBrushType = presenter.lastBrushType;
            int id;
            if (lastBrushType == 0) {
                id = 7;
            } else if (lastBrushType == 2) {
                id = 2;
            } else if (lastBrushType == 3) {
                id = 4;
            } else if (lastBrushType == 4) {
                id = 5;
            } else if (lastBrushType == 5) {
                id = 6;
            } else {
                id = 3;
            }
            presenter.toolManager.getMenuIndex();
            graffitiToolLayout.dispatchToolClick(presenter, id);
        }
        if (presenter.toolManager.getActiveContainer() instanceof PhoneAttachLayout) {
            ((PhoneAttachLayout) presenter.toolManager.getActiveContainer()).selectTool(1);
        }
    }
    //颜色选择
    public static void onColorPicked(CommonWritingViewImpl presenter, int color) {
        View view = presenter.handWritingLayout;
        // Reporting needs the paint view, but the color is applied either way.
        if (view != null) {
            Context context = view.getContext();
            if (context == null) {
                GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportColorPicker error");
            } else {
                AnnotationReporter.reportOnceEventWithIntValue(context, 16, "colorPickerType", color);
            }
        }

        presenter.applyPaintColor(color);
        PaletteState.setCurrentColor(color);
    }

    /**
     * Every color the palette popup shows in its alpha slider, alpha included, becomes the pen
     * color and the palette's current color. Nothing is reported, since this runs on each drag step.
     */
    public static void applySliderColor(CommonWritingViewImpl presenter, int color) {
        presenter.applyPaintColor(color);
        PaletteState.setCurrentColor(color);
    }

    public static void dismissPopups(CommonWritingViewImpl presenter) {
        presenter.dismissPopupWindows();
    }

    public static void dismissPopupsOnAction(CommonWritingViewImpl presenter) {
        presenter.dismissPopupWindows();
    }

    public static void resetColorPalette(CommonWritingViewImpl presenter) {
        presenter.dismissPopupWindows();
        PaletteState.captureBackground(presenter.paintLayout, new PaletteChangeListener(presenter));
    }

    public static void syncColorViews(CommonWritingViewImpl presenter,
                                      SquarePalette squarePalette, RainbowPalette rainbowPalette,
                                      RGBContainer rgbContainer, AlphaSlider alphaSlider,
                                      AlphaText alphaText, int color) {
        int selectedSubTabPostion;
        PaletteState.setCurrentColor(color);
        // Only the palette of the selected tab is refreshed: 0 square, 1 rainbow, 2 RGB, and no
        // palette for any other position. The alpha slider and text are always refreshed.
        selectedSubTabPostion = presenter.subTabWidget.getSelectedSubTabPostion();
        if (selectedSubTabPostion != 0) {
            if (selectedSubTabPostion != 1) {
                if (selectedSubTabPostion == 2) {
                    rgbContainer.refreshViews();
                }
            } else {
                rainbowPalette.refresh();
                rainbowPalette.invalidate();
            }
        } else {
            squarePalette.refresh();
            squarePalette.invalidate();
        }
        alphaSlider.loadColors();
        alphaText.refreshValue();
    }

    static void markColorPicked(CommonWritingViewImpl presenter) {
        presenter.colorPickerMode = true;
    }

    /**
     * Paint types 1, 3 and 4 map to pen, pencil and marker; any other type maps to ballpoint. This
     * is the same mapping as the stroke key in showToolPopup, so the stroke menu reads and writes
     * the same preference.
     */
    static String getPaintStrokeName(CommonWritingViewImpl presenter) {
        String markerStrokeName = "ballPointStroke";
        int paintType = presenter.handWritingLayout.getPaintType();
        if (paintType != 1) {
            if (paintType != 3) {
                if (paintType == 4) {
                    markerStrokeName = "markerStroke";
                }
            } else {
                //铅笔
                markerStrokeName = "pencilStroke";
            }
        } else {
            //钢笔
            markerStrokeName = "penStroke";
        }
        return markerStrokeName;
    }

    static void setBrushStroke(CommonWritingViewImpl presenter, String key, int value) {
        // The stroke preference is stored even when there is no paint view; the report is sent
        // only when one exists.
        PreferenceStore.getInstance().putIntPref(value, key);
        HandWritingLayout paintView = presenter.handWritingLayout;
        if (paintView != null) {
            paintView.setPaintStroke(value, true);
            if (presenter.context == null) {
                GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportBrushStroke error");
            } else {
                AnnotationReporter.reportOnceEventWithIntValue(presenter.context, 4,
                        "brush_stroke_index", value);
            }
        }
    }

    static void setEraserType(CommonWritingViewImpl presenter, int type) {
        int eraserType = type;
        if (presenter.context == null) {
            GlobalWriteLog.warnTagged("GlobalAnnotationReporter", "reportToolbarEraserType error");
        } else {
            AnnotationReporter.reportOnceEventWithIntValue(presenter.context,
                    13, "eraser_type", eraserType);
        }
        // The old type must be read before the new one is stored. "eraser_action_change" becomes 5
        // when the type changes and 4 when the same type is picked again.
        int oldType = PreferenceStore.getInstance().getIntPref(2, "eraserType");
        if (oldType != eraserType) {
            PreferenceStore.getInstance().putIntPref(5, "eraser_action_change");
        } else {
            PreferenceStore.getInstance().putIntPref(4, "eraser_action_change");
        }
        PreferenceStore.getInstance().putIntPref(eraserType, "eraserType");
        HandWritingLayout paintView = presenter.handWritingLayout;
        if (paintView != null) {
            paintView.updateEraser();
        }
        // Type 3 unchecks the type 2 button, and every other type unchecks the type 3 button. Both
        // radio buttons and anchorView must already have been bound by the eraser popup.
        if (eraserType == 3) {
            presenter.eraserRadioType2.setChecked(false);
            presenter.anchorView.setBackgroundResource(2131230857);
        } else {
            presenter.eraserRadioType3.setChecked(false);
            presenter.anchorView.setBackgroundResource(2131230856);
        }
        FloatToolManager toolManager = presenter.toolManager;
        if (toolManager != null) {
            toolManager.updateMenuLayout(eraserType, 0);
        }
        // Runs 150 ms later on the looper of the calling thread.
        new Handler().postDelayed(() -> dismissPopups(presenter), 150L);
    }

    final void dismissPopupWindows() {
        // Only a showing popup is dismissed and dropped. A popup that exists but is not showing
        // keeps its reference.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (this.colorPickerPopup != null && colorPickerPopup.isShowing()) {
            colorPickerPopup.dismiss();
            colorPickerPopup = null;
        }
    }

    private static int readPaintPreference(String key) {
        int defaultValue;
        if (GlobalWriteUtils.isStylusSupported()) {
            // The default brush is 2 on stylus devices and 1 otherwise.
            defaultValue = 2;
        } else {
            defaultValue = 1;
        }
        return PreferenceStore.getInstance().getIntPref(defaultValue, key);
    }

    public final void initPaintView() {
        if (toolManager != null) {
            //工具的点击监听
            toolManager.setToolClickListener(this);
            paintLayout.setFloatToolManager(toolManager);
        }
        if (handWritingLayout != null) {
            handWritingLayout.resetPaintState();
            //将自身注册为接口
            handWritingLayout.setPaintViewChangeListener(this);
            //设置画笔
            int paintBrush = readPaintPreference("paintBrush");
            // Brushes 0 and 5 are not used as the starting brush. They are replaced by
            // "lastPaintBrush" (default 2).
            if (paintBrush == 0 || paintBrush == 5) {
                paintBrush = PreferenceStore.getInstance().getIntPref(2, "lastPaintBrush");
            }
            //设置画笔初始颜色
            int brushColor = -65536;
            // Brush 0 keeps the built-in default color. Brushes 2, 3 and 4 use the ballpoint,
            // pencil and marker keys, and the marker has its own default. Every other brush uses
            // the pen key.
            if (paintBrush == 0) {
            } else if (paintBrush != 2) {
                if (paintBrush == 3) {
                    brushColor = PreferenceStore.getInstance().getIntPref(-65536, "pencil_color");
                } else if (paintBrush != 4) {
                    brushColor = PreferenceStore.getInstance().getIntPref(-65536, "pen_color");
                } else {
                    brushColor = PreferenceStore.getInstance().getIntPref(-16711936, "marker_color");
                }
            } else {
                brushColor = PreferenceStore.getInstance().getIntPref(-65536, "ball_color");
            }
            //设置笔锋参数
            int pencilRage = PreferenceStore.getInstance().getIntPref(1, "paintStroke");
            //设置画笔
            handWritingLayout.setPaint(paintBrush);
            //设置画笔笔锋
            handWritingLayout.setPaintStroke(pencilRage, false);
            //设置画笔颜色
            handWritingLayout.setPaintColor(brushColor);
            //更新菜单布局
            if (toolManager != null) {
                toolManager.updateMenuLayout(brushColor, paintBrush);
            }
        }
    }

    public final void showToolPopup(int layoutResId, View anchor) {
        if (anchor == null) {
            return;
        }
        // A second request while a popup is showing acts as a toggle: it closes the popup and
        // opens nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopupWindows();
            return;
        }
        anchorView = anchor;
        popupWindow = null;
        View contentView = LayoutInflater.from(context).inflate(layoutResId, null, false);
        popupWindow = new PopupWindow(contentView, -2, -2, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(2131690136);
        popupWindow.setTouchInterceptor(new ViewBoundsTouchListener(anchor));
        int paintType = handWritingLayout.getPaintType();
        String colorPreferenceKey;
        String strokePreferenceKey;
        if (paintType == 1) {
            colorPreferenceKey = "pen_color";
            strokePreferenceKey = "penStroke";
        } else if (paintType == 3) {
            colorPreferenceKey = "pencil_color";
            strokePreferenceKey = "pencilStroke";
        } else if (paintType == 4) {
            colorPreferenceKey = "marker_color";
            strokePreferenceKey = "markerStroke";
        } else {
            colorPreferenceKey = "ball_color";
            strokePreferenceKey = "ballPointStroke";
        }
        View.OnClickListener viewOnClickListener = this.toolClickListener;
        switch (layoutResId) {
            case 2131492901: // stroke menus
            case 2131492994:
            case 2131493002:
            case 2131493003: {
                int strokeIndex = PencilUtils.getPencilStateForKey(context,
                        strokePreferenceKey);
                View stroke0View = contentView.findViewById(2131296814);
                View stroke1View = contentView.findViewById(2131296815);
                View stroke2View = contentView.findViewById(2131296816);
                View stroke3View = contentView.findViewById(2131296817);
                View stroke4View = contentView.findViewById(2131296818);

                // Stroke indexes 0 to 4 select the matching view; any other value leaves all five
                // unselected.
                if (strokeIndex == 0) {
                    stroke0View.setSelected(true);
                } else if (strokeIndex == 1) {
                    stroke1View.setSelected(true);
                } else if (strokeIndex == 2) {
                    stroke2View.setSelected(true);
                } else if (strokeIndex == 3) {
                    stroke3View.setSelected(true);
                } else if (strokeIndex == 4) {
                    stroke4View.setSelected(true);
                }

                stroke0View.setOnClickListener(viewOnClickListener);
                stroke1View.setOnClickListener(viewOnClickListener);
                stroke2View.setOnClickListener(viewOnClickListener);
                stroke3View.setOnClickListener(viewOnClickListener);
                stroke4View.setOnClickListener(viewOnClickListener);
                break;
            }
            case 2131492918: // eraser menus
            case 2131492919: {
                int eraserType = PreferenceStore.getInstance().getIntPref(2, "eraserType");
                View clearCanvasView = contentView.findViewById(2131296400);
                View eraserTypeView = contentView.findViewById(2131296401);
                boolean magicLite = GlobalWriteUtils.isMagicLite;
                if (eraserTypeView != null) {
                    eraserTypeView.setOnTouchListener(new TouchPositionListener(this.context, clearCanvasView));
                    eraserTypeView.setOnClickListener(new ClickDispatcher(0, clearCanvasView));
                }
                // The radio buttons are looked up and bound only on stylus devices, and
                // setEraserType relies on them.
                if (GlobalWriteUtils.isStylusSupported()) {
                    eraserRadioType3 = (HwRadioButton) contentView.findViewById(2131296702);
                    eraserRadioType2 = (HwRadioButton) contentView.findViewById(2131296620);
                    if (AppUtils.isRtlLanguage()) {
                        eraserRadioType2.setLayoutDirection(0);
                        eraserRadioType3.setLayoutDirection(0);
                    }

                    if (eraserType == 2) {
                        eraserRadioType2.setChecked(true);
                    } else if (eraserType == 3) {
                        eraserRadioType3.setChecked(true);
                    }
                    eraserRadioType3.setOnClickListener(viewOnClickListener);
                    eraserRadioType2.setOnClickListener(viewOnClickListener);
                    TextSizeHelper.adjustRadioButtonText(16.0F, eraserRadioType2);
                    TextSizeHelper.adjustRadioButtonText(16.0F, eraserRadioType3);
                }
                clearCanvasView.setOnClickListener(viewOnClickListener);
                TextSizeHelper.adjustTextViewText(16.0F, (HwTextView) contentView.findViewById(2131296852));
                break;
            }
            case 2131492947: { // Color Picker
                int currentColor = PreferenceStore.getInstance().getIntPref(-16777216, colorPreferenceKey);
                int paintBrush = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
                String hueKey = "pen_hue";
                String saturationKey = "pen_saturation";
                // Hue and saturation keys follow the stored brush, while the color key above
                // follows the live paint type. Brush 1 and unknown brushes use the pen keys.
                if (paintBrush == 2) {
                    hueKey = "ballpoint_hue";
                    saturationKey = "ballpoint_saturation";
                } else if (paintBrush == 3) {
                    hueKey = "pencil_hue";
                    saturationKey = "pencil_saturation";
                } else if (paintBrush == 4) {
                    hueKey = "marker_hue";
                    saturationKey = "marker_saturation";
                }

                PaletteState.setLastColor(currentColor);
                PaletteState.setCurrentColor(currentColor);
                PaletteState.hueKey = hueKey;
                PaletteState.saturationKey = saturationKey;

                subTabWidget = (HwSubTabWidget) contentView.findViewById(2131296819);
                SquarePalette squarePalette = (SquarePalette) contentView.findViewById(2131296803);
                contentView.findViewById(2131296823).setOnClickListener(
                        new ClickDispatcher(1, this));
                ((ScaleLayout) contentView.findViewById(2131296745)).
                        setOutSideTouchListener(new PaletteChangeListener(this));
                RainbowPalette rainbowPalette = (RainbowPalette) contentView.findViewById(2131296688);
                RGBContainer rgbContainer = (RGBContainer) contentView.findViewById(2131296724);
                AlphaSlider alphaSlider = (AlphaSlider) contentView.findViewById(2131296329);
                RecentColorView recentColorView = (RecentColorView) contentView.findViewById(2131296710);
                AlphaText alphaText = (AlphaText) contentView.findViewById(2131296330);
                recentColorView.setOnColorClickListener(new AdapterState(this, squarePalette,
                        rainbowPalette, rgbContainer, alphaSlider, alphaText));
                alphaSlider.setOnColorChangedListener(this.sliderColorListener);
                HwSubTabWidget mHwSubTabWidget = subTabWidget;
                if (mHwSubTabWidget != null) {
                    PaletteSubTabListener paletteSubTabListener = new PaletteSubTabListener(
                            this, squarePalette, rainbowPalette, rgbContainer);
                    mHwSubTabWidget.setFocusable(true);
                    HwSubTabWidget tabWidget = subTabWidget;
                    // Tabs are added only when the widget has none, so they are never duplicated.
                    // Their order, square 0, rainbow 1 and RGB 2, matches the positions checked in
                    // syncColorViews.
                    if (tabWidget != null && tabWidget.getSubTabCount() == 0) {
                        String rgbTabTitle = context.getResources().getString(2131624075);
                        String rainbowTabTitle = context.getResources().getString(2131624074);
                        String squareTabTitle = context.getResources().getString(2131624076);
                        tabWidget.addSubTab(tabWidget.newSubTab(squareTabTitle, paletteSubTabListener, null), 0, true);
                        tabWidget.addSubTab(tabWidget.newSubTab(rainbowTabTitle, paletteSubTabListener, null), 1, false);
                        tabWidget.addSubTab(tabWidget.newSubTab(rgbTabTitle, paletteSubTabListener, null), 2, false);
                    }
                    // Reopens the tab last saved in "color_style" (default 0), which is saved
                    // again on dismiss. The stored position must name an existing tab.
                    subTabWidget.getSubTabViewAt(PreferenceStore.getInstance().getIntPref(
                            0, "color_style")).callOnClick();
                }
                popupWindow.setOnDismissListener(() -> {
                    Thread.dumpStack();
                    PreferenceStore.getInstance().
                            putIntPref(this.subTabWidget.getSelectedSubTabPostion(), "color_style");
                });
                break;
            }
            case 2131492948: // auto-homing
                this.autoMinimizeSwitch = (HwSwitch) contentView.findViewById(2131296785);
                boolean autoMinimize = PreferenceStore.getInstance().getBooleanPref(
                        "ANNOTATION_NOTE_AUTOMATIC_SWITCH");
                this.autoMinimizeSwitch.setChecked(autoMinimize);
                contentView.findViewById(2131296786).setOnClickListener(viewOnClickListener);
                contentView.findViewById(2131296833).setOnClickListener(viewOnClickListener);
                break;
            default:
                break;
        }
        showPopupNearView(anchor);
    }

    private final View.OnClickListener toolClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public final void onClick(View view) {
            GlobalWriteLog.infoTagged("HnCommonWritingViewImpl ", "toolBar onClick viewId=" + view.getId());
            CommonWritingViewImpl presenter = CommonWritingViewImpl.this;
            // Taken from the live paint type before any action runs.
            String strokeName = CommonWritingViewImpl.getPaintStrokeName(presenter);
            // Whether the clicked view becomes the selected one among its siblings
            boolean selectable = true;
            // Clear canvas, auto-minimize and unknown ids leave the selection unchanged.
            switch (view.getId()) {
                case 2131296400:
                    CommonWritingViewImpl.showClearConfirmDialog(presenter);
                    selectable = false;
                    break;
                case 2131296620:
                    CommonWritingViewImpl.setEraserType(presenter, 2);
                    break;
                case 2131296702:
                    CommonWritingViewImpl.setEraserType(presenter, 3);
                    break;
                case 2131296786:
                    CommonWritingViewImpl.toggleAutoMinimize(presenter);
                    selectable = false;
                    break;
                case 2131296814:
                    setBrushStroke(presenter, strokeName, 0);
                    break;
                case 2131296815:
                    setBrushStroke(presenter, strokeName, 1);
                    break;
                case 2131296816:
                    setBrushStroke(presenter, strokeName, 2);
                    break;
                case 2131296817:
                    setBrushStroke(presenter, strokeName, 3);
                    break;
                case 2131296818:
                    setBrushStroke(presenter, strokeName, 4);
                    break;
                default:
                    selectable = false;
                    break;
            }
            ViewParent parent = view.getParent();
            // Only the clicked child becomes selected among its LinearLayout siblings; views with
            // any other parent are left as they are.
            if (selectable && (parent instanceof LinearLayout)) {
                LinearLayout linearLayout = (LinearLayout) parent;
                int childCount = linearLayout.getChildCount();
                int indexOfChild = linearLayout.indexOfChild(view);
                for (int i = 0; i < childCount; i++) {
                    linearLayout.getChildAt(i).setSelected(i == indexOfChild);
                }
            }
        }
    };
    //颜色选择监听器
    private final PaletteChangeListener sliderColorListener = new PaletteChangeListener(this);

    public final void createToolManager(ViewGroup container) {
        toolManager = new FloatToolManager();
        toolManager.show(container);
    }

    public final ZoomLayout createPaintView(AttributeSet attrs, int defStyle) {
        GlobalWriteLog.infoTagged("HnCommonWritingViewImpl ", "PaintView init begin with [sets and style]");

        paintLayout = new HnCommonPaintLinearLayout(context, attrs, defStyle);
        // Both layouts stay null until this runs, which is why most methods check
        // handWritingLayout.
        handWritingLayout = paintLayout.getPaintView();
        zoomLayout = new ZoomLayout(context);
        zoomLayout.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        zoomLayout.addView(paintLayout);
        Drawable drawable = context.getResources().getDrawable(2131231173, null);
        zoomLayout.setBackground(drawable);
        zoomLayout.setPadding(2, 2, 2, 0);
        return zoomLayout;
    }

    public final boolean isNoteEmpty() {
        // Counts as empty when there is no paint view.
        return handWritingLayout != null ? handWritingLayout.isNoteEmpty() : true;
    }

    public final void applyPaintBrush(int toolIndex, String strokePrefKey) {
        if (handWritingLayout != null) {
            if (PreferenceStore.getInstance().getIntPref(1, "paintBrush") == 5) {
                handWritingLayout.resetPaintState();
            }
            handWritingLayout.setPaint(toolIndex);
        }
        //搜索使用过的笔刷笔锋
        int penStroke = PencilUtils.getPencilStateForKey(context, strokePrefKey);
        if (handWritingLayout != null) {
            handWritingLayout.setPaintStroke(penStroke, true);
        }

        String colorPreferenceKey;
        if (toolIndex == 2) {
            colorPreferenceKey = "ball_color";
        } else if (toolIndex == 3) {
            colorPreferenceKey = "pencil_color";
        } else if (toolIndex == 4) {
            colorPreferenceKey = "marker_color";
        } else {
            colorPreferenceKey = "pen_color";
        }

        // This method does not store "paintBrush", so applyPaintColor updates the menu for the
        // previously stored brush. If that stored brush is 5, no color is applied at all.
        applyPaintColor(PreferenceStore.getInstance().getIntPref(-16777216, colorPreferenceKey));
        dismissPopupWindows();
    }

    public final void setMagicColor1() {
        applyPaintColor(context.getColor(R.color.magic_color_1));
    }

    public final int applyBrushColor(int toolIndex, String strokePrefKey) {
        if (handWritingLayout != null) {
            handWritingLayout.setViewVisibility(0);
            if (PreferenceStore.getInstance().getIntPref(1, "paintBrush") == 5) {
                handWritingLayout.resetPaintState();
            }
            handWritingLayout.setPaint(toolIndex);
        }
        int penStroke = PencilUtils.getPencilStateForKey(context, strokePrefKey);
        if (handWritingLayout != null) {
            handWritingLayout.setPaintStroke(penStroke, true);
        }
        String colorPreferenceKey;
        if (toolIndex == 2) {
            colorPreferenceKey = "ball_color";
        } else if (toolIndex == 3) {
            colorPreferenceKey = "pencil_color";
        } else if (toolIndex == 4) {
            colorPreferenceKey = "marker_color";
        } else {
            colorPreferenceKey = "pen_color";
        }
        // The brush is stored before applyPaintColor, which reads "paintBrush", so the menu and
        // color follow the new tool.
        PreferenceStore.getInstance().putIntPref(toolIndex, "paintBrush");
        int paintColor = PreferenceStore.getInstance().getIntPref(-16777216, colorPreferenceKey);
        applyPaintColor(paintColor);
        dismissPopupWindows();
        return paintColor;
    }

    public final void setPaintBrushType(int brushType) {
        // Type 5 resets paint state and takes the remembered brush from "lastPaintBrush"; any
        // other type is remembered as given. The paint is always switched to 0 afterwards.
        if (brushType == 5) {
            if (handWritingLayout != null) {
                handWritingLayout.resetPaintState();
            }
            lastBrushType = readPaintPreference("lastPaintBrush");
        } else {
            lastBrushType = brushType;
        }
        if (handWritingLayout != null) {
            handWritingLayout.setPaint(0);
        }
    }

    public final void setMagicColor4() {
        applyPaintColor(context.getColor(R.color.magic_color_4));
    }

    public final void enableLassoMode() {
        int paintType = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        HandWritingLayout handWritingLayout = this.handWritingLayout;
        // The live paint type overrides the stored one. When it is already 5 nothing changes, and
        // type 0 falls back to "lastPaintBrush".
        if (handWritingLayout != null) {
            paintType = handWritingLayout.getPaintType();
        }
        if (paintType != 5) {
            if (paintType == 0) {
                lastBrushType = readPaintPreference("lastPaintBrush");
            } else {
                lastBrushType = paintType;
            }
            HandWritingLayout paintView = this.handWritingLayout;
            if (paintView != null) {
                paintView.setPaint(5);
            }
        }
    }

    public final void setMagicColor8() {
        applyPaintColor(context.getColor(R.color.magic_color_8));
    }

    public final void redoStroke() {
        if (handWritingLayout != null) {
            handWritingLayout.redo();
        }
    }

    public final void updateUndoRedoState() {
        boolean hasRedo = false;
        boolean hasUndo = false;
        if (handWritingLayout != null) {
            hasRedo = handWritingLayout.canRedo();
            hasUndo = handWritingLayout.canUndo();
        }

        // Requires a tool manager. Without a paint view, both buttons are disabled.
        toolManager.setRedoEnabled(hasRedo);
        toolManager.setUndoEnabled(hasUndo);
    }

    public final void undoStroke() {
        if (handWritingLayout != null) {
            handWritingLayout.undo();
        }
    }

    public final void resetToolManager(ViewGroup container) {
        FloatToolManager toolManager = this.toolManager;
        if (toolManager != null) {
            // The old manager's out animation starts before it is replaced. initPaintView then
            // rebinds the listener and reapplies the stored brush.
            toolManager.playToolOutAnimation();
            this.toolManager = null;
        }
        createToolManager(container);
        initPaintView();
    }

    public final void restorePaintBrush() {
        int prefValue = PreferenceStore.getInstance().getIntPref(1, "paintBrush");
        // A stored brush of 0 or 5 is replaced by the remembered brush on stylus devices and by 1
        // otherwise. Other values are kept.
        if (prefValue == 0 || prefValue == 5) {
            if (GlobalWriteUtils.isStylusSupported()) {
                PreferenceStore.getInstance().putIntPref(lastBrushType, "paintBrush");
            } else {
                PreferenceStore.getInstance().putIntPref(1, "paintBrush");
            }
        }
    }

    public final boolean saveEntFile(String path) {
        if (handWritingLayout != null) {
            try {
                // Returns false when there is no paint view or when the save throws.
                return handWritingLayout.savePathInfoToEnt(path);
            } catch (Exception e) {
                GlobalWriteLog.infoTagged("HnCommonWritingViewImpl ", "save ent file err");
            }
        }
        return false;
    }

    public final void setBackgroundBitmap(Bitmap bitmap, boolean offsetStroke) {
        if (handWritingLayout != null) {
            handWritingLayout.setBackgroundBitmap(bitmap, offsetStroke);
        }
    }

    public final void toggleLasso() {
        if (handWritingLayout == null) {
            return;
        }

        // Type 0 switches back to "lastPaintBrushIncludeLasso" through the tool manager. Any other
        // type switches to 0 and stores it.
        if (handWritingLayout.getPaintType() == 0) {
            //Change paint type to previous paint type
            int lastPaint = readPaintPreference("lastPaintBrushIncludeLasso");
            toolManager.dispatchAnnotationAction(this, lastPaint);
        } else {
            toolManager.dispatchAnnotationAction(this, 0);
            handWritingLayout.setPaint(0);
            PreferenceStore.getInstance().putIntPref(0, "paintBrush");
        }
    }

    public final void hidePopups() {
        dismissPopupWindows();
    }

    /**
     * Runs a board action by name, "undo" or "redo"; any other name is not handled.
     */
    public final boolean performAction(String action) {
        if ("undo".equals(action)) {
            undoStroke();
            return true;
        }
        if ("redo".equals(action)) {
            redoStroke();
            return true;
        }
        return false;
    }

    public final Rect getContentRange() {
        Rect contentRange = new Rect();
        // Returns an empty Rect, never null, when there is no paint view.
        if (handWritingLayout == null) {
            GlobalWriteLog.infoTagged("HnCommonWritingViewImpl ", "getCommonContentRange error. mPaintView is null");
        } else {
            contentRange = handWritingLayout.getContentRange();
        }

        return contentRange;
    }

    public final int getMaxScrollHeight() {
        return handWritingLayout != null ? handWritingLayout.getMaxScrollHeight() : 0;
    }

    public final HwScrollView getPaintScrollView() {
        return paintLayout == null ? null : paintLayout.getPaintScrollView();
    }

    public final HandWritingLayout getPaintView() {
        return handWritingLayout;
    }

    public final void getThumbnail(Bitmap bitmap, RectF zoomRect) {
        if (handWritingLayout != null) {
            handWritingLayout.getThumbnail(bitmap, zoomRect);
        }
    }

    public final FloatToolManager getToolManager() {
        return toolManager;
    }

}
