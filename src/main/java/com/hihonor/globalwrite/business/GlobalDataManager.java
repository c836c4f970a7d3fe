package com.hihonor.globalwrite.business;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import app.accessibility.AppUtils;
import app.accessibility.GlobalWriteLog;
import app.accessibility.PencilUtils;
import app.accessibility.WriteReporter;
import app.task.FindFocusTask;

import com.hihonor.featurelayer.sharedfeature.stylus.custom.GestureResult;
import com.hihonor.globalwrite.business.bean.AccessibilityBean;
import com.hihonor.globalwrite.business.bean.HandleBean;
import com.hihonor.globalwrite.business.bean.StepBean;
import com.hihonor.globalwrite.service.WriteAccessibilityService;
import com.hihonor.globalwrite.service.WriteIME;
import com.hihonor.globalwrite.ui.InputInkViewHolderOversea;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state for pen writing: the pen event buffer, the undo and redo stacks for the
 * focused node, the water rects, and the links to the accessibility service, IME and ink views.
 * The region decides whether inputInkBiz or inputInkViewHolderOversea receives the UI calls.
 */
public final class GlobalDataManager {
    private static final String LINE_SEPARATOR = System.lineSeparator();

    private static final Object LOCK = new Object();
    private static volatile GlobalDataManager instance;
    private ArrayList<PointF> penPoints;
    private ArrayList penGestures;
    private ArrayList penEventTypes;
    private boolean isBuffering;
    private Context context;

    private String textBeforeCursor;
    private String textAfterCursor;

    private List<RectF> firstWaterRects;
    private List<RectF> secondWaterRects;

    private boolean isActive = false;
    private WriteAccessibilityService accessibilityService;
    private WriteIME writeIme;
    private InputInkController inputInkBiz;
    private boolean isAccepting = true;
    private boolean isBusy = false;
    private MainHandler mainHandler;
    private ArrayList undoSteps;
    private ArrayList redoSteps;
    private int lastNodeHash = -1;
    private long lastActionTime;
    private StepBean initialStep;
    private StepBean currentStep;
    private int gestureState = 0;
    private AccessibilityBean currentAccessibilityBean;
    private int multiBarHeight;
    private boolean isPenConnected = PencilUtils.isPencilConnected();
    private boolean isScreenOn = true;
    private int hintLength;

    private InputInkViewHolderOversea inputInkViewHolderOversea;

    private GlobalDataManager() {
        undoSteps = new ArrayList();
        redoSteps = new ArrayList();
    }

    /**
     * Get global data manager single instance
     *
     * @return single instance
     */
    public static GlobalDataManager getInstance() {
        // Double-checked locking. instance is volatile, so another thread never sees a half-built
        // object.
        if (instance == null) {
            synchronized (GlobalDataManager.class) {
                if (instance == null) {
                    instance = new GlobalDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a pen point from the scaled view into window coordinates in place, so the caller's
     * PointF changes. With a scale below 0.99 and both rects present, the point is taken relative
     * to one rect's origin, divided by the scale and re-anchored at the other rect's origin; the
     * terms added after the division cancel down to that. A null bean leaves the point as it is.
     */
    private static void mapPointToWindow(PointF point, AccessibilityBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getScale() < 0.99f && bean.getRectF() != null && bean.getNoScaleRectF() != null) {
            // From API 33 the offset is measured from the no-scale rect and re-anchored at the
            // scaled rect: x' = (x - noScale.left) / scale + rect.left. Below 33 the two rects
            // swap roles. Example on 33+: scale 0.5, noScale.left 100, rect.left 40 and x 150 give
            // (150 - 100) / 0.5 + 40 = 140.
            if (Build.VERSION.SDK_INT >= 33) {
                point.x -= bean.getNoScaleRectF().left;
                point.y -= bean.getNoScaleRectF().top;
                point.x = point.x / bean.getScale();
                point.y = point.y / bean.getScale();
                point.x += bean.getRectF().left - bean.getNoScaleRectF().left;
                point.y += bean.getRectF().top - bean.getNoScaleRectF().top;
                point.x += bean.getNoScaleRectF().left;
                point.y += bean.getNoScaleRectF().top;
            } else {
                point.x -= bean.getRectF().left;
                point.y -= bean.getRectF().top;
                point.x = point.x / bean.getScale();
                point.y = point.y / bean.getScale();
                point.x += bean.getNoScaleRectF().left - bean.getRectF().left;
                point.y += bean.getNoScaleRectF().top - bean.getRectF().top;
                point.x += bean.getRectF().left;
                point.y += bean.getRectF().top;
            }
        } else {
            // An unscaled bean only shifts y by the bean offset; x is not changed.
            point.y += bean.getOffsetY();
        }
    }

    /**
     * Pulls a rect toward the window origin by the bean scale, in place. A null or empty rect, or
     * a null bean, leaves the rect unchanged.
     */
    private static void mapRectToWindow(RectF rect, AccessibilityBean bean) {
        if (rect == null || rect.isEmpty() || bean == null) {
            return;
        }

        RectF windowRect = bean.getWindowRectF();
        if (bean.getScale() < 0.99f && windowRect != null) {
            // Example: window left 0, rect left 200 and scale 0.5 give a left edge of 100. The top
            // edge adds the bean offset before scaling.
            rect.left = windowRect.left + (rect.left - windowRect.left) * bean.getScale();
            rect.top = windowRect.top + (rect.top + bean.getOffsetY() - windowRect.top)
                    * bean.getScale();
            rect.right = windowRect.left + (rect.right - windowRect.left) * bean.getScale();
            rect.bottom = windowRect.top
                    + (rect.bottom - windowRect.top) * bean.getScale();
        } else {
            rect.top += bean.getOffsetY();
        }
    }

    /**
     * Never returns null; a null list gives an empty one.
     */
    private static ArrayList toRectFs(List<Rect> rects) {
        ArrayList rectFs = new ArrayList();
        if (rects != null) {
            for (Rect rect : rects) {
                rectFs.add(new RectF(rect.left, rect.top, rect.right, rect.bottom));
            }
        }
        return rectFs;
    }

    /**
     * Returns the index just past the last non-whitespace character, or 0 for empty or
     * all-whitespace text. trim removes the trailing whitespace, so the last occurrence of the
     * trimmed last character is that character itself. Example: "ab  " gives 2. extractedText must
     * not be null.
     */
    private static int getLastCharEnd(ExtractedText extractedText) {
        if (TextUtils.isEmpty(extractedText.text)) {
            return 0;
        }
        String realText = extractedText.text.toString();
        String realTextTrim = realText.trim();
        if (TextUtils.isEmpty(realTextTrim)) {
            return 0;
        }
        String newLastChar = realTextTrim.substring(realTextTrim.length() - 1);
        return realText.lastIndexOf(newLastChar) + 1;
    }

    /**
     * Builds the private command bundle for one pen event. It is sent only when an input
     * connection exists. pathPointF is mapped in place, so buffered points replayed through here
     * are changed as well.
     */
    private void sendGestureRequest(GestureResult result, int eventType,
            PointF pathPointF, int isBuffered) {
        Bundle bundle = new Bundle();
        bundle.putInt("KSP_KEY_EVENT_TYPE", eventType);
        bundle.putInt("KSP_REQUEST_TYPE", 3);
        bundle.putInt("KSP_KEY_PATH_POINT_HISTORY", isBuffered);
        bundle.putBoolean("globalwrite_check_intersect", true);
        if (pathPointF != null) {
            mapPointToWindow(pathPointF, currentAccessibilityBean);
            bundle.putParcelable(
                    "KSP_KEY_PATH_POINTF", pathPointF);
        }
        final int defaultType = 0;
        // A null result, a missing path or type 8 is sent as type 0.
        int gestureType =
                result != null && result.getPath() != null && result.getType() != defaultType
                        && result.getType() != 8 ? result.getType() : defaultType;
        // Event type 0 starts a new stroke and clears the sticky gesture state.
        if (eventType == 0) {
            this.gestureState = 0;
        } else {
            // Types 5 and 6 are sent as 10, and type 7 as 3.
            if (gestureType == 5 || gestureType == 6) {
                gestureType = 10;
            } else if (gestureType == 7) {
                gestureType = 3;
            }
            final int deleteType = 1;
            // Once a stroke is classed as 1, 10, 9 or 2, that class sticks. Later events of the
            // same stroke report it unless their own type is 3 or 4.
            if (gestureType == deleteType) {
                this.gestureState = deleteType;
            } else if (gestureType == 10 || gestureType == 9
                    || gestureType == 2) {
                this.gestureState = gestureType;
            }
            final int gestureState = this.gestureState;
            if (gestureState != 0 && gestureType != 3
                    && gestureType != 4) {
                gestureType = gestureState;
            }
        }
        final int combineType = 4;
        // Types 4 and 3 also carry the gesture center, mapped into window coordinates. A missing
        // center is sent as (0, 0).
        if (gestureType == combineType || gestureType == 3) {
            PointF point =
                    result != null ? result.getCenterPoint() : new PointF();
            if (point == null) {
                point = new PointF();
            }
            mapPointToWindow(point, currentAccessibilityBean);
            bundle.putFloat("KSP_KEY_POINT_X", point.x);
            bundle.putFloat("KSP_KEY_POINT_Y", point.y);
        }
        bundle.putInt("KSP_KEY_GESTURE_TYPE", gestureType);
        final String writeDataManager = "GlobalDataManager";
        if (eventType == 2) {
            GlobalWriteLog.infoTagged(writeDataManager,
                    "sendGestureRequest gestureType:" + gestureType + " bundle:" + bundle.toString());
        }
        // Event type 2 clears isBusy, whichever path set it.
        if (eventType == 2) {
            isBusy = false;
        }
        if (writeIme != null && writeIme.getCurrentInputConnection() != null) {
            writeIme.getCurrentInputConnection()
                    .performPrivateCommand("KSP_ACTION_PRIVATE_COMMAND_REQUEST",
                            bundle);
        }
    }

    /**
     * Re-reads the editor after undo or redo so currentStep holds the real text and selection
     * rather than the stored step. It pushes onto neither stack.
     */
    private void captureImeStep() {
        if (writeIme == null || writeIme.getCurrentInputConnection() == null) {
            return;
        }
        ExtractedText extractedText =
                writeIme.getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
        if (extractedText == null) {
            return;
        }
        currentStep = new StepBean();
        currentStep.setShowingHint(false);
        currentStep.setStart(extractedText.selectionStart);
        currentStep.setEnd(extractedText.selectionEnd);
        currentStep.setInputText(getTextWithoutHint(extractedText));
    }

    /**
     * Changes the editor from lastStep's text to newStep's text. It assumes the editor holds
     * lastStep's text starting at index 0. With no previous text, the new text is committed at the
     * cursor and the stored selection is restored. With no new text, everything from index 0 is
     * deleted.
     */
    private void applyStepChange(StepBean lastStep, StepBean newStep) {
        if (writeIme == null || writeIme.getCurrentInputConnection() == null) {
            return;
        }

        InputConnection iic = writeIme.getCurrentInputConnection();
        CharSequence lastInputText = lastStep == null ? null : lastStep.getInputText();
        CharSequence currentText = newStep == null ? null : newStep.getInputText();

        if (TextUtils.isEmpty(lastInputText)) {
            iic.commitText(currentText == null ? "" : currentText, 1);
            if (newStep != null) {
                iic.setSelection(newStep.getStart(), newStep.getEnd());
            }
        } else if (TextUtils.isEmpty(currentText)) {
            ExtractedText extractedText =
                    iic.getExtractedText(new ExtractedTextRequest(), 0);
            if (extractedText == null || extractedText.text == null) {
                return;
            }
            iic.setSelection(0, 0);
            iic.deleteSurroundingTextInCodePoints(0, extractedText.text.length());
        } else {
            // Common prefix case: the cursor goes after the shared prefix, the rest of the old
            // text is deleted forward, and the rest of the new text is committed. Example: "hello"
            // to "help" shares 3 characters, deletes 2 and commits "p".
            int count = Math.min(lastInputText.length(), currentText.length());
            String writeManager = "onStep:";
            int i;
            int sames;
            // Count the characters both texts share at the start
            for (i = 1, sames = 0; i <= count && lastInputText.toString().substring(i - 1, i)
                    .equals(currentText.toString().substring(i - 1, i)); ++sames) {
                ++i;
            }
            if (sames > 0 && Character.isHighSurrogate(lastInputText.charAt(sames - 1))) {
                --sames;
            }
            GlobalWriteLog.info(writeManager + sames);
            iic.setSelection(sames, sames);
            iic.deleteSurroundingText(0, lastInputText.length() - sames);
            CharSequence commitChar = currentText.subSequence(sames, currentText.length());
            iic.commitText(
                    currentText.subSequence(sames, currentText.length()), 1);
        }
    }

    /**
     * Update step from node info
     *
     * @param newStep the step to be updated
     * @param isFirst step is first
     */
    public void updateStepFromNode(StepBean newStep, boolean isFirst) {
        // Works on copies of both stacks and swaps them in under LOCK, so readers never see
        // half-changed lists. newStep must not be null.
        StepBean lastStep = currentStep;
        ArrayList newDoList = new ArrayList();
        ArrayList undoSteps2 = new ArrayList();
        if (redoSteps != null && redoSteps.size() > 0) {
            newDoList.addAll(redoSteps);
        }
        if (undoSteps != null && undoSteps.size() > 0) {
            undoSteps2.addAll(undoSteps);
        }
        final int handlerFlag = 101;
        // Text over 1000 characters is not tracked. Both stacks are emptied, currentStep is kept,
        // and message 101 disables undo and redo.
        if (!TextUtils.isEmpty(newStep.getInputText())
                && newStep.getInputText().length() > 1000) {
            GlobalWriteLog.infoTagged("OnStepChanged", "step text too long by node");
            newDoList.clear();
            undoSteps2.clear();
            synchronized (LOCK) {
                redoSteps = newDoList;
                undoSteps = undoSteps2;
            }
            if (mainHandler != null) {
                // Any pending message of the same kind is removed first, so only one stays queued.
                if (mainHandler.hasMessages(handlerFlag)) {
                    mainHandler.removeMessages(handlerFlag);
                }
                mainHandler.sendEmptyMessage(handlerFlag);
            }
            return;
        }
        // The first step for a node is pushed without comparison and leaves redo untouched.
        if (isFirst) {
            String writeBilltManager = "OnStepChanged";
            undoSteps2.add(newStep);
            GlobalWriteLog.infoTagged(writeBilltManager,
                    "onUpdateByNodeInfo Added in the new undo step");
        } else {
            String writeManager = "OnStepChanged";
            // Later steps are skipped when both texts are empty or the text is unchanged. A real
            // change is pushed and empties redo.
            if (lastStep == null || TextUtils.isEmpty(lastStep.getInputText())) {
                if (TextUtils.isEmpty(newStep.getInputText())) {
                    return;
                }
            } else if (lastStep.getInputText().toString().equals(newStep.getInputText().toString())) {
                return;
            }
            undoSteps2.add(newStep);
            GlobalWriteLog.infoTagged(writeManager,
                    "onUpdateByNodeInfo Added in the exist undo step");
            newDoList.clear();
        }
        synchronized (LOCK) {
            currentStep = newStep;
            redoSteps = newDoList;
            undoSteps = undoSteps2;
        }
        final int handlerTag = 102;
        if (mainHandler != null) {
            if (mainHandler.hasMessages(handlerTag)) {
                mainHandler.removeMessages(handlerTag);
            }
            mainHandler.sendEmptyMessage(handlerTag);
        }
    }

    /**
     * Strips the trailing hint that was measured on the first step. hintLength counts the trailing
     * characters after the last visible character at that first capture. The cut happens only when
     * at least that many trailing characters are present; otherwise the text comes back whole.
     */
    private String getTextWithoutHint(ExtractedText extractedText) {
        String inputText = "";
        if (TextUtils.isEmpty(extractedText.text)) {
            return inputText;
        }
        inputText = extractedText.text.toString();
        int lastCharEnd = getLastCharEnd(extractedText);
        int inputEnd = inputText.length() - lastCharEnd; // Length of the text after the last visible character
        if (inputEnd >= hintLength) {
            // inputEnd - hintLength + lastCharEnd equals length - hintLength. Example: "ab   "
            // with hintLength 2 keeps "ab ".
            inputText = inputText.substring(0, inputEnd - hintLength + lastCharEnd); // Remove hint
        }
        return inputText;
    }

    /**
     * Records the editor text as a step. Without an input connection or extracted text, it falls
     * back to FindFocusTask, which reports through the handler.
     */
    private void recordStep(boolean isFirst) {
        String writeBinessManager = "OnStepChanged";
        if (writeIme == null || writeIme.getCurrentInputConnection() == null) {
            if (mainHandler == null) {
                // The handler is created lazily on the looper of the calling thread and holds the
                // controller only weakly.
                mainHandler = new MainHandler(inputInkBiz);
            }
            TaskExecutor.execute(new FindFocusTask(
                    mainHandler, accessibilityService, isFirst));
            return;
        }
        ExtractedText extractedText = writeIme.getCurrentInputConnection()
                .getExtractedText(new ExtractedTextRequest(), 0);
        if (extractedText == null) {
            if (mainHandler == null) {
                mainHandler = new MainHandler(inputInkBiz);
            }
            TaskExecutor.execute(new FindFocusTask(
                    mainHandler, accessibilityService, isFirst));
            return;
        }
        final int wordCount = 1000;
        if (!TextUtils.isEmpty(extractedText.text)
                && extractedText.text.length() > wordCount) {
            GlobalWriteLog.infoTagged(writeBinessManager, "step text too long by ime");
            // Over 1000 characters, both stacks are emptied and both menu buttons disabled;
            // nothing is recorded.
            redoSteps.clear();
            undoSteps.clear();
            if (AppUtils.isChinaRegion()) {
                inputInkBiz.setMenuState(false, false);
            } else {
                inputInkViewHolderOversea.configureWindow(false, false);
            }
            return;
        }
        String writeNameManager = "OnStepChanged";
        int imeStart = extractedText.selectionStart;
        int imeEnd = extractedText.selectionEnd;
        StepBean newStep = new StepBean();
        String inputString = extractedText.text == null ? "" : extractedText.text.toString();
        // On the first capture, the whitespace after the last visible character is taken as the
        // hint and stored in hintLength for later steps. The step keeps only the text up to the
        // last visible character.
        if (isFirst) {
            int lastCharEnd = getLastCharEnd(extractedText);
            hintLength = inputString.length() - lastCharEnd;
            newStep.setShowingHint(false);
            newStep.setStart(imeStart);
            newStep.setEnd(imeEnd);
            newStep.setInputText(inputString.substring(0, lastCharEnd));
            currentStep = newStep;
            undoSteps.add(newStep);
        } else {
            newStep.setStart(imeStart);
            newStep.setEnd(imeEnd);
            String nodeText = getTextWithoutHint(extractedText);
            // Same rule as updateStepFromNode: skip when both texts are empty or when the
            // hint-stripped text equals currentStep's.
            if (currentStep == null || TextUtils.isEmpty(currentStep.getInputText())) {
                if (TextUtils.isEmpty(extractedText.text)) {
                    return;
                }
            } else if (currentStep.getInputText().toString().equals(nodeText)) {
                return;
            }
            newStep.setInputText(nodeText);
            newStep.setShowingHint(false);
            currentStep = newStep;
            undoSteps.add(newStep);
            GlobalWriteLog.infoTagged(
                    writeNameManager, "Added in the exist undo step");
            redoSteps.clear();
        }
        // After a step is recorded, undo is enabled and redo disabled.
        if (AppUtils.isChinaRegion()) {
            if (inputInkBiz != null) {
                inputInkBiz.setMenuState(true, false);
            }
        } else if (inputInkViewHolderOversea != null) {
            inputInkViewHolderOversea.configureWindow(true, false);
        }
    }

    /**
     * Record a step for the current accessibility node
     */
    public void recordNodeStep() {
        // isBusy is set during undo or redo and while writing is disabled, so edits this class
        // makes itself are not recorded as user steps.
        if (isBusy) {
            return;
        }

        if ((inputInkBiz == null) || (accessibilityService == null)) {
            return;
        }

        if (currentAccessibilityBean == null
                || currentAccessibilityBean.getNodeInfo() == null
                || currentAccessibilityBean.getNodeInfo().getClassName() == null) {
            String writeManager = "OnStepChanged";
            GlobalWriteLog.infoTagged(writeManager, "mCurrentAccessibilityBean is empty");
            return;
        }
        if (StepBlackListManager.getInstance().isInBlackList(currentAccessibilityBean)) {
            GlobalWriteLog.infoTagged("OnStepChanged", "isInStepBlackList");
            return;
        }
        // History belongs to one node, identified by hashCode; -1 means none has been seen yet. A
        // different node empties both stacks and records its first step.
        if (lastNodeHash == -1 || lastNodeHash != currentAccessibilityBean
                .getNodeInfo().hashCode()) {
            lastNodeHash = currentAccessibilityBean.getNodeInfo().hashCode();
            redoSteps.clear();
            undoSteps.clear();
            recordStep(true);
        } else {
            recordStep(false);
        }
    }

    /**
     * Get current node info's hashcode
     *
     * @return current hash code
     */
    public int getCurrentNodeHash() {
        int currentHash = -1;
        if (currentAccessibilityBean != null && currentAccessibilityBean
                .getNodeInfo() != null) {
            currentHash = currentAccessibilityBean.getNodeInfo().hashCode();
        }
        return currentHash;
    }

    /**
     * Record editor step by ime
     */
    public void recordEditorStep() {
        // Same rule keyed on the EditorInfo hash, sharing lastNodeHash with the node path.
        // writeIme and its editor info must not be null.
        if (lastNodeHash == -1 || lastNodeHash != writeIme.getCurrentInputEditorInfo()
                .hashCode()) {
            lastNodeHash = writeIme.getCurrentInputEditorInfo().hashCode();
            redoSteps.clear();
            undoSteps.clear();
            recordStep(true);
        } else {
            recordStep(false);
        }
    }

    /**
     * Action 1 disables writing and reloads the bean from the controller. Action 3 clicks the
     * current node only when it is important for accessibility. Any other value re-enables
     * writing, restores the static views and dismisses the menu.
     */
    public void onFloatMenuAction(int action) {
        if (action == 1) {
            GlobalDataManager.getInstance().setWriteEnabled(false);
            if (inputInkBiz == null) {
                return;
            } else {
                setCurrentAccessibilityBean(
                        inputInkBiz.getAccessibilityBean());
            }
        } else if (action == 3) {
            if (currentAccessibilityBean == null
                    || currentAccessibilityBean.getNodeInfo() == null) {
                return;
            }
            if (!currentAccessibilityBean.getNodeInfo().isImportantForAccessibility()) {
                return;
            }

            if (accessibilityService == null) {
                return;
            } else {
                accessibilityService.performClickAction(
                        currentAccessibilityBean.getNodeInfo());
            }
        } else {
            GlobalDataManager.getInstance().setWriteEnabled(true);
            if (GlobalDataManager.getInstance().inputInkBiz != null) {
                GlobalDataManager.getInstance().inputInkBiz.restoreStaticViews();
            }
            GlobalDataManager.getInstance().dismissMenu();
        }
    }

    /**
     * Push logPower
     *
     * @param onOff is open LogPower
     */
    public void pushLogPower(boolean onOff) {
        String writeBillManager = "GlobalDataManager";
        // context is set only through setWriteAccessibilityService.
        if (this.context == null) {
            Log.e(writeBillManager,
                    "GlobalDataManager pushLogPower mContext is null.");
            return;
        }

        GlobalWriteLog.infoTagged(writeBillManager,
                "LogPower.pushLogPower start:" + onOff);
        // The class is looked up by reflection, so its absence only ends in a logged error, as
        // does any other failure. push is static, hence the null receiver.
        try {
            String logPowerClassName = "com.hihonor.pgmng.log.LogPower";
            Class<?> objectClass = Class.forName(logPowerClassName);

            final int onEvent = 3513;
            final int offEvent = 3514;

            String methodPush = "push";
            final Method pushMethod = objectClass.getMethod(
                    methodPush, int.class, String.class);
            int id = onOff ? onEvent : offEvent;
            String packageName = this.context.getPackageName();
            pushMethod.invoke(null, id, packageName);
            GlobalWriteLog.infoTagged(writeBillManager,
                    "pushLogPower id:" + id + " packageName:" + packageName);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                InvocationTargetException ex) {
            GlobalWriteLog.errorTagged(writeBillManager,
                    "pushLogPower invoke Exception e:" + ex.getMessage());
        } catch (Exception ex) {
            GlobalWriteLog.errorTagged(writeBillManager,
                    "pushLogPower Exception e:" + ex.getMessage());
        }
    }

    /**
     * Hide the ink view
     */
    public void hideInkView() {
        if (!AppUtils.isChinaRegion() && inputInkViewHolderOversea != null) {
            inputInkViewHolderOversea.resetInputInkView();
        }
    }

    /**
     * Clear the pen ink frame
     */
    public void clearInk() {
        if (inputInkBiz != null) {
            inputInkBiz.resetInputInkView();
        }
    }

    /**
     * Set the cursor anchor info.
     * @param anchorInfo CursorAnchorInfo
     */
    public void setCursorAnchorInfo(CursorAnchorInfo anchorInfo) {
        if (inputInkBiz == null) {
            Log.e("GlobalDataManager",
                    "setCursorAnchorInfo() inputInkBiz is null.");
            return;
        }
        inputInkBiz.setCursorAnchorInfo(anchorInfo);
    }

    /**
     * Sets the stroke background color
     * @param color parameter
     */
    public void setInkMode(int color) {
        if (AppUtils.isChinaRegion()) {
            if (inputInkBiz != null) {
                inputInkBiz.setBackgroundColor(color);
            }
        } else if (inputInkViewHolderOversea != null) {
            inputInkViewHolderOversea.setContainerColor(color);
        }
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Set accepting
     * @param accepting is accepting
     */
    public void setAccepting(boolean accepting) {
        isAccepting = accepting;
    }

    /**
     * Reset isPenConnected
     *
     * @param isPenConnected true if pen is connected
     */
    public void setPenConnected(boolean isPenConnected) {
        Log.i("GlobalDataManager", "Setting isPenConnected to " + isPenConnected);
        this.isPenConnected = isPenConnected;
    }

    /**
     * Reset isScreenOn
     *
     * @param screenOn true if screen is on
     */
    public void setScreenOn(boolean screenOn) {
        Log.i("GlobalDataManager", "Setting isScreenOn to " + screenOn);
        this.isScreenOn = screenOn;
    }

    /**
     * Set multi bar height
     * @param multiBarHeight multi bar height
     */
    public void setMultiBarHeight(int multiBarHeight) {
        GlobalWriteLog.debugTagged("GlobalDataManager",
                "setMultiBarHeight height:" + multiBarHeight);
        this.multiBarHeight = multiBarHeight;
    }

    /**
     * Allow writing or not
     * @param enabled Enabled or not
     */
    public void setWriteEnabled(boolean enabled) {
        if (accessibilityService != null) {
            accessibilityService.setEventListening(enabled);
        }
        // Disabling writing also sets isBusy, which stops step recording until writing is
        // re-enabled or a type 2 pen event arrives.
        isBusy = !enabled;
    }

    /**
     * Sets the first water rect area
     *
     * @param rectFs rect list to set
     */
    public void setFirstWaterRects(ArrayList rectFs) {
        // The given RectFs are kept by reference and mapped in place with the bean that is current
        // at call time.
        firstWaterRects =  rectFs;
        if (firstWaterRects != null && firstWaterRects.size() > 0) {
            for (RectF firstWaterRect : firstWaterRects) {
                mapRectToWindow(firstWaterRect, currentAccessibilityBean);
            }
        }
    }

    /**
     * Sets the second water rect area
     *
     * @param rectFs rect list to set
     */
    public void setSecondWaterRects(ArrayList rectFs) {
        secondWaterRects =  rectFs;
        if (secondWaterRects != null && secondWaterRects.size() > 0) {
            for (RectF secondWaterRect : secondWaterRects) {
                mapRectToWindow(secondWaterRect, currentAccessibilityBean);
            }
        }
    }

    /**
     * Resume writing
     */
    public void restartInk() {
        if (AppUtils.isChinaRegion()) {
            if (inputInkBiz != null) {
                inputInkBiz.showStaticViews();
            }
        } else if (inputInkViewHolderOversea != null) {
                inputInkViewHolderOversea.show();
        }
    }

    /**
     * show the menu view
     */
    public void showMenuView() {
        if (inputInkBiz == null) {
            return;
        }
        RectF rectF = new RectF();
        if (currentAccessibilityBean != null) {
            rectF = new RectF(currentAccessibilityBean.getRectF());
        } else {
            GlobalWriteLog.warnTagged("GlobalDataManager", "showMenuView " +
                    "mCurrentAccessibilityBean == null");
        }
        if (rectF.isEmpty()) {
            GlobalWriteLog.warnTagged("GlobalDataManager", "showMenuView " +
                    "rectF.isEmpty");
            return;
        }
        inputInkBiz.showMenuView(rectF);
    }

    /**
     * Pause writing
     */
    public void pauseInk() {
        if (inputInkBiz != null) {
            inputInkBiz.selectNextStaticView();
        }
    }

    /**
     * Update static frame
     *
     * @param accessibilityBeans box list
     */
    public void setAccessibilityBeans(List<AccessibilityBean> accessibilityBeans) {
        if (inputInkBiz != null) {
            inputInkBiz.updateStaticViews(accessibilityBeans);
        }
    }

    /**
     * Update the water record area
     *
     * @param handleBeans records the bean list of the area
     */
    public void updateWaterRects(ArrayList handleBeans) {
        // Water rects are updated only while there is no input connection.
        if (writeIme != null && writeIme.getCurrentInputConnection() != null) {
            return;
        }
        if (firstWaterRects == null) {
            firstWaterRects = new ArrayList<RectF>();
        }
        if (secondWaterRects == null) {
            secondWaterRects = new ArrayList<RectF>();
        }
        if (handleBeans.isEmpty()) {
            return;
        }
        // New RectFs are built from each HandleBean, so mapping never changes the source rects.
        // handleBeans must not be null.
        ArrayList<HandleBean> newHandles = new ArrayList<>(handleBeans);

        final ArrayList<RectF> newFirstRect = new ArrayList<>();
        final ArrayList<RectF> newSecondRect = new ArrayList<>();
        final String writeDataManager = "GlobalDataManager";
        for (HandleBean handleBean : newHandles) {
            if (handleBean == null || handleBean.getListRect() == null) {
                continue;
            }

            // Type 1 goes to the first list and type 2 to the second. Other types are logged and
            // dropped.
            if (handleBean.getHandleType() == 1) {
                newFirstRect.addAll(toRectFs(handleBean.getListRect()));
            } else if (handleBean.getHandleType() == 2) {
                newSecondRect.addAll(toRectFs(handleBean.getListRect()));
            } else {
                String writeMessageManager = "waterRectFs type not know";
                GlobalWriteLog.infoTagged(writeDataManager, writeMessageManager);
            }
        }
        // The list contents are replaced and mapped under LOCK.
        synchronized (LOCK) {
            firstWaterRects.clear();
            firstWaterRects.addAll(newFirstRect);
            secondWaterRects.clear();
            secondWaterRects.addAll(newSecondRect);
            if (firstWaterRects != null && firstWaterRects.size() > 0) {
                for (RectF rectF : firstWaterRects) {
                    mapRectToWindow(rectF, currentAccessibilityBean);
                }
            }
            if (secondWaterRects != null && secondWaterRects.size() > 0) {
                for (RectF rectF : secondWaterRects) {
                    mapRectToWindow(rectF, currentAccessibilityBean);
                }
            }
        }
    }

    /**
     * Update ink frame mode
     * @param menuType menuType input mode
     */
    public void setInkStyle(int menuType) {
        if (inputInkBiz != null) {
            inputInkBiz.setMenuType(menuType);
        }
    }

    /**
     * Perform Action
     * @param action Action type
     */
    public void handleAction(int action) {
        // Actions within 500 ms of the previous one are dropped. A dropped call still refreshes
        // the timestamp, so repeated taps stay ignored until a 500 ms gap occurs. A negative gap,
        // after a clock change, passes through.
        int intervalLimit = 500;
        // Ignore actions that follow the previous one too quickly
        if (System.currentTimeMillis() - lastActionTime <= intervalLimit
                && System.currentTimeMillis() - lastActionTime >= 0) {
            lastActionTime = System.currentTimeMillis();
            return;
        }

        lastActionTime = System.currentTimeMillis();
        // Undo: the top undo step moves to redo. The new top becomes current, or initialStep (or
        // an empty step) when none is left. The editor is then changed from the popped text to the
        // current one.
        if (action == 1) {
            if (writeIme == null || writeIme.getCurrentInputConnection() == null) {
                return;
            }
            if (AppUtils.isChinaRegion()) {
                if (inputInkBiz == null || accessibilityService == null) {
                    return;
                }
                isBusy = true;
                StepBean lastStep;
                if (undoSteps != null && undoSteps.size() > 0) {
                    lastStep = (StepBean) undoSteps.remove(undoSteps.size() - 1);
                    redoSteps.add(lastStep);
                    if (undoSteps.size() == 0) {
                        currentStep = initialStep;
                        if (currentStep == null) {
                            currentStep = new StepBean();
                        }
                    } else {
                        currentStep = (StepBean) undoSteps.get(undoSteps.size() - 1);
                    }
                    applyStepChange(lastStep, currentStep);
                    if (inputInkBiz != null) {
                        inputInkBiz.setMenuState(undoSteps.size() > 0, true);
                    }
                }
            } else {
                if (inputInkViewHolderOversea == null) {
                    return;
                }
                isBusy = true;
                if (undoSteps != null && undoSteps.size() > 0) {
                    StepBean lastStep = (StepBean) undoSteps.remove(undoSteps.size() - 1);
                    redoSteps.add(lastStep);
                    if (undoSteps.size() == 0) {
                        currentStep = initialStep;
                        if (currentStep == null) {
                            currentStep = new StepBean();
                        }
                    } else {
                        currentStep = (StepBean) undoSteps.get(undoSteps.size() - 1);
                    }
                    applyStepChange(lastStep, currentStep);
                    inputInkViewHolderOversea.configureWindow(undoSteps.size() > 0, true);
                }
            }
            // The editor can end up differing from the stored step, so currentStep is re-read from
            // it.
            captureImeStep();
            isBusy = false;
        } else if (action == 2) {
            if (writeIme == null || writeIme.getCurrentInputConnection() == null) {
                return;
            }
            if (AppUtils.isChinaRegion()) {
                if (inputInkBiz == null || accessibilityService == null) {
                    return;
                }
                isBusy = true;
                StepBean lastStep;
                if (redoSteps != null && redoSteps.size() > 0) {
                    lastStep = (StepBean) redoSteps.remove(redoSteps.size() - 1);
                    undoSteps.add(lastStep);
                    applyStepChange(currentStep, lastStep);
                    if (inputInkBiz != null) {
                        inputInkBiz.setMenuState(true, redoSteps.size() > 0);
                    }
                    currentStep = lastStep;
                }
            } else {
                if (inputInkViewHolderOversea == null) {
                    return;
                }
                isBusy = true;
                StepBean lastStep;
                if (redoSteps != null && redoSteps.size() > 0) {
                    lastStep = (StepBean) redoSteps.remove(redoSteps.size() - 1);
                    undoSteps.add(lastStep);
                    applyStepChange(currentStep, lastStep);
                    inputInkViewHolderOversea.configureWindow(true, redoSteps.size() > 0);
                    currentStep = lastStep;
                }
            }
            captureImeStep();
            isBusy = false;
        } else if (action == 4) {
            if (writeIme == null || writeIme.getCurrentInputConnection() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("KSP_REQUEST_TYPE", 5);
            writeIme.getCurrentInputConnection()
                    .performPrivateCommand(
                            "KSP_ACTION_PRIVATE_COMMAND_REQUEST", bundle);
        } else if (action == 5) {
            if (writeIme == null || writeIme.getCurrentInputEditorInfo() == null) {
                return;
            }
            int imeOptions = writeIme.getCurrentInputEditorInfo().imeOptions;

            // Editors with this exact option value or this flag bit get an Enter key instead of an
            // editor action.
            if (imeOptions == 1207959557
                    || ((imeOptions & 0x40000000) != 0)) {
                sendKey(KeyEvent.KEYCODE_ENTER);
                return;
            }
            if (writeIme.getCurrentInputConnection() != null) {
                // Only the low byte of imeOptions is passed as the editor action.
                writeIme.getCurrentInputConnection()
                        .performEditorAction(imeOptions & 0xff);
            }
        } else if (action == 6) {
            sendKey(KeyEvent.KEYCODE_SPACE);
        } else if (action == 7) {
            sendKey(KeyEvent.KEYCODE_DEL);
        } else if (action == 3) {
            try {
                Intent intent = new Intent();
                intent.setClassName(
                        "com.hihonor.stylus.floatmenu",
                        "com.hihonor.stylus.floatmenu.IntroduceMainActivity");
                // NEW_TASK lets the activity start from a context outside any activity task.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                if (AppUtils.isChinaRegion()) {
                    if (accessibilityService != null) {
                        accessibilityService.startActivity(intent);
                    }
                } else if (writeIme != null) {
                    writeIme.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                GlobalWriteLog.errorTagged("GlobalDataManager",
                        "ActivityNotFoundException");
            }
        }
    }

    private void sendKey(int keyCode) {
        if (writeIme != null) {
            InputConnection inputConnection = writeIme.getCurrentInputConnection();
            if (inputConnection != null) {
                // 62 is KeyEvent.KEYCODE_SPACE, so space is committed as text. Other keys are sent
                // as a down event, followed by an up event only if the down was accepted.
                if (keyCode == 62) {
                    inputConnection.commitText(" ", 1);
                } else if (inputConnection.sendKeyEvent(
                        new KeyEvent(0, keyCode))) {
                    inputConnection.sendKeyEvent(
                            new KeyEvent(1, keyCode));
                }
            }
        }
    }

    public void setServiceOverlay(boolean enable) {
        if (accessibilityService != null) {
            accessibilityService.setWriteEnabled(enable);
        }
    }

    public boolean hasRedoSteps() {
        return redoSteps != null && redoSteps.size() > 0;
    }

    public boolean hasUndoSteps() {
        return undoSteps != null && undoSteps.size() > 0;
    }

    public InputConnection getInputConnection() {
        if (writeIme == null) {
            String logTitle = "GlobalDataManager";
            Log.i(logTitle, "getInputConnection mWriteIme is null");
            return null;
        }
        return writeIme.getCurrentInputConnection();
    }

    /**
     * Get multi bar height
     * @return multi bar height
     */
    public int getMultiBarHeight() {
        return multiBarHeight;
    }

    /**
     * Ink is off while the pen is disconnected or the screen is off.
     */
    public boolean isInkDisabled() {
        return !isPenConnected || !isScreenOn;
    }

    public WriteAccessibilityService getAccessibilityService() {
        return accessibilityService;
    }

    public WriteIME getWriteIme() {
        return writeIme;
    }

    /**
     * Reset ink selection.
     */
    public void resetInkSelection() {
        if (inputInkBiz != null) {
            inputInkBiz.hideOtherStaticViews(-1);
        }
    }

    public void dismissMenu() {
        if (AppUtils.isChinaRegion()) {
            if (inputInkBiz != null) {
                inputInkBiz.hideInk();
            }
        } else {
            if (inputInkViewHolderOversea != null) {
                inputInkViewHolderOversea.hideContainer();
            }
        }
    }

    public void setMenuVisible(boolean visible) {
        if (AppUtils.isChinaRegion()) {
            if (inputInkBiz != null) {
                inputInkBiz.setMenuVisible(visible);
            }
        } else {
            if (inputInkViewHolderOversea != null) {
                inputInkViewHolderOversea.pausePresenter();
            }
        }
    }

    /**
     * Reads the old node hash before replacing the bean, so history survives when the same node is
     * set again.
     */
    public void setCurrentAccessibilityBean(AccessibilityBean currentAccessibilityBean) {
        int lastNodeHashCode = -1;
        if (this.currentAccessibilityBean != null) {
            AccessibilityNodeInfo node = this.currentAccessibilityBean.getNodeInfo();
            if (node != null) {
                lastNodeHashCode = node.hashCode();
            }
        }

        this.currentAccessibilityBean = currentAccessibilityBean;
        if (inputInkBiz != null) {
            inputInkBiz.setAccessibilityBean(currentAccessibilityBean);
        }
        String writeBinessManager = "GlobalDataManager";
        StringBuilder sb = new StringBuilder();
        sb.append("setCurrentAccessibilityBean mCurrentAccessibilityBean:");
        String resName = null;
        if (this.currentAccessibilityBean != null && this.currentAccessibilityBean.getNodeInfo() != null) {
            resName = this.currentAccessibilityBean.getNodeInfo().getViewIdResourceName();
        } else {
            resName = "null";
        }
        sb.append(resName);
        GlobalWriteLog.warnTagged(writeBinessManager, sb.toString());
        // A null bean is stored and passed on, but it leaves the stacks as they are.
        if (currentAccessibilityBean == null) {
            return;
        }
        if (undoSteps == null) {
            undoSteps = new ArrayList();
        }
        if (redoSteps == null) {
            redoSteps = new ArrayList();
        }
        AccessibilityNodeInfo nodeInfo = currentAccessibilityBean.getNodeInfo();
        // A new node, or a bean without node info, empties both stacks. It also captures the
        // editor content as initialStep, the state undo returns to once every step is undone.
        if (nodeInfo == null || lastNodeHashCode != nodeInfo.hashCode()) {
            undoSteps.clear();
            redoSteps.clear();
            initialStep = new StepBean();
            if (initialStep.getInputText() == null) {
                if (writeIme != null && writeIme.getCurrentInputConnection() != null) {
                    ExtractedText extractedText =
                            writeIme.getCurrentInputConnection().getExtractedText(
                                    new ExtractedTextRequest(),
                                    0);
                    if (extractedText != null && extractedText.text != null) {
                        initialStep.setStart(extractedText.selectionStart);
                        initialStep.setEnd(extractedText.selectionEnd);
                        initialStep.setInputText(getTextWithoutHint(extractedText));
                        initialStep.setShowingHint(false);
                    }
                }
            }
        }
        // The menu buttons follow the stacks, so both are disabled after a node change.
        if (inputInkBiz != null) {
            boolean undoEnable = undoSteps.size() > 0;
            boolean redoEnable = redoSteps.size() > 0;
            inputInkBiz.setMenuState(undoEnable, redoEnable);
        }
    }

    public void setCustomIme(WriteIME customIme) {
        this.writeIme = customIme;
    }

    public void setInputInkBiz(InputInkController inputInkBiz) {
        this.inputInkBiz = inputInkBiz;
    }

    /**
     * Set InputInkViewHolderOversea
     * @param inputInkViewHolderOversea inputInkView Holder
     */
    public void setInputInkViewHolderOversea(
            InputInkViewHolderOversea inputInkViewHolderOversea) {
        this.inputInkViewHolderOversea = inputInkViewHolderOversea;
    }

    public void setWriteAccessibilityService(
            WriteAccessibilityService serviceAccessibility) {
        this.accessibilityService = serviceAccessibility;
        if (serviceAccessibility != null) {
            // Only a non-null service replaces the context.
            context = serviceAccessibility.getApplicationContext();
        }
    }

    public boolean isAccepting() {
        return isAccepting;
    }

    public boolean isActiveState() {
        return isActive;
    }

    /**
     * Detect points in the region of the water row
     *
     * @param x dotted x coordinate
     * @param y dotted y coordinate
     * @return Whether it is in the rectangular area
     */
    public boolean isInWaterRect(float x, float y) {
        // x and y must be in window coordinates, because the stored rects have been mapped there.
        if (firstWaterRects != null && firstWaterRects.size() > 0) {
            for (RectF rectF : firstWaterRects) {
                if (rectF.contains(x, y)) {
                    return true;
                } else {
                    continue;
                }
            }
        }
        if (secondWaterRects != null && secondWaterRects.size() > 0) {
            for (RectF rectF : secondWaterRects) {
                if (rectF.contains(x, y)) {
                    return true;
                } else {
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * Press down touch screen event from ime.
     *
     * @param gestureResult stylus result
     * @param eventType     touch event type
     * @param originPoint   origin point
     * @return whether the event has been handled
     */
    public boolean onPenEvent(GestureResult gestureResult, int eventType, PointF originPoint) {
        // Without an input connection, the stroke is buffered from pen down (0) and the method
        // returns false, meaning not handled. Events that arrive before a pen down are dropped.
        if (writeIme == null || writeIme.getCurrentInputConnection() == null) {
            // Event type 2 ends buffering without sending anything. The buffered stroke is never
            // replayed, and the next pen down clears it.
            if (eventType == 2) {
                isBuffering = false;
                return false;
            }
            final int penDown = 0;
            if (eventType == penDown) {
                if (penPoints == null) {
                    penPoints = new ArrayList<PointF>();
                }
                penPoints.clear();
                if (penGestures == null) {
                    penGestures = new ArrayList();
                }
                penGestures.clear();
                if (penEventTypes == null) {
                    penEventTypes = new ArrayList();
                }
                penEventTypes.clear();
                isBuffering = true;
            }
            if (isBuffering) {
                // The caller's PointF is stored by reference and mapped in place when it is
                // replayed.
                penPoints.add(originPoint);
                penGestures.add(gestureResult);
                penEventTypes.add(eventType);
            }
            return false;
        }
        // When a connection appears mid-stroke, the buffered events are replayed in order, flagged
        // 1 as history. The current event then goes out flagged 0.
        if (isBuffering) {
            isBuffering = false;
            if (penEventTypes != null && penEventTypes.size() > 0) {
                for (int i = 0; i < penEventTypes.size(); i++) {
                    GestureResult gesture = (GestureResult) penGestures.get(i);
                    int event = (int) penEventTypes.get(i);
                    PointF point = (PointF) penPoints.get(i);
                    sendGestureRequest(gesture, event, point, 1);
                }
            }
        }
        sendGestureRequest(gestureResult, eventType, originPoint, 0);
        return true;
    }

    /**
     * Draw ink frame at the request of input method
     *
     * @param isScreenOn : isScreenOn
     * @param bundle      : intent
     */
    public void onGestureResult(boolean isScreenOn, Bundle bundle) {
        // Ink is drawn for every event. Text changes follow only for event type 2, with the screen
        // on and an input connection present.
        if (bundle == null) {
            return;
        }
        int eventType = bundle.getInt("KSP_KEY_EVENT_TYPE");
        int gestureType = bundle.getInt("KSP_KEY_GESTURE_TYPE");
        if (AppUtils.isChinaRegion()) {
            if (inputInkBiz != null) {
                inputInkBiz.postViewUpdate(eventType, gestureType, isScreenOn);
            }
        } else {
            if (inputInkViewHolderOversea != null) {
                inputInkViewHolderOversea.drawGesture(eventType, gestureType, isScreenOn);
            }
        }
        if (writeIme == null || writeIme.getCurrentInputConnection() == null) {
            return;
        }
        if (eventType != 2 || !isScreenOn) {
            return;
        }
        ExtractedText extractedText = null;
        // Types other than 3 and 4 are only reported; no text is changed here.
        if (gestureType != 3
                && gestureType != 4) {
            if (gestureType == 1) {
                WriteReporter.reportPenDownGestureDelete(context);
            } else if (gestureType == 2 || gestureType == 10
                    || gestureType == 9) {
                WriteReporter.reportPenDownGestureSelect(context);
            }
            return;
        }

        if (writeIme != null && writeIme.getCurrentInputConnection() != null) {
            extractedText =
                    writeIme.getCurrentInputConnection().getExtractedText(
                            new ExtractedTextRequest(), 0);
        }
        if (extractedText == null || TextUtils.isEmpty(extractedText.text)) {
            return;
        }
        String inputString = extractedText.text.toString();
        int cursorStart = extractedText.selectionStart;
        textBeforeCursor = "";
        textAfterCursor = "";
        // A cursor at or before 0, including -1, puts all the text after it. Example: "ab cd" with
        // cursor 2 gives "ab" before and " cd" after.
        if (cursorStart <= 0) {
            textAfterCursor = inputString;
        } else if (cursorStart >= inputString.length()) {
            textBeforeCursor = inputString;
        } else {
            textBeforeCursor = inputString.substring(0, cursorStart);
            textAfterCursor = inputString.substring(cursorStart);
        }

        boolean hasBlankOnRight = false;
        boolean hasBlankOnLeft = false;
        // Each blank check looks at one character, so LINE_SEPARATOR matches only when it is one
        // character long.
        if (!TextUtils.isEmpty(textAfterCursor) && textAfterCursor.length() > 0
                && (" ".equals(textAfterCursor.subSequence(0, 1).toString())
                || LINE_SEPARATOR
                .equals(textAfterCursor.subSequence(0, 1).toString()))) {
            hasBlankOnRight = true;
        }
        if (!TextUtils.isEmpty(textBeforeCursor) && textBeforeCursor.length() > 0) {
            String blankSpace = textBeforeCursor
                    .subSequence(textBeforeCursor.length() - 1, textBeforeCursor.length())
                    .toString();
            // A blank on the left also counts as a blank on the right, so split never inserts a
            // space beside a blank on either side.
            if (" ".equals(blankSpace) || LINE_SEPARATOR.equals(blankSpace)) {
                hasBlankOnLeft = true;
                hasBlankOnRight = true;
            }
        }
        // Split (3) inserts one space only where no blank borders the cursor. Combine (4) removes
        // one blank: the one before the cursor if present, else the one after.
        if (!hasBlankOnRight) {
            if (gestureType == 3) {
                WriteReporter.reportPenDownGestureSplit(context);
                writeIme.getCurrentInputConnection().commitText(" ", 1);
            }
        } else if (gestureType == 4) {
            WriteReporter.reportPenDownGestureCombine(context);
            if (hasBlankOnLeft) {
                writeIme.getCurrentInputConnection().deleteSurroundingText(1, 0);
            } else {
                writeIme.getCurrentInputConnection().deleteSurroundingText(0, 1);
            }
        }
    }

    /**
     * Input method identification completed, commit character input
     *
     * @param text : character
     */
    public void onRecognizeCompleted(String text) {
        // Recognized text is committed only when there is an input connection. Otherwise it is
        // dropped and only logged.
        WriteReporter.reportPenDownWrite(context);
        GlobalWriteLog.info("onRecognizeCompleted: recognize success");
        String logFlag = "GlobalDataManager";
        if (writeIme != null && writeIme.getCurrentInputConnection() != null) {
            GlobalWriteLog.infoTagged(logFlag,
                    "onRecognizeCompleted ime commit");
            writeIme.getCurrentInputConnection().commitText(text, 1);
        } else {
            if (writeIme == null) {
                GlobalWriteLog.warnTagged(logFlag,
                        "onRecognizeCompleted mWriteIME is null IME:");
            }
            if (writeIme != null && writeIme.getCurrentInputConnection() == null) {
                GlobalWriteLog.warnTagged(logFlag,
                        "onRecognizeCompleted getCurrentInputConnection is null IME:");
            }
            if (inputInkBiz != null && inputInkBiz.getAccessibilityBean() != null
                    && inputInkBiz.getAccessibilityBean().getNodeInfo() != null) {
                GlobalWriteLog.warnTagged(logFlag,
                        "current accessibility resourceName:"
                                + inputInkBiz.getAccessibilityBean()
                                .getNodeInfo().getViewIdResourceName()
                                + " className:"
                                + inputInkBiz.getAccessibilityBean().getNodeInfo()
                                .getPackageName()
                                + "/"
                                + inputInkBiz.getAccessibilityBean().getNodeInfo()
                                .getClassName());
            }
        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep the controller alive. Once
     * the controller is collected, messages do nothing.
     */
    private static final class MainHandler extends Handler {
        private WeakReference<InputInkController> inkBizRef;

        MainHandler(InputInkController inputInkBiz) {
            inkBizRef = new WeakReference<InputInkController>(inputInkBiz);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            InputInkController inputInkBiz = null;
            if (inkBizRef != null) {
                inputInkBiz = inkBizRef.get();
            }

            switch (msg.what) {
                // Steps were cleared
                case 101:
                    if (inputInkBiz != null) {
                        inputInkBiz.setMenuState(false, false);
                    }
                    return;
                // A new undo step was recorded
                case 102:
                    if (inputInkBiz != null) {
                        inputInkBiz.setMenuState(true, false);
                    }
                    return;
                default:
                    GlobalWriteLog.infoTagged("GlobalDataManager",
                            " MainHandler switch default ");
                    return;
            }
        }
    }
}
