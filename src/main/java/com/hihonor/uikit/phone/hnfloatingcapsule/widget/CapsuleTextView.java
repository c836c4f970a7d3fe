package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.hihonor.uikit.phone.hnfloatingcapsulepattern.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * TextView of capsule
 *
 */
public class CapsuleTextView extends HwTextView {
    private static final int INVALID = -1;

    private TextPaint mTextPaint;

    private float mMinSize;

    private float mSizeStep;

    private float maxHeightLimit;

    private float mBaseSize = INVALID;

    private float mFittedSize = INVALID;

    public CapsuleTextView(Context context) {
        this(context, null);
    }

    public CapsuleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // do user define attributes init
        initAttributes(attrs);
        // Read after initAttributes. If either value is not positive, autoSizeText leaves the text
        // size alone.
        mMinSize = context.getResources().getDimension(R.dimen.capsule_text_auto_size_min_text_size);
        mSizeStep = context.getResources().getDimension(R.dimen.capsule_text_auto_size_step_granularity);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CapsuleTextView);
        if (array == null) {
            return;
        }

        try {
            maxHeightLimit = array.getDimension(R.styleable.CapsuleTextView_maxHeight, 0);
        } finally {
            array.recycle();
        }
    }

    /**
     * The height budget is the smallest of the spec height, getMaxHeight (unless -1) and
     * maxHeightLimit (unless 0), minus the total vertical padding. For example, spec 60, max 50,
     * limit 40 and padding 8 give 32 px.
     */
    private void fitTextToHeight(int contentHeight) {
        int maxHeight = getMaxHeight();
        int actualHeight = maxHeight == INVALID || maxHeight >= contentHeight ? contentHeight : maxHeight;
        actualHeight = maxHeightLimit == 0 || actualHeight <= maxHeightLimit ? actualHeight : (int) maxHeightLimit;
        int targetHeight = actualHeight - getTotalPaddingBottom() - getTotalPaddingTop();
        // If padding exceeds the available height, the text size is left unchanged.
        if (targetHeight < 0) {
            return;
        }

        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
        }
        // A scratch copy of the current paint, so trial sizes never alter the paint used for
        // drawing.
        mTextPaint.set(getPaint());
        autoSizeText(targetHeight);
    }

    private boolean needAutoSize(float textHeight, int targetHeight, float textSize) {
        return textHeight > targetHeight && textSize > mMinSize;
    }

    private void autoSizeText(int targetHeight) {
        if (mMinSize <= 0 || mSizeStep <= 0) {
            return;
        }
        float textSize = getTextSize();
        if (textSize != mFittedSize) {
            mBaseSize = textSize;
        }
        textSize = mBaseSize;
        mTextPaint.setTextSize(textSize);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float bottom = metrics.bottom;
        float top = metrics.top;
        float actualHeight = bottom - top;
        // Shrinks by mSizeStep until the font's top-to-bottom height fits or the size reaches
        // mMinSize. The last step can drop below the minimum.
        while (needAutoSize(actualHeight, targetHeight, textSize)) {
            textSize -= mSizeStep;
            mTextPaint.setTextSize(textSize);
            metrics = mTextPaint.getFontMetrics();
            bottom = metrics.bottom;
            top = metrics.top;
            actualHeight = bottom - top;
        }
        // Clamps any overshoot back to mMinSize. Pixels are used because both dimensions were read
        // in pixels.
        mFittedSize = textSize < mMinSize ? mMinSize : textSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mFittedSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lastHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Runs before super.onMeasure so measuring uses the reduced size. Each pass starts from
        // the size set before fitting, so the text can grow back when more height is available.
        fitTextToHeight(lastHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
