/*
 * Builds its layout in code as a vertical stack. At the top is a weighted FrameLayout with
 * LightPanelView and LightVerticalSeekBar overlaid at its right edge, then an extra-views
 * container, then a bar of one equal-width ImageView per CtrlTab. Tab slots start invisible.
 * addCtrlTabItem binds a LightControlTabViewAttache to a slot and shows it, and clicks go through
 * onTabClick to the single CtrlTabViewClickListener. Most other methods delegate to the panel or
 * the seek bar. setEnabled locks both and sets the selected state of ACTION_ALPHA_CLICK tabs to
 * the enabled flag.
 */
package com.galmevo.view.custom.light;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 灯光控制界面：中间为调色盘 {@link LightPanelView}，右侧为竖直亮度条 {@link LightVerticalSeekBar}，
 * 底部一排控制按钮(左、左中、中、右中、右五个位置)。
 */
public class LightControlView extends LinearLayout {

    /**
     * 底部按钮位置
     */
    public enum CtrlTab {
        /**
         * Declaration order is the left-to-right order of the slots, since the constructor
         * iterates values().
         */
        LEFT, LEFT_CENTER, CENTER, RIGHT_CENTER, RIGHT
    }

    /**
     * 底部按钮点击监听
     */
    public interface CtrlTabViewClickListener {
        void onClickCtrlTab(LightControlTabViewAttache caller);
    }

    private final LightPanelView mPanelView;
    private final LightVerticalSeekBar mSeekBar;
    private final FrameLayout mExtraContainer;
    private final LinearLayout mTabBar;
    /**
     * EnumMap iterates in enum order, so lookups by action scan slots from left to right.
     */
    private final Map<CtrlTab, LightControlTabViewAttache> mTabs = new EnumMap<>(CtrlTab.class);
    /**
     * Filled for every CtrlTab in the constructor, so addCtrlTabItem always finds a view.
     */
    private final Map<CtrlTab, ImageView> mTabViews = new EnumMap<>(CtrlTab.class);
    private CtrlTabViewClickListener mTabClickListener;

    public LightControlView(Context context) {
        this(context, null);
    }

    public LightControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A dark page under the pages' transparent bar (white title and buttons)
        setBackgroundResource(R.color.comm_black);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(24 * density);

        FrameLayout center = new FrameLayout(context);
        mPanelView = new LightPanelView(context);
        mPanelView.setPadding(pad, pad, pad, pad);
        center.addView(mPanelView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSeekBar = new LightVerticalSeekBar(context);
        FrameLayout.LayoutParams seekLp = new FrameLayout.LayoutParams(Math.round(36 * density),
                Math.round(200 * density), Gravity.END | Gravity.CENTER_VERTICAL);
        seekLp.rightMargin = Math.round(16 * density);
        // Hidden until setProgressVisible or setProgressOppos shows it.
        mSeekBar.setVisibility(GONE);
        center.addView(mSeekBar, seekLp);
        // Height 0 with weight 1 gives the panel area all the height left after the extra
        // container and the tab bar.
        addView(center, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mExtraContainer = new FrameLayout(context);
        mExtraContainer.setId(R.id.bsvw_light_control_extra);
        addView(mExtraContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTabBar = new LinearLayout(context);
        mTabBar.setOrientation(HORIZONTAL);
        mTabBar.setGravity(Gravity.CENTER);
        int tabSize = Math.round(56 * density);
        for (CtrlTab tab : CtrlTab.values()) {
            // Final copy captured by the click listener so each slot reports its own position.
            final CtrlTab key = tab;
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // INVISIBLE rather than GONE keeps the slot's width, so bound tabs stay at their
            // positions even when other slots are empty.
            iv.setVisibility(INVISIBLE);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(key);
                }
            });
            mTabViews.put(tab, iv);
            // Width 0 with weight 1 makes the slots share the bar width equally, each tabSize
            // tall.
            mTabBar.addView(iv, new LayoutParams(0, tabSize, 1f));
        }
        addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 是否为 RGB 面板 */
    public static boolean isRgbIdx(int idx) {
        return idx == LightPanelView.IDX_RGB;
    }

    public LightPanelView getLightPanelView() {
        return mPanelView;
    }

    /** 附加控件(如冷暖模式按钮)的容器 */
    public FrameLayout getExtraContainer() {
        return mExtraContainer;
    }

    public void addValueChangeListener(int idx, LightPanelView.ValueChangeListener listener) {
        mPanelView.onValueChangeListener(idx, listener);
    }

    public void setCtrlTabViewClickListener(CtrlTabViewClickListener listener) {
        mTabClickListener = listener;
    }

    public void setOnProgressChangeListener(LightVerticalSeekBar.OnProgressChangeListener listener) {
        mSeekBar.setOnProgressChangeListener(listener);
    }

    /**
     * 在 position 位置放一个按钮(替换原有按钮)
     */
    public void addCtrlTabItem(CtrlTab position, LightControlTabViewAttache attache) {
        // Overwrites any tab already bound to this position.
        mTabs.put(position, attache);
        ImageView iv = mTabViews.get(position);
        iv.setVisibility(VISIBLE);
        attache.attach(iv);
    }

    /**
     * @return 动作为 action 的按钮, 没有时为 null
     */
    public LightControlTabViewAttache getCtrlTabItem(int action) {
        // When several tabs share an action, the leftmost match is returned.
        for (LightControlTabViewAttache attache : mTabs.values()) {
            if (attache.getAction() == action) {
                return attache;
            }
        }
        return null;
    }

    /** 显示/隐藏动作为 action 的按钮 */
    public void setControlTabViewVisible(int action, boolean visible) {
        LightControlTabViewAttache attache = getCtrlTabItem(action);
        if (attache != null && attache.getView() != null) {
            // Hides with INVISIBLE so the neighbouring tabs do not shift.
            attache.getView().setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    private void onTabClick(CtrlTab tab) {
        LightControlTabViewAttache attache = mTabs.get(tab);
        // A slot with no bound tab ignores clicks.
        if (attache == null) {
            return;
        }
        if (mTabClickListener != null) {
            mTabClickListener.onClickCtrlTab(attache);
        }
    }

    public boolean isCurrentIdx(int idx) {
        return mPanelView.getCurrentIdx() == idx;
    }

    public void setCurrentIdx(int idx) {
        mPanelView.setCurrentIdx(idx);
    }

    /** 调色盘当前面板的值 */
    public void setCurrentValue(int value) {
        mPanelView.setCurrentValue(value);
    }

    /**
     * 面板切换按钮显示要切换到的面板的图标
     */
    public void resetSwitchPanelIc(LightControlTabViewAttache attache) {
        if (attache == null) {
            return;
        }
        // Shows the icon of the panel a switch would lead to, warm while RGB is current and RGB
        // otherwise, so call it after changing the panel index.
        attache.setIconRid(isCurrentIdx(LightPanelView.IDX_RGB)
                ? R.drawable.bsvw_ic_light_warm : R.drawable.bsvw_ic_light_rgb);
    }

    public void setExtraViewsVisible(boolean visible) {
        mExtraContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProgressValue(int progress) {
        mSeekBar.setProgress(progress);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setProgressVisible(boolean visible) {
        mSeekBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 切换亮度条的显示 */
    public void setProgressOppos() {
        // Flips the visibility: hidden becomes shown and shown becomes hidden.
        setProgressVisible(mSeekBar.getVisibility() != VISIBLE);
    }

    /**
     * 关闭时调色盘和亮度条不可操作, "点击变亮"的按钮随之变暗
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPanelView.setEnabled(enabled);
        // Besides blocking touches, the panel is faded to 40% while disabled.
        mPanelView.setAlpha(enabled ? 1f : 0.4f);
        mSeekBar.setEnabled(enabled);
        for (LightControlTabViewAttache attache : mTabs.values()) {
            // Only ACTION_ALPHA_CLICK tabs follow the enabled flag; setSelected makes them refresh
            // their alpha at once.
            if (attache.getUiAction() == LightControlTabUiAction.ACTION_ALPHA_CLICK) {
                attache.setSelected(enabled);
            }
        }
    }
}
