/*
 * Shows a device's light-environment history as a horizontally paged list, one record per page,
 * with the device's battery level and the time of the current record. On start it queries the
 * device from index 0, shows a loading dialog the first time, and builds the list from the history
 * cached by initDatas. Event 1747 reloads that history and rebuilds the list, and event 1748
 * queries again from index 0 and stops the refresh spinner. Swiping or the arrow buttons move
 * mCurPageIndex, and reaching the last page requests more history starting from the last record's
 * index. The list is sorted by descending index and an index already present is never added twice.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.data.LightEnvStateData;
import com.galmevo.mcblightenv.view.PagingScrollHelper;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.layoutmanager.HorizontalPageLayoutManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MCbLightEnvControlFragment extends BaseFragment implements KitEventHandler{

    private SlashBatteryView    mSbvBattery;
    private TextView            mTxtTime;
    private ImageView          mImgRefresh;
    private ImageView           mImgLeft;
    private ImageView           mImgRight;

    private RecyclerView        mRcStatList;
    private BaseRecyclerAdapter mRecyclerAdapter;
    private HorizontalPageLayoutManager mPageLayoutManager;

    private static final int CMD_NEW_HIS_INDEX = 0x01;
    private static final int CMD_NEW_HIS_COUNT = 0x01;

    /**
     * With one row and one column each page holds exactly one item, so a page index equals an
     * adapter position throughout this class.
     */
    private static final int DF_ROW_COUNT = 1; // 默认行
    private static final int DF_COLUMN_COUNT = 1; //默认列

    /**
     * Snapshot of the device's history taken in initDatas; buildState turns it into list entries.
     */
    private ClibLightEnvItem[] mStatHisItems;


    private McbLightEnvSlave mMcbLightEnvSlave;
    /**
     * Stays false in this class, so buildState clears mStatesList before each rebuild.
     */
    private boolean     isSupportMoreData = false;
    /**
     * Page shown before the latest page change; more history is requested only when paging forward
     * onto the last page.
     */
    private int         mLastPageIndex = 0;
    private int         mCurPageIndex = 0;

    /**
     * Placeholder entry used when there are no records; removed again once real records are
     * present.
     */
    private ListEmptyData mEmptyData = null;
    /**
     * Backing list for the adapter, holding either the placeholder or LightEnvStateData entries,
     * sorted by descending index when records exist.
     */
    private List<BaseHolderData> mStatesList = new ArrayList<>();

    private RotateAnimation mRotateAnimation;
    private MsgDialogFragment mDialogFragment;

    /**
     * Makes the loading dialog appear only on the first onStart, not when the page restarts.
     */
    private boolean isFirstShow = true;
    private static final int REFRESH_TIME_OUT               = 30000;
    private Handler mHandler = new Handler();
    /**
     * Fallback that stops the spinner and shows a timeout toast if no 1748 event cancels it within
     * REFRESH_TIME_OUT, i.e. 30000 ms or 30 s.
     */
    private Runnable mStopRefreshTask = new Runnable() {
        @Override
        public void run() {
            stopRefresh();
            AlertToast.showAlert(BaseFragment.getStringSafely(R.string.lightenv_refresh_time_out));
        }
    };

    @Override
    protected void setContent() {
        super.setContentView(R.layout.lightenv_fragment_control);
    }

    @Override
    protected void initField() {
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 监听设备事件，包括数据更新事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 移除对设备事件的监听
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (null != dev && dev instanceof McbLightEnvSlave) {
            // The device and its history are re-read on every call; if the lookup fails, the
            // earlier reference is kept, so the result can still be true.
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            mStatHisItems = mMcbLightEnvSlave.getLightEnvStatHis();
        }
        return mMcbLightEnvSlave != null;
    }
    @Override
    protected void initView() {
        // 初始化空列表数据
        mEmptyData = new ListEmptyData();
        mEmptyData.desc = ThemeManager.getString(R.string.lightenv_stat_no_data);
        mEmptyData.color = ThemeManager.getColor(R.color.comm_white);

        mSbvBattery = (SlashBatteryView) findViewById(R.id.sbv_battery);
        mTxtTime = (TextView) findViewById(R.id.txt_ctl_time);
        mImgRefresh = (ImageView) findViewById(R.id.img_ctl_refresh);
        mImgLeft = (ImageView)findViewById(R.id.img_trl_left);
        mImgRight = (ImageView)findViewById(R.id.img_trl_right);

        mRcStatList = (RecyclerView) findViewById(R.id.rv_lightenv_status_recycler);
        // mRcStatList must be found before initStateList binds the adapter, layout manager and
        // pager helper to it.
        initStateList();
        initRefreshAnimal();
        // These are the three views baseViewOnClickListerCallBack compares against.
        setOnClickListener(this.mImgRefresh, this.mImgLeft, this.mImgRight);
    }
    /**
     * 初始化刷新的动画
     */
    private void initRefreshAnimal(){
        // A full turn about the icon's centre, with the pivot at half of its own width and height.
        mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        mRotateAnimation.setFillAfter(true);
        // 0x9c4 is 2500 ms per turn; the repeat count of Integer.MAX_VALUE with a linear
        // interpolator keeps it turning at a steady speed until stopRefresh clears it.
        mRotateAnimation.setDuration(0x9c4L);
        mRotateAnimation.setRepeatCount(2147483647);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
    }
    /**
     * 开始刷新
     */
    private void startRefresh() {
        mImgRefresh.startAnimation(mRotateAnimation);
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        mImgRefresh.clearAnimation();
    }
    @Override
    public void onStart() {
        super.onStart();
        // buildState below uses the history cached by initDatas; the 1747 handler rebuilds the
        // list once updated history is reported.
        mMcbLightEnvSlave.queryGhjHisItem(0);
        if (isFirstShow) {
            // The dialog is closed by buildState once entries exist, or by the 1747 handler.
            showWaitDialog();
            isFirstShow = false;
        }
        buildState();
    }
    /**
     * 创建并显示等待对话框
     */
    private void showWaitDialog() {
        // 如果已存在旧的对话框,则销毁对话框
        if (mDialogFragment != null) {
            dismissDialog();
        }
        // 创建并显示等待对话框
        mDialogFragment = DialogFactory.buildLoadingDialog(getStringSafely(R.string.lightenv_wait)
                , new OnDefaultDialogListener() {
                    @Override
                    public void onDismiss(BaseDialogFragment dialog, boolean timeout) {
                        super.onDismiss(dialog, timeout);
                    }
                });
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.show(this);
    }

    /**
     * 取消并销毁对话框
     */
    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            // Clearing the field makes later dismissDialog calls do nothing.
            mDialogFragment = null;
        }
    }
    /**
     * 初始化数据列表
     */
    private void initStateList() {


        // 初始化数据列表
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mPageLayoutManager =
                new HorizontalPageLayoutManager(DF_ROW_COUNT, DF_COLUMN_COUNT);

        // The adapter shares mStatesList from the start; buildState later passes the rebuilt list
        // through updateAndNotifyData.
        mRecyclerAdapter.updateAndNotifyData(mStatesList);

        mRcStatList.setLayoutManager(mPageLayoutManager);
        // With no item animator, replacing the list data does not animate the pages.
        mRcStatList.setItemAnimator(null);
        // 设置适配器
        mRcStatList.setAdapter(mRecyclerAdapter);
        // 使用滚动监听器
        PagingScrollHelper scrollHelper = new PagingScrollHelper(mRcStatList);
        scrollHelper.setOnPageChangeListener(new PagingScrollHelper.onPageChangeListener() {
            @Override
            public void onPageChange(int index) {
                mCurPageIndex = index;
                // Since each page is one item, index equals getItemCount() - 1 only on the last
                // page; e.g. with 5 items, moving from page 3 to 4 requests more, but a repeated
                // report of page 4 does not.
                if (index == mRecyclerAdapter.getItemCount() - 1){
                    if (mLastPageIndex < index) {
                        cmdNewHis();
                    }
                }
                ShowIndexTime();
               // Stored after the check so the next change is compared against this page.
               mLastPageIndex = index;
            }
        });
    }
    private void cmdNewHis() {
        // After sorting, the last item holds the smallest index in the list, and that index is
        // what queryGhjHisItem receives; a placeholder there sends nothing.
        BaseHolderData data = mStatesList.get(mRecyclerAdapter.getItemCount() - 1);

        if (data instanceof LightEnvStateData) {
            LightEnvStateData stateData = (LightEnvStateData) data;
            int ret = mMcbLightEnvSlave.queryGhjHisItem(stateData.index);
            if (ret != 0) {
                // 命令请求失败
                AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            }
        }

    }
    private void onClickLeft() {
        // Decrement first, then clamp: on page 0 the index is restored to 0 and a toast is shown
        // instead of scrolling.
        mCurPageIndex--;
        if(mCurPageIndex<0) {
            mCurPageIndex = 0;
            AlertToast.showAlert(getStringSafely(R.string.lightenv_stat_no_new_his));
            return;
        }
        // 向左翻页
        setViewByIndex(false);

    }

    private void onClickRight() {
        mCurPageIndex++;
        // Same clamp at the end, e.g. with 5 items pressing right on page 4 gives 5, which is
        // reset to 4 with a toast.
        if(mCurPageIndex>=mRecyclerAdapter.getItemCount()) {
            mCurPageIndex = mRecyclerAdapter.getItemCount() - 1;
            AlertToast.showAlert(getStringSafely(R.string.lightenv_stat_no_new_his));
            return;
        }
        // 向右翻页，到达最后一页时请求更多历史数据
        if(mCurPageIndex == mRecyclerAdapter.getItemCount() - 1) {
            cmdNewHis();
        }
        setViewByIndex(true);
    }

    private void ShowIndexTime(){
        //电池电量
        if (mSbvBattery.setMacbeeV2Power(mMcbLightEnvSlave.getBattery())) {
            mSbvBattery.setVisibility(View.VISIBLE);
        } else {
            mSbvBattery.setVisibility(View.INVISIBLE);
        }
        //显示时间
        if (mStatesList != null && mStatesList.size() > mCurPageIndex && mStatesList.get(mCurPageIndex) != null) {
            BaseHolderData data = mStatesList.get(mCurPageIndex);
            if (data instanceof  LightEnvStateData) {
                LightEnvStateData stateData = (LightEnvStateData) data;
                mTxtTime.setText(SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", stateData.time));
            }
        }
    }
    /**
     * 左右翻页，显示对应页的状态
     */
    private void setViewByIndex(boolean isScrollLeft){
        // Scrolls by exactly one view width because each page fills the RecyclerView; onClickRight
        // passes true for a positive scroll, onClickLeft false for a negative one.
        int curWidth = mRcStatList.getWidth();
        int scrollByX = isScrollLeft ? curWidth : -curWidth; //左右
        mRcStatList.scrollBy(scrollByX, 0);
        ShowIndexTime();
        // Keeps the swipe listener's comparison in step with the page reached by the button.
        mLastPageIndex = mCurPageIndex;
    }
    /**
     * 对数据列表按索引倒序排序
     */
    private List<BaseHolderData> sortStatIndex(List<BaseHolderData> list ) {
        if (list == null || list.isEmpty()) {
            // 列表为空,直接返回
            return list;
        }
        // Sorts in place and returns the same list, by descending index: e.g. indices 3, 7, 5 end
        // up as 7, 5, 3, so page 0 shows the highest index.
        Collections.sort(list, new Comparator<BaseHolderData>() {
            @Override
            public int compare(BaseHolderData lhs, BaseHolderData rhs) {
                int result = 0;
                if (lhs == null || rhs == null) {
                    return 0;
                }
                if (lhs instanceof LightEnvStateData && rhs instanceof LightEnvStateData){
                    LightEnvStateData lState = (LightEnvStateData) lhs;
                    LightEnvStateData rState = (LightEnvStateData) rhs;
                    return rState.index - lState.index;
                }
                return result;
            }
    });
        return list;
    }

    /**
     * 构建状态列表
     */
    private void buildState() {
        // Rebuilding from scratch also drops any earlier placeholder.
        if (!isSupportMoreData) {
            mStatesList.clear();
        }
        if (this.mStatHisItems != null) {
            for (int i = 0; i < this.mStatHisItems.length; i++) {
                ClibLightEnvItem cStatDayItem = mStatHisItems[i];
                LightEnvStateData envStateData = new LightEnvStateData();
                // Records whose index is already in mStatesList are skipped, so a batch that
                // repeats an index adds it only once.
                if (!isSameIndex(cStatDayItem.getIndex())) {
                    envStateData.buildStates(cStatDayItem.getIndex(), cStatDayItem.getTime(), cStatDayItem.getIlluminance()
                            , cStatDayItem.getColorTemp(), cStatDayItem.getCri(), cStatDayItem.getTemp(), cStatDayItem.getHumi(), cStatDayItem.getNoise()
                            , cStatDayItem.getUv(), cStatDayItem.getFlickerGrade(), cStatDayItem.getFlickerDeep(),cStatDayItem.getFlickerRate());
                    // The chart click opens the chart page for this device with the index reported
                    // by the entry.
                    envStateData.setChartListener(new LightEnvStateData.OnClickChartListener() {
                        @Override
                        public void onClick(View v, Object tag,int index) {
                            McbLightEnvChartsFragment.showThisPage(getRootFragment(),mHandle,index);
                        }
                    });
                    mStatesList.add(envStateData);
                }
            }
        }

        // 更新列表
        if (mStatesList.size() <= 0) { //列表为空，显示没数据Item
            mStatesList.add(mEmptyData);
            setEmptyViewsVisible(View.INVISIBLE);
        }else   {
            // Removes a placeholder left at the front when records were added to a list that was
            // not cleared.
            if (mStatesList.get(0) instanceof ListEmptyData && mStatesList.size() > 1) {
                mStatesList.remove(0);
            }
            setEmptyViewsVisible(View.VISIBLE);

            // The loading dialog from the first start closes only once at least one entry exists.
            dismissDialog();
            // Sorting before ShowIndexTime makes the time shown match the sorted page at
            // mCurPageIndex.
            mStatesList = sortStatIndex(mStatesList);
            ShowIndexTime();
        }
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
    }
    /**
     * 得到的数据 是否已存在
     */
    public boolean isSameIndex(int index) {
        // Only LightEnvStateData entries are compared, so the placeholder never matches.
        for (BaseHolderData data : mStatesList) {
            if (data instanceof LightEnvStateData) {
                if (((LightEnvStateData) data).index == index) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        CommSoundHelper.getInstance().playSound(7);
        // Without admin permission the click is ignored after the sound plays.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        if (view == mImgRefresh){      //  点击刷新
            onClickRefresh();
        }else if(view == mImgLeft) {    // 点击左侧  新数据

            onClickLeft();
        } else if (view == mImgRight) { // 点击右侧  旧数据
            onClickRight();
        }
    }

    private void onClickRefresh()
    {
        // A non-zero result from capGhjHisNo is shown as a failure; on success the spinner runs
        // until a 1748 event or the 30 s timeout task stops it.
        if (mMcbLightEnvSlave.capGhjHisNo() != 0){
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
        } else {
            startRefresh();
            // Tapping again while spinning posts another timeout run; removeCallbacks in the 1748
            // handler removes every pending run of this task.
            mHandler.postDelayed(mStopRefreshTask,REFRESH_TIME_OUT);
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int error) {
        UiUtils.Dev.logKitEvent(this, event, handle, error);
        Log.e("--dbg onKit", "handle: " + Integer.toHexString(handle) +", event: " + event);
        switch (event){
            case 1747: // 历史数据更新
                // The dialog is closed even when initDatas fails and no rebuild happens.
                dismissDialog();

                if (initDatas()) {
                    buildState();
                }
                break;
            case 1748: // 新数据通知，重新查询并停止刷新动画
                mMcbLightEnvSlave.queryGhjHisItem(0);
                stopRefresh();
                // Cancelling here keeps the timeout toast from appearing after the 1748 event has
                // arrived.
                mHandler.removeCallbacks(mStopRefreshTask);
                break;

            default:
                break;
        }

    }
    /**
     * Only the time text follows the argument; both arrows are set to GONE whatever is passed, so
     * they stay hidden after every buildState.
     */
    private void setEmptyViewsVisible(int visible) {
        mTxtTime.setVisibility(visible);
        mImgLeft.setVisibility(View.GONE);
        mImgRight.setVisibility(View.GONE);
    }

}
