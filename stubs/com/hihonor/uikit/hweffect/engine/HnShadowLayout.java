// Stand-in for the device UI kit's HnShadowLayout (not served by any registry): a FrameLayout
// that casts a platform shadow of a rounded outline.
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Frame layout with a shadow. The shadow level sets the elevation (4 dp per level) and the corner
 * radius rounds the outline that casts it.
 */
public class HnShadowLayout extends FrameLayout {
    private static final float ELEVATION_PER_LEVEL_DP = 4f;

    private int shadowType;

    private int shadowBaseType;

    private int shadowLevel;

    private float cornerRadius;

    public HnShadowLayout(Context context) {
        this(context, null);
    }

    public HnShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(getPaddingLeft(), getPaddingTop(), view.getWidth() - getPaddingRight(),
                        view.getHeight() - getPaddingBottom(), cornerRadius);
            }
        });
    }

    public void setShadowType(int shadowType) {
        this.shadowType = shadowType;
    }

    public void setShadowBaseType(int shadowBaseType) {
        this.shadowBaseType = shadowBaseType;
    }

    /**
     * Sets the shadow strength; 0 removes the shadow.
     *
     * @param shadowLevel level, 0 or more
     */
    public void setShadowLevel(int shadowLevel) {
        this.shadowLevel = Math.max(0, shadowLevel);
        setElevation(this.shadowLevel * ELEVATION_PER_LEVEL_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * Corner radius of the shadow outline.
     *
     * @param cornerRadius radius in px
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateOutline();
    }

    /**
     * Current shadow elevation.
     *
     * @return elevation in px
     */
    public float getShadowElevation() {
        return getElevation();
    }
}
