/*
 * Abstract list fragment for history records whose subclasses supply the UI and parser objects. On
 * resume it forces a query and sends a local message telling same-level pages not to stop
 * querying. On pause, only a page whose flag is still set stops the query and clears the unread
 * count.
 */
package com.galmevo.history.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.msg.Message;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.wukit.tools.Log;

/**
 * 功能：历史记录的基础fragment列表
 *
 */
public abstract class BaseHisRecdListFragment<T extends BaseHisRecdItem> extends BaseListFragment {
    /** 是否使用自定义背景 */
    public static final String KEY_USE_CUSTOM_BG = "k.hrl.use_custom";

    /**
     * Action of the same-level message sent on resume; pages of other classes clear their stop
     * permission on receiving it.
     */
    private static final String MSG_ACT_HIS_RECD_STOP = "his_recd_stop";

    /** 是否允许停止历史记录 */
    private boolean mAllowStopHisRecd = false;
    /** 历史记录界面处理类 */
    protected IHisRecdUI<T> mHisRecdUI = null;
    /** 历史记录解析类 */
    protected IHisRecdParser<T> mHisRecdParser = null;
    /** 是否需要自定义页面背景 */
    protected boolean mUseCustomBg = false;

    @Override
    protected void initField() {
        mUseCustomBg = mExtra.getBoolean(KEY_USE_CUSTOM_BG);
        if(isTabChildPage()) {
            mCtrlBarHelper.clearLeftAdded();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();

        if (null != mHisRecdUI) {
            mHisRecdUI.startForceQuery();
            // Set before the message is sent, so this page keeps the right to stop the query it
            // just started.
            mAllowStopHisRecd = true;

            // 通知同级的其他页面不要停止查询
            Message msg = buildSameLevelMessage();
            msg.mAction = MSG_ACT_HIS_RECD_STOP;
            sendLocalMessage(msg);
        }
    }

    @Override
    public boolean handleLocalMessage(@NonNull Message msg) {
        // The class check keeps the sender from clearing its own flag; a match returns true
        // without passing the message to super.
        if (MSG_ACT_HIS_RECD_STOP.equals(msg.mAction) && !msg.isFromClazz(getClass())) {
            mAllowStopHisRecd = false;
            return true;
        }

        return super.handleLocalMessage(msg);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();

        // Pausing a page after a sibling has resumed leaves the query running.
        if (null != mHisRecdUI && mAllowStopHisRecd) {
            mHisRecdUI.stopQuery();
            mHisRecdUI.clearUnReadCount();
            Log.History.i("stop the history.....");
        }
    }
}
