// Stand-in for the device UI kit's HnShadow (not served by any registry): a helper that gives its
// host view an outline of its size so the platform casts its shadow.
package com.hihonor.uikit.hweffect.engine;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Shadow of a host view. The platform draws the shadow from the outline set here; the host's size
 * comes from {@link #onApplyViewSize(int, int)}.
 */
public class HnShadow {
    private final View host;

    private int width;

    private int height;

    public HnShadow(View host, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.host = host;
        host.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, width, height);
            }
        });
    }

    /**
     * Takes the host's new size and refreshes the outline.
     *
     * @param width  width in px
     * @param height height in px
     */
    public void onApplyViewSize(int width, int height) {
        this.width = width;
        this.height = height;
        host.invalidateOutline();
    }

    /**
     * Drawing hook of the host. The platform renders the shadow, so nothing is painted here.
     *
     * @param canvas host canvas
     */
    public void onDraw(Canvas canvas) {
    }
}
