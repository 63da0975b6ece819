/*
 * Base class for the remote key panels. initField reads the category (default 2), device id
 * (default 0), link flag and edit flag from the extras. Subclasses that attach the touch listener
 * get auto-repeat. ACTION_DOWN stores the view and schedules mRepeatRunnable after 500 ms; the
 * runnable clicks that view and schedules itself again every 200 ms while mPressedView is set.
 * ACTION_UP, ACTION_CANCEL or onDestroyView clears the view and removes the pending runnable. For
 * example, holding for 1000 ms gives repeat clicks at 500, 700 and 900 ms, plus the normal click
 * on release.
 */
package com.galmevo.mcbbldirt.ui.fragment.remoterpanels;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbbldirt.helper.BldHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控器按键面板的基类：读取遥控器参数（类型、遥控器 id、编辑/联动模式），
 * 并让按住的按键（音量）每隔一段时间重复点击，松开停止
 */
public abstract class RemoterLongClickBaseFragment extends BaseFragment {
    /** 按住多久后开始重复, 重复间隔 [ms] */
    private static final int LONG_PRESS_MS = 500;
    /**
     * Delay between repeated clicks once repeating has started.
     */
    private static final int REPEAT_MS = 200;

    /** 遥控器 id */
    protected byte mDevId;
    /** 遥控器类型 2 电视, 3 机顶盒, 4 盒子, 5 IPTV */
    protected byte mCategory;
    /** 当前（最后点击）的按键 id */
    protected byte mKeyId;
    /** 面板上参与选中效果的按键 */
    protected List<ImageButton> mImgBtns = new ArrayList<>();
    /** 编辑状态：点击按键进入重新学习 */
    protected boolean mIsEditState;
    /** 联动选键 */
    protected boolean mIsLink;

    /**
     * A non-null value both names the key being held and keeps the repeat loop going.
     */
    private View mPressedView;
    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the press has ended, the field is null, so the runnable stops instead of
            // posting itself again.
            if (mPressedView != null) {
                mPressedView.performClick();
                mHandler.postDelayed(this, REPEAT_MS);
            }
        }
    };

    @Override
    protected void initField() {
        // When there are no extras, the fields keep Java defaults, so the category is 0 here, not
        // 2.
        if (mExtra != null) {
            mCategory = mExtra.getByte(BldHelper.BUNDLE_KEY_TYPE, (byte) 2);
            mDevId = mExtra.getByte("dev_id", (byte) 0);
            mIsLink = mExtra.getBoolean(BldHelper.BUNDLE_KEY_IS_LNK, false);
            mIsEditState = mExtra.getBoolean(BldHelper.BUNDLE_KEY_REMOTER_STATE, false);
        }
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected boolean baseViewOnTouchListenerCallBack(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedView = v;
                // Removing before posting means a second ACTION_DOWN never leaves two repeat loops
                // running at once.
                mHandler.removeCallbacks(mRepeatRunnable);
                mHandler.postDelayed(mRepeatRunnable, LONG_PRESS_MS);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressedView = null;
                mHandler.removeCallbacks(mRepeatRunnable);
                break;
            default:
                break;
        }
        // 不消费，松开时仍有一次普通点击
        return false;
    }

    @Override
    public void onDestroyView() {
        // Cleared together with the callback removal so no repeat click reaches a view that is
        // being torn down.
        mPressedView = null;
        mHandler.removeCallbacks(mRepeatRunnable);
        super.onDestroyView();
    }
}
