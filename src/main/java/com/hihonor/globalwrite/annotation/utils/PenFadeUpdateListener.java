package com.hihonor.globalwrite.annotation.utils;

import android.graphics.Rect;

import com.hihonor.globalwrite.annotation.RegionInfo;
import com.hihonor.globalwrite.annotation.ScreenShotConfig;
import com.hihonor.globalwrite.annotation.ScreenShotRegion;
import com.hihonor.globalwrite.annotation.service.ViewAnalysisService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Picks sub-rects of the scrolled view to mark as screenshot targets.
 */
public final class PenFadeUpdateListener {
    /**
     * Each valid child rect becomes a shot region. Rects marked "restored" are inset, clipped to
     * the crop rect and added as shot rects in crop coordinates.
     */
    public static void checkScrollItems(ViewAnalysisService mViewService) {
        if (mViewService == null) {
            return;
        }
        ArrayList<Rect> tallItems = new ArrayList<>(10);
        ArrayList<Rect> shortItems = new ArrayList<>(10);
        ArrayList<Rect> restoredItems = new ArrayList<>(10);
        ArrayList<RegionInfo> rectList = mViewService.getChildRects();
        RegionInfo lastInfo = null;
        Iterator<RegionInfo> item = rectList.iterator();
        while (item.hasNext()) {
            RegionInfo itemInfo = item.next();
            Rect rect = itemInfo.getBounds();
            // Empty or inverted bounds are skipped entirely and do not become the previous item.
            if (rect.top >= rect.bottom || rect.left >= rect.right) {
                continue;
            }
            mViewService.addShotRegion(rect);
            if (lastInfo != null) {
                // When the current item is wider, it replaces the previous one without classifying
                // it.
                if (lastInfo.hasSameVerticalBounds(itemInfo)) {
                    // Keep the wider item of the same column as the previous one
                    if (lastInfo.getBounds().width() >= rect.width()) {
                        continue;
                    }
                } else if (lastInfo.getBounds().height() > ScreenShotConfig.getSideBarWidth()) {
                    if (lastInfo.isEnabled()) {
                        restoredItems.add(lastInfo.getBounds());
                    }
                    tallItems.add(lastInfo.getBounds());
                } else if (lastInfo.isEnabled()) {
                    shortItems.add(lastInfo.getBounds());
                }
            }
            lastInfo = itemInfo;
        }
        // The final item never meets a column change, so it is classified here using the same
        // height rule.
        if (lastInfo != null) {
            if (ScreenShotConfig.getSideBarWidth() < lastInfo.getBounds().height()) {
                if (lastInfo.isEnabled()) {
                    restoredItems.add(lastInfo.getBounds());
                }
                tallItems.add(lastInfo.getBounds());
            } else if (lastInfo.isEnabled()) {
                shortItems.add(lastInfo.getBounds());
            }
        }
        // A short item is restored only if it lies far enough from every tall item
        Iterator<Rect> i = shortItems.iterator();
        // Example with toolbar gap 20: a short item ending at 100 above a tall item starting at
        // 130 (gap 30) is kept; at 110 (gap 10) it is dropped.
        nextShortItem:
        while (i.hasNext()) {
            Rect smallRect = i.next();
            Iterator<Rect> j = tallItems.iterator();
            while (j.hasNext()) {
                Rect tallRect = j.next();
                if (smallRect == null || tallRect == null) {
                    continue;
                }
                if (smallRect.bottom < tallRect.top && tallRect.top - smallRect.bottom > ScreenShotConfig.getToolbarGap()) {
                    continue;
                }
                if (smallRect.top > tallRect.bottom && smallRect.top - tallRect.bottom > ScreenShotConfig.getToolbarGap()) {
                    continue;
                }
                continue nextShortItem;
            }
            restoredItems.add(smallRect);
        }
        // Runs after all shot regions are added and before any restored rects are added.
        mViewService.recolorRects();
        Iterator<Rect> it = restoredItems.iterator();
        while (it.hasNext()) {
            Rect shortRectCopy = null;
            Rect tallRectCopy = it.next();
            if (tallRectCopy != null) {
                // Copies are edited so the bounds held in the lists stay unchanged.
                shortRectCopy = new Rect(tallRectCopy.left, tallRectCopy.top, tallRectCopy.right, tallRectCopy.bottom);
                Rect newRect = new Rect(tallRectCopy.left, tallRectCopy.top, tallRectCopy.right, tallRectCopy.bottom);
                Rect crop = ScreenShotRegion.getCropRect();
                // Rects outside the crop area, or with an empty or missing crop, are dropped.
                if (!(shortRectCopy.isEmpty() || crop == null || crop.isEmpty())) {
                    boolean horizontalOk = shortRectCopy.left < crop.right && shortRectCopy.right > crop.left;
                    boolean verticalOk = shortRectCopy.top < crop.bottom && shortRectCopy.bottom > crop.top;
                    if (horizontalOk && verticalOk) {
                        // Rects shorter than the bottom bar get the small insets; taller ones get
                        // the larger insets.
                        if (shortRectCopy.height() < ScreenShotConfig.getBottomBarHeight()) {
                            shortRectCopy.top += ScreenShotConfig.getSmallSpacing();
                            shortRectCopy.bottom -= ScreenShotConfig.getSmallSpacing();
                            shortRectCopy.left += ScreenShotConfig.getSmallGapValue();
                            shortRectCopy.right -= ScreenShotConfig.getSmallGapValue();
                        } else {
                            shortRectCopy.top += ScreenShotConfig.getSmallGap();
                            shortRectCopy.bottom -= ScreenShotConfig.getSmallGap();
                            shortRectCopy.left += ScreenShotConfig.getLargeGap();
                            shortRectCopy.right -= ScreenShotConfig.getLargeGap();
                        }
                        // Fall back to a small centered strip when the inset collapses the rect
                        if (shortRectCopy.left >= shortRectCopy.right) {
                            // Example: width 30 gives center 15, so left moves by 11 and the strip
                            // covers 8 px. Widths of 8 or less keep the full width.
                            if (newRect.width() > 8) {
                                int center = newRect.width() >> 1;
                                newRect.left += center - 4;
                                newRect.right = newRect.left + 8;
                            }
                            // newRect carries no vertical inset, so after this fallback the
                            // vertical check below sees the original height.
                            shortRectCopy = newRect;
                        }
                        if (shortRectCopy.top >= shortRectCopy.bottom) {
                            if (newRect.height() > 16) {
                                int center2 = newRect.height() >> 1;
                                newRect.top += center2 - 8;
                                newRect.bottom = newRect.top + 16;
                            }
                            shortRectCopy = newRect;
                        }
                        // Clipping to the crop area comes before the shift, so the result stays
                        // inside it.
                        if (shortRectCopy.left < crop.left) {
                            shortRectCopy.left = crop.left;
                        }
                        if (shortRectCopy.top < crop.top) {
                            shortRectCopy.top = crop.top;
                        }
                        if (shortRectCopy.right > crop.right) {
                            shortRectCopy.right = crop.right;
                        }
                        if (shortRectCopy.bottom > crop.bottom) {
                            shortRectCopy.bottom = crop.bottom;
                        }
                        // Make the rect relative to the crop area
                        shortRectCopy.left -= crop.left;
                        shortRectCopy.top -= crop.top;
                        shortRectCopy.right -= crop.left;
                        shortRectCopy.bottom -= crop.top;
                        // A rect left empty after clipping is not added.
                        if (shortRectCopy.top >= shortRectCopy.bottom || shortRectCopy.left >= shortRectCopy.right) {
                            shortRectCopy = null;
                        }
                    } else {
                        shortRectCopy = null;
                    }
                } else {
                    shortRectCopy = null;
                }
            }
            if (shortRectCopy != null) {
                mViewService.addShotRect(shortRectCopy);
            }
        }
    }
}
