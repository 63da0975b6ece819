/*
 * Model for one bottom tab, holding its icon, action id, display mode and selected flag, which it
 * pushes into an ImageView once LightControlView attaches one. Every setter and attach ends in
 * refresh. refresh does nothing until a view is attached, so state set earlier is applied at
 * attach time.
 */
package com.galmevo.view.custom.light;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * 灯光控制底部的一个按钮：图标、动作 id 和显示方式，挂到 {@link LightControlView} 后绑定一个图标控件。
 */
public class LightControlTabViewAttache {
    /** 半透明度 */
    private static final float ALPHA_DIM = 0.5f;

    @DrawableRes
    private int mIconRid;
    /**
     * Compared by LightControlView.getCtrlTabItem to find this tab.
     */
    private final int mAction;
    private final int mUiAction;
    private boolean mSelected = false;
    private ImageView mView;

    /**
     * @param iconRid  图标
     * @param action   动作 id, 点击回调时据此区分按钮
     * @param uiAction 显示方式, 见 {@link LightControlTabUiAction}
     */
    public LightControlTabViewAttache(@DrawableRes int iconRid, int action, int uiAction) {
        mIconRid = iconRid;
        mAction = action;
        mUiAction = uiAction;
    }

    public int getAction() {
        return mAction;
    }

    int getUiAction() {
        return mUiAction;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        refresh();
    }

    void setIconRid(@DrawableRes int iconRid) {
        mIconRid = iconRid;
        refresh();
    }

    void attach(ImageView view) {
        mView = view;
        refresh();
    }

    ImageView getView() {
        return mView;
    }

    private void refresh() {
        if (mView == null) {
            return;
        }
        mView.setImageResource(mIconRid);
        // Copies the flag onto the view so selector drawables can switch state.
        mView.setSelected(mSelected);
        float alpha;
        // ACTION_ALL_HIGH_LIGHT is always opaque; every other mode is opaque when selected and
        // ALPHA_DIM otherwise.
        switch (mUiAction) {
            case LightControlTabUiAction.ACTION_ALL_HIGH_LIGHT:
                alpha = 1f;
                break;
            case LightControlTabUiAction.ACTION_ALPHA_CLICK:
                alpha = mSelected ? 1f : ALPHA_DIM;
                break;
            default:
                alpha = mSelected ? 1f : ALPHA_DIM;
                break;
        }
        mView.setAlpha(alpha);
    }
}
