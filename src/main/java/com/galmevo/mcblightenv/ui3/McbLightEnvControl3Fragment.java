/*
 * Shows the newest light-environment history record of one device as a list of rows and runs a
 * manual refresh of that record. initDatas takes record 0 from the device, and showDiffentView
 * rebuilds the whole row list from it. A refresh click shows a wait dialog and arms a 60 s
 * timeout. Kit event 1748 stores the device's reply value and starts polling history item 0 every
 * 2 s. Kit event 1747 ends the cycle once the fetched record's time reaches that reply value.
 * Bitmaps decoded in initField are recycled in onDestroy, and kit events are only received between
 * resume and pause.
 */
package com.galmevo.mcblightenv.ui3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.data.TotalDesc;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlEnvData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlItem3inData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlItemDetailData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlMoreData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlOtnerDescData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlResultTitleData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlSpectrumData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlSpectrumDescData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlStrobeData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlStrobeDescData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlTimeData;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.bitmap.BitmapUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 光环境检测主页
 */
public class McbLightEnvControl3Fragment extends BaseListFragment implements KitEventHandler {


    /**
     * Record currently shown: element 0 of the device's stat history, or a default-constructed
     * item when the history is empty or the device is missing, so it is non-null after initDatas.
     */
    private ClibLightEnvItem mCurStatHisItem;
    /**
     * Set only by initDatas when the handle resolves to this device type; null until then, and
     * onStart skips its query in that case.
     */
    private McbLightEnvSlave mMcbLightEnvSlave;
    /**
     * Stays true until a 1747 event delivers a record whose toString differs from a default
     * item's, i.e. until real data has arrived; while true every 1747 rebuilds the list.
     */
    private boolean isFirstShow = true;

    /**
     * Index of the record last rendered; refreshPageUi rebuilds the rows only when the current
     * record's index differs from it.
     */
    private int mLastHisIndex;
    /**
     * Backing rows for the list adapter, cleared and refilled in a fixed order by showDiffentView;
     * an empty list shows mViewEmpty.
     */
    private List<BaseHolderData> mListDatas = new ArrayList<BaseHolderData>();
    /**
     * Spectrum chart backgrounds in the order chart_bg then chart_bg2, handed as one list to each
     * spectrum row.
     */
    private List<Drawable> mDrawablesSpectrum = new ArrayList<>();
    private BitmapDrawable mDrawableStrobe;
    private BitmapDrawable mDrawableStrobeSunshine;
    private BitmapDrawable mDrawableStrobeDark;
    /**
     * The four chart point drawables, added in order 1 to 4 by initField and recycled by the List
     * overload of recycleBitmapDrawables.
     */
    public  List<BitmapDrawable> mFiPiontDrawables = new ArrayList<>();
    private BitmapDrawable mDrawableSpectrumBg;
    private BitmapDrawable mDrawableSpectrum;

    /**
     * Raw bitmaps are kept next to their drawables so onDestroy can recycle both sets.
     */
    private Bitmap bitmapStrobeSunshine;
    private Bitmap bitmapStrobeDark;
    private Bitmap bitmapSpectrumBg;
    private Bitmap bitmapStrobe;
    private Bitmap bitmapSpectrum;


    /**
     * 点击刷新之后的轮询次数, 以及设备回复的时间, 用来判断是否已更新成功.
     */
    private int mQueryCnt = 0;
    /**
     * Value carried by the last 1748 reply; 0 means no refresh is waiting, and 1747 only finishes
     * a refresh when the record time is at least this value.
     */
    private int mQueryTime = 0;
    /**
     * 30 polls spaced QUERY_DELAY_TIME apart give 30 × 2000 ms = 60000 ms, matching
     * REFRESH_TIME_OUT.
     */
    private static final int QUERY_CNT_MAX = 30;
    private static final int QUERY_DELAY_TIME = 2000;/*2s*/

    /*60s 定时器*/
    private static final int REFRESH_TIME_OUT = 60000;
    /*刷新轮询消息*/
    private static final int UPDATE_DATA_ITEM = 123;




    /**
     * Expand flags for the spectrum, strobe and environment appendix rows; each is toggled by its
     * more-listener and read by showDiffentView.
     */
    private boolean mIsExpendSpeum;
    private boolean mIsExpendStrobe;
    private boolean mIsExpendOther;

    /**
     * Row with the column captions (item name, measured value, reference range), built once on a
     * default item with mBase = 1 and placed first by setResultList on every rebuild.
     */
    private LightEnvCtrlItemDetailData  detailData0;

    /**
     * Appendix rows built once in initField and re-added whenever their section is expanded.
     */
    private LightEnvCtrlSpectrumDescData spectrumDescData;
    private LightEnvCtrlStrobeDescData   strobeDescData;

    /**
     * Loading dialog for a refresh cycle; showWaitDialog replaces it, and dismissDialog leaves the
     * reference in place.
     */
    private MsgDialogFragment mDialogFragment;

    /**
     * Placeholder view shown by refreshPageUi when mListDatas is empty.
     */
    private View mViewEmpty;

    @Override
    protected void setContent() {
        setContentView(R.layout.v3_list_fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 页面显示的时候请求一次数据
        if (mMcbLightEnvSlave != null) {
            // Asks the device for history item 0 each time the page becomes visible; the answer
            // comes back as kit event 1747.
            mMcbLightEnvSlave.queryGhjHisItem(0);
        }
    }



    @Override
    protected void initField() {
        // The default item with mBase = 1 only serves the caption row, so the caption row does not
        // depend on the device record.
        ClibLightEnvItem mockItem = new ClibLightEnvItem();
        mockItem.mBase = 1;

        detailData0 = new LightEnvCtrlItemDetailData(mockItem,
                "项目名",
                "测量值",
                "参考范围", (byte) 0);
        spectrumDescData = new LightEnvCtrlSpectrumDescData();
        strobeDescData = new LightEnvCtrlStrobeDescData();

        // All five chart bitmaps are decoded with the same size request of 10 × 2 dp converted to
        // pixels.
        BitmapUtil.DecodeBitmapSize bitmapSize = new BitmapUtil.DecodeBitmapSize();

        bitmapSize.width = SysUtils.Dimen.dp2px(10f);
        bitmapSize.height = SysUtils.Dimen.dp2px(2f);
        // For each chart background the bitmap is decoded first, then wrapped into a drawable for
        // the same resource, and both references are stored for recycling.
        bitmapSpectrum = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_spec_chart_bg, bitmapSize);
        mDrawableSpectrum = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapSpectrum, R.drawable.lightenv_spec_chart_bg);
        mDrawablesSpectrum.add(mDrawableSpectrum);

        bitmapSpectrumBg = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_spec_chart_bg2, bitmapSize);
        mDrawableSpectrumBg = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapSpectrumBg, R.drawable.lightenv_spec_chart_bg2);
        mDrawablesSpectrum.add(mDrawableSpectrumBg);

        bitmapStrobe = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_chart_bg, bitmapSize);
        mDrawableStrobe = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapStrobe, R.drawable.lightenv_strobe_chart_bg);

        bitmapStrobeSunshine = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_sunsine_chart_bg, bitmapSize);
        mDrawableStrobeSunshine = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapStrobeSunshine, R.drawable.lightenv_strobe_sunsine_chart_bg);

        bitmapStrobeDark = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_dark_chart_bg, bitmapSize);
        mDrawableStrobeDark = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapStrobeDark , R.drawable.lightenv_strobe_dark_chart_bg);

        // Point drawables are built from the resource only, so onDestroy reaches their bitmaps
        // only through getBitmap.
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_1));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_2));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_3));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_4));

        Log.e("---lsj life", "initField");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drawable bitmaps are recycled first and the raw bitmaps after; when a drawable wraps the
        // same bitmap, the isRecycled check stops a second recycle.
        recycleBitmapDrawables(mDrawableSpectrum, mDrawableSpectrumBg, mDrawableStrobe, mDrawableStrobeSunshine, mDrawableStrobeDark);
        recycleBitmapDrawables(mFiPiontDrawables);

        recycleBitmaps(bitmapSpectrum, bitmapSpectrumBg, bitmapStrobe, bitmapStrobeSunshine, bitmapStrobeDark);
    }


    /**
     * List overload, used for mFiPiontDrawables; null drawables, null bitmaps and already recycled
     * bitmaps are skipped.
     */
    private void recycleBitmapDrawables(List<BitmapDrawable> drawables) {
        for (BitmapDrawable drawable: drawables) {
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Recycles each non-null bitmap not yet recycled; passing the same bitmap twice recycles it
     * once.
     */
    private void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap: bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Varargs overload for the single drawable fields; it applies the same null and isRecycled
     * checks as the List overload.
     */
    private void recycleBitmapDrawables(BitmapDrawable... drawables) {
        for (BitmapDrawable drawable: drawables) {
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Resolves the device for mHandle and reloads mCurStatHisItem from it; it returns true only
     * when the device is a McbLightEnvSlave.
     */
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            ClibLightEnvItem[] chis = mMcbLightEnvSlave.getLightEnvStatHis();
            // Only the first history entry is used; an empty or null history keeps the previous
            // record.
            if (!SysUtils.Arrays.isEmpty(chis)) {
                mCurStatHisItem = chis[0];
            }
        }

        // A default item stands in when nothing was loaded, so later code can call getters without
        // a null check.
        if (mCurStatHisItem == null) {
            mCurStatHisItem = new ClibLightEnvItem();
        }

        return mMcbLightEnvSlave != null ? true : false;
    }


    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Subscribes to kit events 1700 to 1799 for this handle while resumed; 1747 and 1748 are
        // the ones handled, and events sent while paused are not received.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }


    /**
     * Besides the base list setup, sets the container background and looks up the empty
     * placeholder.
     */
    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.fmwk_list_fragment_container_fl).setBackgroundResource(R.color.lightenv_charts_bg);

        mViewEmpty = findViewById(R.id.rel_empty);
    }

    @Override
    public void refreshPageUi() {
        // Re-reads the device record first; with no device the page is left as it is.
        if (!initDatas()) {
            return;
        }
        if (mCurStatHisItem == null ) {
            return;
        }

        // The rows are rebuilt only for a new record index or before real data has arrived.
        // Example: with mLastHisIndex 4, a record with index 4 keeps the rows and one with index 5
        // rebuilds them.
        if (mCurStatHisItem.getIndex() != mLastHisIndex || isFirstShow) {
            showDiffentView();
            mLastHisIndex = mCurStatHisItem.getIndex();
        }


        // The placeholder depends on the row list, so it also covers a rebuild that produced no
        // rows.
        if (mListDatas.size() == 0) {
            mViewEmpty.setVisibility(View.VISIBLE);
        } else {
            mViewEmpty.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Drops every pending poll message and the 60 s timeout task, so none fires after the page
        // stops.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPressed() {
        // Leaving the page ends any polling and resets the refresh counters before the normal back
        // handling.
        stopFresh();
        return super.onBackPressed();
    }

    /**
     * Handles history updates (1747) and device replies to a refresh request (1748).
     */
    @Override
    public void onKitEventReceived(int eventId, int errId, int arg) {
        UiUtils.Dev.logKitEvent(this, eventId, errId, arg);

        switch (eventId) {
            // 履历数据更新
            case 1747:

                // Before real data, each update reloads and redraws the page and closes any wait
                // dialog.
                if (isFirstShow) {
                    if (initDatas()) {// 更新字段
                        refreshPageUi();// 更新履历列表
                    }

                    // Real data is detected by comparing toString output with a fresh default
                    // item; equal output keeps the page in first-show mode.
                    if (!mCurStatHisItem.toString()
                            .equals(new ClibLightEnvItem().toString())) {
                        isFirstShow = false;
                    }
                    dismissDialog();
                } else {
                    // After first show, an update only redraws the page once a refresh is pending
                    // and the record is new enough.
                    initDatas();
                    if (mCurStatHisItem != null && mQueryTime != 0) {
                        // Example: a 1748 reply with arg 1000 sets mQueryTime to 1000; records
                        // with time 998 keep polling, and time 1000 or later stops polling, closes
                        // the dialog, redraws and clears both counters.
                        if (mCurStatHisItem.getTime() >= mQueryTime) {
                            Log.e("--lsj onKit", "收到更新的数据, mQueryCnt: " + mQueryCnt);
                            queryHisTimer(true);
                            mMyHandler.removeMessages(UPDATE_DATA_ITEM);

                            dismissDialog();
                            refreshPageUi();
                            mQueryTime = 0;
                            mQueryCnt = 0;
                        }
                    }
                }
                break;
            // 设备回复刷新请求
            case 1748:
                Log.e("--lsj onKit", "收到设备回复事件: " +eventId + ", kiterr: " + arg);
                // The reply's arg becomes the lower time bound for the record that completes the
                // refresh.
                mQueryTime = arg;
                queryHisTimer(false);

                // Once the device has answered, the 60 s timeout is cancelled and the 30-poll
                // limit takes over as the time limit.
                mMyHandler.removeCallbacks(mStopRefreshTask);
                break;
        }
    }

    /**
     * Poll loop: each UPDATE_DATA_ITEM message queries history item 0, counts the attempt and
     * schedules the next one 2 s later.
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_DATA_ITEM) {
                // Counts 0 to 29 send queries, so 30 queries go out; the message that finds the
                // count at 30 gives up with a toast and stopFresh.
                if (mQueryCnt < QUERY_CNT_MAX) {
                    mMcbLightEnvSlave.queryGhjHisItem(0);
                    mQueryCnt++;
                    /*连续查询之间间隔2s*/
                    mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                    // Removing pending messages before re-posting keeps at most one poll queued.
                    mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                } else{
                    /*达到最大轮询次数,则停止轮询.*/
                    dismissDialog();
                    AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
                    stopFresh();
                }
            }
            return true;
        }
    });

    /**
     * true only cancels the pending poll; false cancels it and then schedules one poll
     * QUERY_DELAY_TIME later.
     */
    private void queryHisTimer(boolean start) {
        if (start) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    /**
     * Cancels polling, redraws from the current record and clears mQueryTime and mQueryCnt, so a
     * later 1747 no longer counts as a refresh result.
     */
    private void stopFresh() {
        queryHisTimer(true);
        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        refreshPageUi();

        mQueryTime = 0;
        mQueryCnt = 0;
    }


    // 点击刷新
    private View.OnClickListener mRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommSoundHelper.getInstance().playSound(7);
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }

            // Needs ADMIN permission; a non-zero return from capGhjHisNo ends the click with a
            // failure toast, and zero starts the wait dialog and the 60 s timeout.
            if(mMcbLightEnvSlave.capGhjHisNo() != 0) {
                AlertToast.showAlert(BaseFragment.getStringSafely(R.string.bsvw_comm_fail));
                return;
            } else {
                Log.e("--lsj onClickRefresh", "onClickRefresh: ");
                // Removing the old timeout first keeps only one timeout pending for repeated
                // clicks.
                mMyHandler.removeCallbacks(mStopRefreshTask);
                mQueryCnt = 0;
                showWaitDialog();
                mMyHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);
            }
        }
    };

    // 60s轮询 一旦到时,则弹toast,无结果
    private Runnable mStopRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Runs only when no 1748 reply cancelled it within REFRESH_TIME_OUT; it closes the
            // dialog, shows a timeout toast and clears the poll counter.
            dismissDialog();
            Log.e("---lsj mMyHandler:", "mStopRefreshTask, cnt:" + mQueryCnt);
            AlertToast.showAlert(BaseFragment.getStringSafely(R.string.lightenv_refresh_time_out));
            mQueryCnt = 0;
        }
    };



    /**
     * Any open dialog is dismissed before a new one is built, so one loading dialog is shown at a
     * time; it cannot be cancelled by a touch.
     */
    private void showWaitDialog() {
        if (mDialogFragment != null) {
            dismissDialog();
        }
        mDialogFragment = DialogFactory.buildLoadingDialog(
                getStringSafely(R.string.lightenv_wait), new OnDefaultDialogListener() {
                    @Override
                    public void onDismiss(BaseDialogFragment dialog, boolean isPositive) {
                        super.onDismiss(dialog, isPositive);
                    }
                }
        );
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.setStyle((byte) 2);
        mDialogFragment.setTouchCancelEnable(false);
        mDialogFragment.show(this);
    }

    /**
     * Safe to call with no dialog; the field keeps pointing at the dismissed dialog.
     */
    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * Rebuilds every row from mCurStatHisItem, in order: time and refresh row, title, result rows,
     * spectrum chart with its toggle, strobe chart with its toggle, environment data with its
     * toggle.
     */
    protected void showDiffentView() {
        if (mCurStatHisItem == null) {
            return;
        }

        TotalDesc totalDesc = LightEnvDataHelper.getTotalDesc(mCurStatHisItem);
        // The list is cleared before refilling, so repeated calls never duplicate rows.
        mListDatas.clear();

        // The refresh button sits on this row, which is why mRefreshListener is passed here.
        LightEnvCtrlTimeData timeData = new LightEnvCtrlTimeData(mMcbLightEnvSlave.getBattery(), mCurStatHisItem.getTime(), mRefreshListener);
        mListDatas.add(timeData);


        LightEnvCtrlResultTitleData titleData = new LightEnvCtrlResultTitleData(totalDesc.mDesc, mMcbLightEnvSlave.getSn(), mCurStatHisItem.getTime());
        mListDatas.add(titleData);

        // Inserts the caption row and the measurement rows right after the title row.
        setResultList(totalDesc);

        LightEnvCtrlSpectrumData spectrumData = new LightEnvCtrlSpectrumData(mCurStatHisItem.getGpDatas(),
                mCurStatHisItem.getIlluminance(),
                mCurStatHisItem.getColorTemp(),
                mCurStatHisItem.getCri(), mCurStatHisItem.getUv(), mDrawablesSpectrum);
        spectrumData.mItemClickListener = mItemListener;
        mListDatas.add(spectrumData);

        // Each toggle row gets the current expand flag, and the matching appendix row follows it
        // only while expanded.
        LightEnvCtrlMoreData moreData = new LightEnvCtrlMoreData(mIsExpendSpeum, "光谱数据附录", mMoreSpeumListener);
        mListDatas.add(moreData);
        if (mIsExpendSpeum) {
            mListDatas.add(spectrumDescData);
        }

        LightEnvCtrlStrobeData strobeData = new LightEnvCtrlStrobeData(mCurStatHisItem.isFlickErr(), mCurStatHisItem.getLightErr(),
                mCurStatHisItem.getFlickerGrade(), mCurStatHisItem.getFlickerDeep(), mCurStatHisItem.getFlickerRate(),
                mCurStatHisItem.getFlickerIndex(), mCurStatHisItem.getFlickerWaves(), mCurStatHisItem.getFlickerWaveCapTime(),
                mCurStatHisItem.getAllFiAmps(), mCurStatHisItem.getBase(), false, mDrawableStrobe, mDrawableStrobeSunshine, mDrawableStrobeDark, mFiPiontDrawables);
        strobeData.mItemClickListener = mItemListener;
        mListDatas.add(strobeData);

        moreData = new LightEnvCtrlMoreData(mIsExpendStrobe, "频闪数据附录", mMoreStrobeListener);
        mListDatas.add(moreData);
        if (mIsExpendStrobe) {
            mListDatas.add(strobeDescData);
        }

        LightEnvCtrlEnvData envData = new LightEnvCtrlEnvData(mCurStatHisItem.getTemp(), mCurStatHisItem.getHumi(), mCurStatHisItem.getNoise());
        mListDatas.add(envData);

        moreData = new LightEnvCtrlMoreData(mIsExpendOther, "环境数据附录", mMoreOtherListener);
        mListDatas.add(moreData);
        if (mIsExpendOther) {
            // The UV level is shifted down by one for the description row; a level of 1 becomes 0.
            LightEnvCtrlOtnerDescData otherDescData = new LightEnvCtrlOtnerDescData(LightEnvDataHelper.getUvLevelByUvi(mCurStatHisItem.getUv()) - 1);
            mListDatas.add(otherDescData);
        }

        // Pushes the rebuilt rows to the list adapter.
        updateListDatas(mListDatas);
    }


    /**
     * Each toggle listener plays sound 7, needs ADMIN permission, flips its own flag and rebuilds
     * the rows directly, without refreshPageUi's index check.
     */
    private View.OnClickListener mMoreSpeumListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommSoundHelper.getInstance().playSound(7);
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }

            mIsExpendSpeum = !mIsExpendSpeum;
            showDiffentView();
        }
    };


    private View.OnClickListener mMoreStrobeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommSoundHelper.getInstance().playSound(7);
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }

            mIsExpendStrobe = !mIsExpendStrobe;
            showDiffentView();
        }
    };

    private View.OnClickListener mMoreOtherListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommSoundHelper.getInstance().playSound(7);
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }

            mIsExpendOther = !mIsExpendOther;
            showDiffentView();
        }
    };

    /**
     * 设置了几个显示的内容
     */
    private void setResultList(TotalDesc totalData) {

        // Rows pair a measured value with a reference range and a level from LightEnvDataHelper
        // computed against the same bounds. Example: illuminance is rated against 200 and 1000.
        mListDatas.add(detailData0);

        LightEnvCtrlItemDetailData detailData1 = new LightEnvCtrlItemDetailData(mCurStatHisItem, getStringSafely(R.string.lightenv_stat_illu_new),
                LightEnvDataHelper.getZdDesc(mCurStatHisItem.getIlluminance()),
                String.valueOf("200~1000"), LightEnvDataHelper.getValueLevelFloat(mCurStatHisItem.getIlluminance(), 200, 1000));
        mListDatas.add(detailData1);

        LightEnvCtrlItemDetailData detailData2 = new LightEnvCtrlItemDetailData(mCurStatHisItem, getStringSafely(R.string.lightenv_stat_color_temperature_new),
                String.valueOf(mCurStatHisItem.getColorTemp()),
                String.valueOf("2000~7000"), LightEnvDataHelper.getValueLevelInt(mCurStatHisItem.getColorTemp(), 2000, 7000));
        mListDatas.add(detailData2);

        LightEnvCtrlItemDetailData detailData3 = new LightEnvCtrlItemDetailData(mCurStatHisItem, getStringSafely(R.string.lightenv_stat_rendering_index_new),
                String.valueOf(mCurStatHisItem.getCri()),
                String.valueOf("70~100"), LightEnvDataHelper.getValueLevelInt(mCurStatHisItem.getCri(), 70, 100));
        mListDatas.add(detailData3);

        LightEnvCtrlItemDetailData detailData4 = new LightEnvCtrlItemDetailData(mCurStatHisItem, getStringSafely(R.string.lightenv_stat_ultraviolet_new),
                String.valueOf(mCurStatHisItem.getUv()),
                String.valueOf("0~2"), LightEnvDataHelper.getValueLevelInt(mCurStatHisItem.getUv(), 0, 2));
        mListDatas.add(detailData4);

        LightEnvCtrlItemDetailData detailData5 = new LightEnvCtrlItemDetailData(mCurStatHisItem, getStringSafely(R.string.lightenv_stat_strobe_level_new),
                LightEnvDataHelper.getStrobeGrade(mCurStatHisItem),
                getStringSafely(R.string.lightenv_stat_strobe_unit_no), LightEnvDataHelper.getValueLevelStrobeGrade(mCurStatHisItem));
        mListDatas.add(detailData5);

        // Strobe depth, rate and index rows have no reference range ("—") and always use level 0.
        LightEnvCtrlItemDetailData detailData6 = new LightEnvCtrlItemDetailData(mCurStatHisItem, getStringSafely(R.string.lightenv_stat_strobe_deep_new1),
                LightEnvDataHelper.getStrobeDeep(mCurStatHisItem),
                "—", (byte) 0);
        mListDatas.add(detailData6);

        LightEnvCtrlItemDetailData detailData7 = new LightEnvCtrlItemDetailData(mCurStatHisItem, getStringSafely(R.string.lightenv_stat_strobe_fre_new1),
                LightEnvDataHelper.getStrobeRate(mCurStatHisItem),
                "—", (byte) 0);
        mListDatas.add(detailData7);

        LightEnvCtrlItemDetailData detailData8 = new LightEnvCtrlItemDetailData(mCurStatHisItem, BaseFragment.getStringSafely(R.string.lightenv_stat_strobe_index_new),
                LightEnvDataHelper.getStrobeIndex(mCurStatHisItem),
                "—", (byte) 0);
        mListDatas.add(detailData8);

        // The temperature caption follows the user's temperature unit setting, and its range comes
        // from getWdMin and getWdMax. Temperature, humidity (30~80) and noise (0~60) share one
        // row, which also takes the overall level from totalData.
        LightEnvCtrlItem3inData item3inData = new LightEnvCtrlItem3inData(mCurStatHisItem, getStringSafely(
                ShareData.sUserConfigHelper.getTempUnit() == UserConfigHelper.TempUnit.TEMP_UNIT_CEN ?
                        R.string.lightenv_stat_temper_new : R.string.lightenv_stat_temper_new2),
                String.valueOf(mCurStatHisItem.getTemp()), LightEnvDataHelper.getWdMin() + "~" + LightEnvDataHelper.getWdMax(),
                LightEnvDataHelper.getValueLevelFloat(mCurStatHisItem.getTemp(), LightEnvDataHelper.getWdMin(), LightEnvDataHelper.getWdMax()),
                getStringSafely(R.string.lightenv_stat_humidity_new), String.valueOf(mCurStatHisItem.getHumi()), "30~80", LightEnvDataHelper.getValueLevelFloat(mCurStatHisItem.getHumi(), 30, 80),
                getStringSafely(R.string.lightenv_stat_noise_new), String.valueOf(mCurStatHisItem.getNoise()),
                "0~60", LightEnvDataHelper.getValueLevelFloat(mCurStatHisItem.getNoise(), 0, 60), totalData.mLevel);
        mListDatas.add(item3inData);
    }


    /**
     * Tapping a chart row opens its detail page for the same device handle; taps on other rows do
     * nothing.
     */
    private IItemClickListener mItemListener = new IItemClickListener() {
        @Override
        public void onItemClick(View view, BaseHolderData data) {
            if (data instanceof LightEnvCtrlSpectrumData) {
                McbLightEnvControl3SpectrumFragment.showThisPage(getRootFragment(), mHandle);
                return;
            }

            if (data instanceof LightEnvCtrlStrobeData) {
                McbLightEnvControl3StrobeFragment.showThisPage(getRootFragment(), mHandle);
                return;
            }
        }
    };


}
