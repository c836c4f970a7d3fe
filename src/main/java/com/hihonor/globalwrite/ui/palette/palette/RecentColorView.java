package com.hihonor.globalwrite.ui.palette.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.accessibility.AppUtils;

import java.util.ArrayList;

/**
 * Row of six recent-color swatches. Tapping one reports its color to the listener. In RTL layouts
 * the order is mirrored.
 */
public class RecentColorView extends View {
    private ArrayList<Integer> colors;
    private Paint shadowPaint;
    private Paint strokePaint;
    private Paint whitePaint;
    private Paint fillPaint;
    private Paint tilePaint;
    private ArrayList<PointF> centers;
    private float circleRadius;
    private float highlightRadius;
    private int selectedIndex;
    private Bitmap tileBitmap;
    private OnColorClickListener clickListener;

    public RecentColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colors = new ArrayList();
        this.centers = new ArrayList();
        this.selectedIndex = -1;
        this.highlightRadius = 0.0f;
        init(context);
    }

    private void init(Context context) {
        Integer i;
        // Colors are '#'-separated decimal ints. Fewer than six are padded with 0, which is
        // transparent and shows the tile pattern; pieces past six are ignored.
        final String recent = PaletteUtils.getRecentColors(context);
        String[] colorArray = recent.split("#");

        for (i = 0; i < 6; i++) {
            if (i < colorArray.length) {
                this.colors.add(Integer.valueOf(colorArray[i]));
            } else {
                this.colors.add(Integer.valueOf(0x00000000));
            }
        }
        this.tileBitmap = BitmapFactory.decodeResource(context.getResources(),
            2131230852);
        // A repeating tile is drawn under each swatch so transparent colors remain visible.
        this.tilePaint = new Paint(1);
        this.tilePaint.setShader(new BitmapShader(this.tileBitmap, Shader.TileMode.REPEAT,
            Shader.TileMode.REPEAT));

        this.fillPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(PaletteUtils.dpToPx(getContext(),0.5f));
        this.strokePaint.setColor(getResources().getColor(2131101155));

        this.shadowPaint = new Paint(1);
        this.shadowPaint.setColor(0x32000000);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(PaletteUtils.dpToPx(context,2),
            BlurMaskFilter.Blur.OUTER));
        this.highlightRadius = PaletteUtils.dpToPx(context,7);
        this.whitePaint = new Paint(1);
        this.whitePaint.setColor(0xFFFFFFFF);
        this.circleRadius = PaletteUtils.dpToPx(context,14);

        // The margin equals the radius, so the first circle touches the left and top edges. Six
        // centers share 264dp minus two radii over five gaps. Example: at density 1, (264 - 28) /
        // 5 gives 47.2px spacing.
        float margin = this.circleRadius;
        float availableWidth = (int) PaletteUtils.dpToPx(context,264) - (margin * 2.0f);
        float spacing = availableWidth / 5.0f;
        this.centers.clear();
        i = Integer.valueOf(0);

        while (i < 6) {
            PointF center = new PointF((i * spacing) + margin, margin);
            this.centers.add(center);
            i = i + 1;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        for (int i = 0; i < this.centers.size(); i++) {
            Paint paint;
            int curIndex;
            boolean rtl = AppUtils.isRtlLayoutDirection();
            if (rtl) {
                paint = this.fillPaint;
                // In RTL, slot i draws the mirrored color, so the first color appears rightmost.
                // selectedIndex holds a color index, so the highlight test mirrors it too.
                curIndex = this.centers.size() - i - 1;
                paint.setColor((Integer) this.colors.get(curIndex));
            } else {
                paint = this.fillPaint;
                curIndex = i;
                paint.setColor((Integer) this.colors.get(curIndex));
            }
            PointF center = (PointF) this.centers.get(i);
            // The tile circle is 1px smaller so its edge stays hidden under the fill and stroke.
            canvas.drawCircle(center.x, center.y, this.circleRadius - 1.0f, this.tilePaint);
            canvas.drawCircle(center.x, center.y, this.circleRadius, this.fillPaint);
            canvas.drawCircle(center.x, center.y, this.circleRadius
                - PaletteUtils.dpToPx(getContext(),0.25f), this.strokePaint);
            if ((this.selectedIndex == i && !rtl)
                || (this.selectedIndex == this.centers.size() - i - 1 && rtl)) {
                canvas.drawCircle(center.x, center.y, this.highlightRadius, this.shadowPaint);
                canvas.drawCircle(center.x, center.y, this.highlightRadius, this.whitePaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN: hit-tests with squared distances against circleRadius and stores the
            // color index, mirrored for RTL. A miss leaves -1.
            case 0:
                float x = event.getX();
                float y = event.getY();
                this.selectedIndex = -1;
                for (int i = 0; i < this.centers.size(); i++) {
                    PointF p = (PointF) this.centers.get(i);
                    if ((Math.PI
                        * ((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y))) < (Math.PI
                        * this.circleRadius * this.circleRadius)) {
                        if (AppUtils.isRtlLayoutDirection()) {
                            this.selectedIndex = (this.centers.size() - 1) - i;
                        } else {
                            this.selectedIndex = i;
                        }
                        break;
                    }
                }
                break;
            // ACTION_MOVE after a hit is consumed. Otherwise it falls through to ACTION_UP, which
            // reports the selected color. selectedIndex is not cleared, so the highlight stays on
            // the last tapped swatch.
            case 2:
                if (this.selectedIndex != -1) {
                    return true;
                }
                // fall through
            case 1:
                if (this.selectedIndex >= 0
                    && this.selectedIndex < this.colors.size()) {
                    this.clickListener.onColorClick(((Integer) this.colors.get(
                        this.selectedIndex)));
                    invalidate();
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
        // Returning true for ACTION_DOWN keeps the later MOVE and UP events coming to this view.
        return true;
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnColorClickListener {
        void onColorClick(int color);
    }
}
