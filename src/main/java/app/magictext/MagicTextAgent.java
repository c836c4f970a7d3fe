package app.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.accessibility.GlobalWriteLog;

import com.hihonor.globalwrite.lasso.ocr.ResultConsumer;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Every public method checks isEnabled first, so a missing engine or an enable function that
 * answers false turns calls into no-ops that return false or an empty string.
 */
public final class MagicTextAgent {
    private Object engine;

    private Consumer dataWriteFunction;
    private Function dataReadFunction;
    private Function enableFunction;

    /**
     * The engine field is assigned only here, so with a null context the agent stays disabled for
     * its whole life.
     */
    public MagicTextAgent(Context context) {
        GlobalWriteLog.debug("MagicTextAgent::constructor" + hashCode());
        if (context == null) {
            GlobalWriteLog.warnTagged("MagicTextAgent", "methodName: [Constructor]," +
                    " paramName: [context] must be no-null");
            return;
        }
        engine = MagicTextLoader.createEngine(context);
    }

    /**
     * 初始化
     *
     * @param context Context
     */
    public void init(Context context) {
        GlobalWriteLog.debug("MagicTextAgent::init");
        if (!isEnabled()) {
            return;
        }
        MagicTextLoader.initEngine(engine, context);
    }

    /**
     * 释放
     */
    public final void release() {
        GlobalWriteLog.debug("MagicTextAgent::release");
        if (!isEnabled()) {
            return;
        }
        MagicTextLoader.releaseEngine(engine);
    }

    /**
     * 创建维格会话
     *
     * @param layout Window布局
     * @return 维格会话ID
     */
    public final String createSession(ViewGroup layout) {
        GlobalWriteLog.debug("MagicTextAgent::createSession");
        if (!isEnabled()) {
            // An empty string stands for no session, both here and when the engine call fails.
            return "";
        }
        return MagicTextLoader.createEngineSession(engine, layout);
    }


    /**
     * 销毁维格会话
     *
     * @param sessionId 会话Id
     */
    public final void destroySession(String sessionId) {
        GlobalWriteLog.debug("MagicTextAgent::destroySession");
        if (!isEnabled()) {
            return;
        }
        MagicTextLoader.destroyEngineSession(engine, sessionId);
    }

    /**
     * 一站式拉起界面
     *
     * @param sessionId 会话ID
     * @param bitmap    选中page的bitmap
     */
    public final void detectWithUi(String sessionId, Bitmap bitmap, String packageName) {
        GlobalWriteLog.debug("MagicTextAgent::detectWithUI::" + sessionId);
        if (!isEnabled()) {
            return;
        }
        // packageName becomes the engine's third String argument. The read and write functions
        // passed are the ones set before this call; replacing them later only changes the fields.
        MagicTextLoader.detectWithUiOn(engine, sessionId, bitmap, packageName, dataReadFunction, dataWriteFunction);
    }

    /**
     * 透传触摸事件
     *
     * @param sessionId   会话ID
     * @param motionEvent MotionEvent
     */
    public final void handleOnTouchEvent(MotionEvent motionEvent, String sessionId) {
        if (!isEnabled()) {
            return;
        }
        // This method takes the event first, but the loader takes the session ID first.
        MagicTextLoader.dispatchTouchEvent(engine, sessionId, motionEvent);
    }

    /**
     * 外部触摸事件拦截
     *
     * @param sessionId   会话ID
     * @param motionEvent MotionEvent
     */
    public final boolean isNeedInterruption(MotionEvent motionEvent, String sessionId) {
        if (!isEnabled()) {
            return false;
        }
        boolean isNeedInterruption = MagicTextLoader.isNeedInterruptionOn(engine, sessionId, motionEvent);
        return isNeedInterruption;
    }

    /**
     * 判断当前功能是否可用
     *
     * @return 是否可用
     */
    public final boolean isEnabled() {
        if (engine == null) {
            GlobalWriteLog.warnTagged("MagicTextAgent", "enableMagicText " + false + " " + "magicTextEngine "
                    + "== null");
            return false;
        }
        if (enableFunction == null) {
            return true;
        }
        // The function is applied to an empty string and its result is cast to boolean, so it must
        // return a non-null Boolean.
        boolean isEnable = (boolean) enableFunction.apply("");
        return isEnable;
    }

    public void setDataWriteFunction(Consumer consumer) {
        dataWriteFunction = consumer;
    }

    public void setDataReadFunction(Function function) {
        dataReadFunction = function;
    }

    public void setEnableFunction(Function function) {
        // The field is stored before the check because isEnabled consults the new function. A
        // function that answers false is kept but not bound to the engine.
        this.enableFunction = function;
        if (!isEnabled()) {
            return;
        }
        MagicTextLoader.bindEnableFunction(engine, enableFunction);
    }

    /**
     * 额外info传递
     *
     * @param extraInfo extraInfo
     * @param viewId    viewId
     * @param key       key
     */
    public final void putExtraInfo(String extraInfo, String viewId, String key) {
        if (!isEnabled()) {
            return;
        }
        // The loader takes viewId and key first and extraInfo last, unlike this method's order.
        MagicTextLoader.putExtraInfoOn(engine, viewId, key, extraInfo);
    }

    /**
     * 设置点击外部区域的回调
     */
    public final void setClickOutSideFunction(ResultConsumer resultConsumer,
                                              String sessionId) {
        if (!isEnabled()) {
            return;
        }
        MagicTextLoader.bindClickOutSideFunction(engine, resultConsumer, sessionId);
    }

    /**
     * @param ocrResultFunction OcrResultFunction
     */
    public void setOcrResultFunction(Consumer<String> ocrResultFunction) {
        if (!isEnabled()) {
            return;
        }
        MagicTextLoader.bindOcrResultFunction(engine, ocrResultFunction);
    }


    /**
     * 更新遮罩区域
     *
     * @param sessionId   会话ID
     * @param sourceRect  原始区域
     * @param targetRect  目标区域
     */
    public final void updateMaskViewRect(String sessionId, Rect sourceRect, Rect targetRect) {
        if (!isEnabled()) {
            return;
        }
        MagicTextLoader.updateMaskRect(engine, sessionId, sourceRect, targetRect);
    }
}
