/*
 * Base fragment for a light-environment device page. It looks up the device from mHandle, keeps
 * the first history record in mCurStatHisItem, and lets subclasses draw it through showNoCurData
 * and showDiffentView. While the page is resumed, kit events in the 1700–1799 range drive
 * refreshes. Event 1748 starts a polling loop on mMyHandler that requests history item 0 every
 * QUERY_DELAY_TIME ms, and event 1747 ends it once a record at or after the reported start time
 * arrives. mQueryTime and mQueryCnt hold the polling state, and both go back to 0 when a poll
 * succeeds or times out.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbLightEnvBaseFragment extends BaseFragment implements KitEventHandler {

    /**
     * Limit on query-sending ticks. With 2000 ms spacing, ticks 1 to 30 each send a query and the
     * 31st shows the timeout toast, about 62 s after event 1748.
     */
    private static final int QUERY_CNT_MAX = 30;   // 查询次数
    private static final int QUERY_DELAY_TIME = 2000;   // 查询间隔
    private static final int UPDATE_DATA_ITEM = 123;   // 定时器notice

    protected McbLightEnvSlave mMcbLightEnvSlave;

    protected ClibLightEnvItem mCurStatHisItem;

    /**
     * Index of the record last drawn by showDiffentView. It starts at 0, so a record whose
     * getIndex() is also 0 does not trigger a redraw in refreshPageUi.
     */
    private int mLastHisIndex;
    /**
     * Stays true until the first 1747 event is handled; that event only loads and draws data and
     * skips the poll check.
     */
    private boolean isFirstShow = true;

    private int mQueryCnt = 0;
    /**
     * Start time reported by event 1748; a nonzero value means a poll is in progress.
     */
    private int mQueryTime = 0;

    @Override
    protected void initField() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMcbLightEnvSlave != null) {
            // Requests history item 0 from the device each time the fragment starts.
            mMcbLightEnvSlave.queryGhjHisItem(0);
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setContent() {
    }

    @Override
    protected boolean initDatas() {
        // If the device for this handle is of another type, mMcbLightEnvSlave is not assigned, and
        // a still-null value makes this return false. An empty history array leaves
        // mCurStatHisItem holding its previous record.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) baseDev;
            ClibLightEnvItem[] lightEnvStatHis = mMcbLightEnvSlave.getLightEnvStatHis();
            if (!SysUtils.Arrays.isEmpty(lightEnvStatHis)) {
                mCurStatHisItem = lightEnvStatHis[0];
            }
        }
        return mMcbLightEnvSlave != null;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册设备事件范围 1700 ~ 1799
        ShareData.sKitEventDispatcher.registerEvent(McbLightEnvBaseFragment.this, mHandle,
                1700, 1799);
        // Restarts a poll that onCompatPause interrupted, with a fresh 2 s delay. mQueryCnt is
        // kept, so the attempts already used still count toward the limit.
        if (mQueryTime != 0) {
            queryHisTimer(false);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // Cancels the pending tick so no queries go out while paused. mQueryTime is kept so
        // onCompatResume can restart the loop.
        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
    }

    @Override
    public void refreshPageUi() {
        if (mCurStatHisItem == null) {
            showNoCurData();
        } else {
            // Redraws only when the record index changed, so repeated refreshes with the same
            // record do nothing.
            if (mCurStatHisItem.getIndex() != mLastHisIndex) {
                showDiffentView();
                mLastHisIndex = mCurStatHisItem.getIndex();
            }
        }
    }

    protected void showNoCurData() {
    }

    protected void showDiffentView() {
    }

    @Override
    public void onKitEventReceived(int evtid, int handle, int result) {
        UiUtils.Dev.logKitEvent(McbLightEnvBaseFragment.this, evtid, handle, result);

        switch (evtid) {
            case 1747:
                if (isFirstShow) {
                    if (initDatas()) {
                        refreshPageUi();
                    }
                    isFirstShow = false;
                    break;
                }
                initDatas();
                if (mCurStatHisItem != null && mQueryTime != 0) {
                    // Example: if 1748 reported a start time of 1000, a record with time 1000 or
                    // later ends the poll, while an older record leaves the timer running.
                    if (mCurStatHisItem.getTime() >= mQueryTime) {
                        Log.e("--lsj onKit", "收到更新的数据, mQueryCnt: " + mQueryCnt);
                        queryHisTimer(true);
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        refreshPageUi();
                        mQueryTime = 0;
                        mQueryCnt = 0;
                    }
                }
                break;

            case 1748:
                Log.e("--lsj onKit", "收到设备回复事件: " + evtid + ", kiterr: " + result);
                // Here result is stored as a time value, not treated as an error code.
                mQueryTime = result;   // 记录查询日志开始时间
                queryHisTimer(false);
                break;

            default:
                break;
        }

    }

    /**
     * Handler(Callback) binds to the looper of the thread that creates the fragment. Each tick
     * removes any pending tick before re-arming, so at most one UPDATE_DATA_ITEM is queued at a
     * time.
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA_ITEM:
                    // 未获取到数据并且查询次数未达上限 继续查询
                    if (mQueryCnt < QUERY_CNT_MAX) {
                        mMcbLightEnvSlave.queryGhjHisItem(0);
                        mQueryCnt++;
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                    } else {
                        // 查询次数达到上限
                        AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
                        stopFresh();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Passing true cancels the pending tick; passing false replaces it with one due in
     * QUERY_DELAY_TIME ms, which restarts the delay.
     */
    private void queryHisTimer(boolean isEnd) {
        // 结束查询数据
        if (isEnd) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);

        }else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    /**
     * 停止刷新
     */
    private void stopFresh() {
        // Timeout path: cancels ticks, redraws with whatever record is loaded, and clears the poll
        // state the same way the 1747 success branch does.
        queryHisTimer(true);
        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        refreshPageUi();
        mQueryTime = 0;
        mQueryCnt = 0;
    }

}
