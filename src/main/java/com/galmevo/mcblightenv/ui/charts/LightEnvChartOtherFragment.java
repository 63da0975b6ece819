/*
 * Shows the newest environment record of a light detector: a UV level image plus the UV index,
 * temperature, humidity and noise. On resume and on each full-data push (event 1747), it re-reads
 * the device's status history and redraws only when the first record's index changes. Event 1748
 * carries a requested history time and starts a 2 s loop that asks the device for history item 0.
 * The loop ends when a pushed record's time reaches that time or after 30 queries. Events 1700 to
 * 1799 arrive between onResume and onPause, and queued poll messages are dropped in onStop.
 */
package com.galmevo.mcblightenv.ui.charts;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.BaseCallbackFragment;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <p>
 * 光环境探测仪，图表-近期状态
 */
public class LightEnvChartOtherFragment extends BaseCallbackFragment implements KitEventHandler {
    /**
     * Message code for the single poll message kept in mMyHandler's queue.
     */
    private static final int UPDATE_DATA_ITEM = 123;
    private static final int QUERY_DELAY_TIME = 2 * 1000;
    /**
     * Poll cap: with the 2000 ms delay, 30 queries span about 60 s before the 31st tick resets the
     * counters and stops.
     */
    private static final int QUERY_CNT_MAX = 30;

    private ImageView mImgUv;
    /**
     * UV level images ordered by level; setCurStatShow indexes with level minus 1, so
     * getUvLevelByUvi must return 1 to 5 (level 3 selects uv3).
     */
    private int[] mChartUvImgRids = {R.drawable.lightenv_chart_uv1,
    R.drawable.lightenv_chart_uv2,
    R.drawable.lightenv_chart_uv3,
    R.drawable.lightenv_chart_uv4,
    R.drawable.lightenv_chart_uv5
    };

    private TextView mTxtDesc1;
    private TextView mTxtDesc2;
    private TextView mTxtDesc3;
    private TextView mTxtDesc4;
    /**
     * Index of the record last drawn; it starts at 0, so a first record whose index is 0 is
     * treated as already shown.
     */
    private int mLastHisIndex;

    private McbLightEnvSlave mMcbLightEnvSlave;
    private ClibLightEnvItem mCurStatHisItem;
    /**
     * Polls sent for the current request; reset when the request is met or the cap is reached.
     */
    private int mQueryCnt = 0;
    /**
     * History time from the last 1748 event; 0 means no request is pending.
     */
    private int mQueryTime = 0;
    /**
     * The first 1747 push always refreshes; later pushes refresh only when they meet a pending
     * request.
     */
    private boolean isFirstShow = true;

    @Override
    protected int setContentView() {
        return R.layout.lightenv_chart_other;
    }

    @Override
    protected void initSubView() {
        mImgUv= (ImageView) findViewById(R.id.img_cur_uv);
        mTxtDesc1 = (TextView) findViewById(R.id.txt_chart_line1_desc);
        mTxtDesc2 = (TextView) findViewById(R.id.txt_chart_line2_desc);
        mTxtDesc3 = (TextView) findViewById(R.id.txt_chart_line3_desc);
        mTxtDesc4 = (TextView) findViewById(R.id.txt_chart_line4_desc);
    }

    @Override
    protected void initData() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            if (mMcbLightEnvSlave == null) {
                return;
            }
            // Only the first history entry is kept; an empty array leaves the previous
            // mCurStatHisItem in place.
            ClibLightEnvItem[] clibLightEnvItems = mMcbLightEnvSlave.getLightEnvStatHis();
            if (!SysUtils.Arrays.isEmpty(clibLightEnvItems)) {
                mCurStatHisItem = clibLightEnvItems[0];
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads and redraws before registering, so the page is current even if no push arrives.
        initData();
        refreshPageUi();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onPause() {
        // Queued poll messages are not cancelled here; they keep running until onStop clears the
        // handler.
        super.onPause();
        // Events are registered again in onResume.
        ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle);
    }

    @Override
    public void onKitEventReceived(int what, int msgId, int lParam) {
        switch (what) {
            // 全部数据推送
            case 1747:
                if (isFirstShow) {
                    initData();
                    refreshPageUi();
                    isFirstShow = false;
                } else {
                    initData();
                    // Example: after a 1748 with lParam 5000, a push whose first record has time
                    // 5000 or later stops polling and refreshes; time 4999 leaves the loop
                    // running.
                    if (mCurStatHisItem != null && mQueryTime != 0 && mCurStatHisItem.getTime() >= mQueryTime) {
                        queryHisTimer(true);
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        refreshPageUi();
                        mQueryTime = 0;
                        mQueryCnt = 0;
                    }
                }
                break;
            case 1748:
                // 历史时间
                mQueryTime = lParam;
                // Each 1748 restarts the 2 s delay but keeps mQueryCnt, so repeated requests share
                // one 30-query budget until it is reset.
                queryHisTimer(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping every queued message stops polling once the page is hidden; mQueryTime is kept,
        // so a push after resuming can still complete the request.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    private void queryHisTimer(boolean isClear) {
        // Both branches remove the pending message first, so at most one poll message is ever
        // queued.
        if (isClear) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    private void refreshPageUi() {
        // Nothing is drawn until initData has found a record.
        if (mCurStatHisItem == null) {
            return;
        }
        // 有数据且不是上次显示的数据时，更新显示
        if (mCurStatHisItem.getIndex() != mLastHisIndex) {
            setCurStatShow();
            mLastHisIndex = mCurStatHisItem.getIndex();
        }
    }

    /**
     * Poll loop, built on the looper of the thread that creates the fragment. Each tick below the
     * cap requests history item 0 and queues the next tick 2 s later. At the cap it clears the
     * request, so later pushes no longer take the completion path.
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_DATA_ITEM) {
                if (mQueryCnt < QUERY_CNT_MAX) {
                    mMcbLightEnvSlave.queryGhjHisItem(0);
                    mQueryCnt++;
                    mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                    mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                } else {
                    mQueryCnt = 0;
                    mQueryTime = 0;
                    queryHisTimer(true);
                }
            }
            return true;
        }
    });

    private void setCurStatShow() {
        if (mCurStatHisItem == null) {
            return;
        }
        // Maps the UV index to a level and shows the matching image, then writes each reading with
        // its unit string appended.
        mImgUv.setImageResource(mChartUvImgRids[LightEnvDataHelper.getUvLevelByUvi(mCurStatHisItem.getUv()) - 1]);
        mTxtDesc1.setText(String.valueOf(mCurStatHisItem.getUv()));
        mTxtDesc2.setText(String.valueOf(mCurStatHisItem.getTemp()) + ThemeManager.getString(R.string.lightenv_stat_temper_unit));
        mTxtDesc3.setText(String.valueOf(mCurStatHisItem.getHumi()) + ThemeManager.getString(R.string.lightenv_stat_humidity_unit));
        mTxtDesc4.setText(String.valueOf(mCurStatHisItem.getNoise()) + ThemeManager.getString(R.string.lightenv_stat_noise_unit));
    }

    @Override
    public void onCallback() {

    }
}
