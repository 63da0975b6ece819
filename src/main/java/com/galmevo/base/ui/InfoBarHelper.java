/*
 * Keeps one info text bar and one dim overlay in step with five pieces of state: the enable
 * switch, the offline flag, a transient error, a fixed error and the dim-on-error switch. Each
 * state setter stores its value and then calls refresh, which recomputes both views from all the
 * state, so the order of setter calls does not matter and the last value of each wins. The offline
 * text replaces either error, and offline shows the overlay even while the text bar is disabled.
 */
package com.galmevo.base.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 页面的信息栏: 控制栏下方的错误信息, 以及设备离线时内容区域上的遮罩和提示.
 */
public final class InfoBarHelper {
    private final TextView mTxtInfo;
    private final View mDimView;
    /** 错误信息是否可用 */
    private boolean mErrorInfoEnable = true;
    /** 离线状态 */
    private boolean mOffline;
    /** 当前显示的错误信息 */
    private String mErrInfo;
    /** 固定显示的错误信息 (优先于离线提示以外的错误信息) */
    private String mFixErrInfo;
    /** 显示错误信息时内容区域加遮罩 */
    private boolean mErrDimEnable;

    /**
     * Both views are pushed down by the control bar's title space so they start below it;
     * resetDimViewPadding later moves only the overlay back to the top.
     */
    InfoBarHelper(@NonNull ViewGroup root) {
        mTxtInfo = root.findViewById(R.id.fmwk_tv_info_bar);
        mDimView = root.findViewById(R.id.fmwk_v_dim);
        setTopMargin(mTxtInfo, ControlBarHelper.getTitleSpace());
        setTopMargin(mDimView, ControlBarHelper.getTitleSpace());
    }

    private static void setTopMargin(View view, int top) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = top;
        view.setLayoutParams(lp);
    }

    /** 遮罩从页面顶部开始 (不让出控制栏高度) */
    public void resetDimViewPadding() {
        setTopMargin(mDimView, 0);
    }

    public void setErrorInfoEnable(boolean enable) {
        mErrorInfoEnable = enable;
        refresh();
    }

    public void showErrInfo(String info) {
        mErrInfo = info;
        refresh();
    }

    public void hideErrInfo() {
        mErrInfo = null;
        refresh();
    }

    /** 设置固定显示的错误信息, null 取消 */
    public void setFixErrorInfo(String info) {
        mFixErrInfo = info;
        refresh();
    }

    /**
     * 显示错误信息时内容区域是否加遮罩
     * @param listener 点击遮罩的监听, 可为 null
     */
    public void setErrorInfoDimEnable(boolean enable, View.OnClickListener listener) {
        mErrDimEnable = enable;
        mDimView.setOnClickListener(listener);
        refresh();
    }

    /** 设置设备离线状态 */
    public void setOffline(boolean offline) {
        mOffline = offline;
        refresh();
    }

    public boolean isOffline() {
        return mOffline;
    }

    private void refresh() {
        // The fixed error wins over the transient one, e.g. fixed "A" with transient "B" shows
        // "A"; offline then replaces both with the offline string.
        String text = mFixErrInfo != null ? mFixErrInfo : mErrInfo;
        if (mOffline) {
            text = ThemeManager.getString(R.string.fmwk_dev_offline);
        }
        // Null or empty text hides the bar, as does a disabled error info switch, even when
        // offline.
        boolean showText = mErrorInfoEnable && text != null && text.length() > 0;
        if (showText) {
            mTxtInfo.setText(text);
            mTxtInfo.setVisibility(View.VISIBLE);
        } else {
            mTxtInfo.setVisibility(View.GONE);
        }
        boolean dim = mOffline || (mErrDimEnable && showText);
        mDimView.setVisibility(dim ? View.VISIBLE : View.GONE);
    }
}
