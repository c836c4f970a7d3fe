package com.hihonor.globalwrite.business;

import android.graphics.RectF;
import android.view.inputmethod.CursorAnchorInfo;

import com.hihonor.globalwrite.business.bean.AccessibilityBean;

import java.util.List;

/**
 * Operations on the ink layer, its static views and the menu. InputInkImpl implements them, and
 * postViewUpdate and hideOtherStaticViews run later through its handler.
 */
public interface InputInkController {
    void setBackgroundColor(int color);

    void setCursorAnchorInfo(CursorAnchorInfo info);

    AccessibilityBean getAccessibilityBean();

    void postViewUpdate(int colorType, int colorValue, boolean isForceInk);

    void setMenuState(boolean firstState, boolean secondState);

    void showStaticViews();

    void restoreStaticViews();

    void updateStaticViews(List<AccessibilityBean> beanList);

    void setMenuType(int menuType);

    void selectNextStaticView();

    void resetInputInkView();

    void hideInk();

    void setMenuVisible(boolean menuVisible);

    void hideOtherStaticViews(int staticViewId);

    void showMenuView(RectF rect);

    void setAccessibilityBean(AccessibilityBean accessibilityBean);
}
