package com.hihonor.globalwrite.lasso.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.globalwrite.R;

/**
 * Lasso menu bar. It inflates the menu layout and exposes its items, which report action codes 0
 * for cancel, 1 for rectangle and 2 for freeform.
 */
public class LassoMenuView extends LinearLayout {
    public static final int DEFAULT_VALUE = 0;
    private View menuCancel;
    private View menuDrag;
    private View menuFreeform;
    private ImageView menuImageFreeform;
    private ImageView menuImageRectangle;
    private View menuRectangle;
    private View outView;
    private View menuGb;
    /**
     * Only stored and returned here; callers set and read it.
     */
    private boolean small = false;

    public LassoMenuView(Context context) {
        this(context, null);
    }

    public LassoMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LassoMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation is skipped without a context, resources or configuration. The item fields then
        // stay null.
        if (!(context == null || context.getResources() == null || context.getResources().getConfiguration() == null)) {
            LayoutInflater.from(context).inflate(R.layout.layout_lasso_menu, this);
            outView = findViewById(R.id.lasso_menu_out);
            menuGb = findViewById(R.id.lasso_menu_gb);
            menuDrag = findViewById(R.id.lasso_menu_drag);
            menuCancel = findViewById(R.id.lasso_menu_cancel);
            menuRectangle = findViewById(R.id.lasso_menu_rectangle);
            menuImageRectangle = (ImageView) findViewById(R.id.lasso_menu_image_rectangle);
            menuFreeform = findViewById(R.id.lasso_menu_freeform);
            menuImageFreeform = (ImageView) findViewById(R.id.lasso_menu_image_freeform);
        }

        // Measuring with zero specs gives the menu its unconstrained size, so measured width and
        // height are available before the first layout.
        measure(0, 0);
        LinearLayout layout = (LinearLayout) findViewById(R.id.lasso_menu_gb);
        // clipToOutline makes the background group clip its children to the outline that
        // LayoutRoundOutlineProvider supplies.
        layout.setClipToOutline(true);
        layout.setOutlineProvider(new LayoutRoundOutlineProvider(layout));
    }

    public final boolean isSmall() {
        return small;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) { return super.dispatchTouchEvent(event);
    }

    public View getMenuCancel() {
        return menuCancel;
    }

    public View getMenuDrag() {
        return menuDrag;
    }

    public View getMenuFreeform() {
        return menuFreeform;
    }

    public View getMenuGb() {
        return menuGb;
    }
    public View getMenuImageFreeform() {
        return menuImageFreeform;
    }

    public View getMenuImageRectangle() {
        return menuImageRectangle;
    }

    public View getMenuRectangle() {
        return menuRectangle;
    }

    public View getOutView() {
        return outView;
    }

    /**
     * Each item gets its own listener carrying its action code. Items that are null are skipped.
     */
    public void setLassoMenuListener(LassoMenuListener listener) {
        if(menuCancel != null) {
            menuCancel.setOnClickListener(new LassoMenuClickListener(listener, 0));
        }
        if(menuRectangle != null) {
            menuRectangle.setOnClickListener(new LassoMenuClickListener(listener, 1));
        }
        if(menuFreeform != null) {
            menuFreeform.setOnClickListener(new LassoMenuClickListener(listener, 2));
        }

    }

    public interface LassoMenuListener {
    }

    public void setSmall(boolean isSmall) {
        this.small = isSmall;
    }

    /**
     * One listener handles touches for the menu and its three items. Unlike setLassoMenuListener,
     * this requires the items to have been inflated.
     */
    public void setTouchListener(LassoMenuTouchListener listener) {
        setOnTouchListener(listener);
        menuCancel.setOnTouchListener(listener);
        menuRectangle.setOnTouchListener(listener);
        menuFreeform.setOnTouchListener(listener);
    }
}
