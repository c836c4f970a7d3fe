package com.hihonor.uikit.phone.hnfloatingcapsule.widget;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;

/**
 * ColumnLayout of capsule
 *
 */
public class CapsuleColumnLayout extends HnShadowLayout {
    private HwColumnSystem columnSystem;

    private int columnCount = DEFAULT_COLUMN_COUNT;

    private static final int DEFAULT_COLUMN_COUNT = 3;

    private static final int MEDIUM_COLUMN_COUNT = 2;

    private static final int LARGE_COLUMN_COUNT = 4;

    private static final float FONT_SCALE_THRESHOLD = 1.15F;

    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "com.hihonor.android.os.SystemPropertiesEx";

    private static final String INIT_DPI_KEY = "init_dpi";

    private static final String DPI_PROPERTY_KEY = "persist.sys.dpi";

    private static final String GET_INT_METHOD = "getInt";

    public CapsuleColumnLayout(Context context) {
        this(context, null);
    }

    public CapsuleColumnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        columnSystem = new HwColumnSystem(context, DEFAULT_COLUMN_COUNT);
        setShadowType(0);
        boolean isVertical = true;
        // A font scale above 1.15 always widens the capsule to four columns.
        if (context.getResources().getConfiguration().fontScale > FONT_SCALE_THRESHOLD) {
            columnCount = LARGE_COLUMN_COUNT;
        } else {
            int density = Settings.Secure.getInt(context.getContentResolver(), INIT_DPI_KEY, 0);
            // Reads persist.sys.dpi through reflection. A failed call or a non-Integer result
            // keeps the default of three columns.
            Object tempInt = HwReflectUtil.callMethod(null, GET_INT_METHOD,
                    new Class[]{String.class, int.class}, new Object[]{DPI_PROPERTY_KEY, 0},
                    SYSTEM_PROPERTIES_CLASS_NAME);
            // Four columns only when init_dpi is positive and the read value is strictly greater
            // than it. A missing setting (0) or an equal value keeps three.
            if (density <= 0 || !(tempInt instanceof Integer) || (Integer) tempInt <= density) {
                isVertical = false;
            }
            if (isVertical) {
                columnCount = LARGE_COLUMN_COUNT;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Column width plus the shadow on both sides. For example, 300 + 2 * 8 = 316 px.
        float capsuleWidth = columnSystem.getColumnWidth(columnCount) + getShadowElevation() * 2;
        // Only narrows: if the parent offers less than the capsule width, the original spec is
        // kept unchanged.
        int localWidthSpec = widthSize > capsuleWidth ? MeasureSpec.makeMeasureSpec(
                (int) capsuleWidth, widthMode) : widthMeasureSpec;
        super.onMeasure(localWidthSpec, heightMeasureSpec);
    }
}
