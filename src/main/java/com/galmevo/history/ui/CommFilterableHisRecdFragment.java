/*
 * Shows a device's history records as an expandable, filterable list of groups, with a date header
 * that follows scrolling. initDatas resolves the device, record parser and UI from the shared API
 * factory and the history agent, and initView uses those fields to build the views and a filter
 * menu from the device's filter types. refreshPageUi takes all items from the curve UI, groups
 * them through the data UI for the current filter type, and updates the list and the header.
 * Choosing a filter from the popup menu or from a tagged extra view may start a device query, then
 * refreshes and scrolls to the top. Kit events 4 and 402 also refresh the page while it is
 * registered, between resume and pause.
 */
package com.galmevo.history.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.R;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.api.HomeFilterHisRecdDataUI;
import com.galmevo.history.api.IHisRecdDataUI;
import com.galmevo.history.api.IHisRecdFilter;
import com.galmevo.history.api.IHisRecdTmGCurveUI;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.helper.HomeTimeHelper;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.history.ui.data.HisRecdGroupData;
import com.galmevo.history.ui.data.HisRecdHomeGroupData;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommFilterableHisRecdFragment extends BaseHisRecdListFragment<ClibTmGHisRecdItem> implements PopMenuItemClickListener, KitEventHandler {
    /**
     * Size in scaled pixels of the weekday text when a real time is shown; the unsynced state uses
     * a dimension resource in pixels instead.
     */
    private static final int WEEK_FONT_SIZE = 24;
    /**
     * Default filter index and type; when the current filter type equals it, onItemClick skips the
     * device query.
     */
    protected static final int DF_TYPE_INDEX = 0;

    /**
     * Groups currently in the list; changeHeadView maps adapter positions onto them, so this must
     * match what updateListDatas last received.
     */
    private List<BaseGroupHolderData> mHisRecdDatas = new ArrayList<>();
    /**
     * Despite its name, holds the first visible adapter position, recorded on every scroll and
     * used to pick the header group.
     */
    private int lastVisibleItemPosition = 0;
    private PopMenu mFilterMenu;
    /**
     * Index shared by mFilterArray and mFilterTypes, which are filled in the same order.
     */
    private int mCurFilterIndex = DF_TYPE_INDEX;
    private List<String> mFilterArray = new ArrayList<>();
    private byte[] mFilterTypes;
    /**
     * Type byte taken from mFilterTypes at mCurFilterIndex, passed to the data UI when grouping
     * and to the curve UI when querying.
     */
    private int mCurFilterType = DF_TYPE_INDEX;

    protected IHisRecdDataUI<ClibTmGHisRecdItem> mRecdDatUI;
    private IHisRecdTmGCurveUI mTmGCurveUI;
    private IHisRecdFilter<ClibTmGHisRecdItem> mHisRecdFilter;
    private TmGHistoryRecordDev mTmGHisRecdDev;

    private TextView mTxtMonthDay;
    private RelativeLayout mLayoutFilter;
    private TextView mTxtFilterDesc;

    protected View mVBackTop;
    protected TextView mTxtHeadYear;
    protected TextView mTxtHeadWeek;

    /**
     * Opens this fragment inside a SimpleActivity with the device handle and a true flag in its
     * arguments bundle.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, CommFilterableHisRecdFragment.class, bundle);
    }

    @Override
    protected void initField() {
        super.initField();
        // The data UI comes from the theme provider and supplies the layout in setContent and the
        // grouping in refreshPageUi, so it must be set before either runs.
        mRecdDatUI = HisRecdThemeProvider.getProvider().getFilterHisRecdDataUI();
    }

    @Override
    protected void setContent() {
        setContentView(mRecdDatUI.getLayoutId());
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Any device that is not a TmGHistoryRecordDev, including none, ends setup here with
        // false.
        if (dev == null || !(dev instanceof TmGHistoryRecordDev)) {
            return false;
        }
        mTmGHisRecdDev = (TmGHistoryRecordDev) dev;

        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        } else if (mUseCustomBg) {
            setImmerseTitle(true);
        }

        if (mRecdDatUI instanceof HomeFilterHisRecdDataUI) {
            mCtrlBarHelper.setTitleBarNewStyle();
        } else {
            mCtrlBarHelper.setTitleBarOldStyle();
        }

        // A parser registered with the history agent for this handle wins, and the device's own
        // parser is only the fallback; the UI below is chosen in the same order.
        mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(dev.getHandle());
        if (mHisRecdParser == null) {
            mHisRecdParser = mTmGHisRecdDev.getHisRecdItemParser();
        }

        mHisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(dev.getHandle());
        if (mHisRecdUI == null) {
            mHisRecdUI = mTmGHisRecdDev.getHisRecdUiInterface();
        }

        // The curve UI and the filter are not separate objects: they exist only when the chosen UI
        // and parser also implement those interfaces.
        if (mHisRecdUI instanceof IHisRecdTmGCurveUI) {
            mTmGCurveUI = (IHisRecdTmGCurveUI) mHisRecdUI;
        }

        if (mHisRecdParser instanceof IHisRecdFilter) {
            mHisRecdFilter = (IHisRecdFilter<ClibTmGHisRecdItem>) mHisRecdParser;
        }

        // Setup succeeds only with all three, since refreshPageUi and the filter menu use each of
        // them without null checks.
        return mHisRecdParser != null && mTmGCurveUI != null && mHisRecdFilter != null;
    }

    @Override
    protected void initView() {
        super.initView();

        // Without a title bar but with a custom background, the padding keeps content clear of the
        // title area at the top and the tab layout at the bottom.
        if (!mShowTitle && mUseCustomBg) {
            mRootView.setPadding(0, ControlBarHelper.getTitleSpace(), 0, ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));
        }

        setEmptyListImageColor(UiShareData.sThemeManager
                        .getColor(R.styleable.CustomTheme_color_theme_icon_tint, 0xFFFFFFFF),
                PorterDuff.Mode.SRC_IN);
        setEmptyListTextColor(UiShareData.sThemeManager
                .getColor(R.styleable.CustomTheme_color_theme_icon_tint, 0xCCFFFFFF));

        mVBackTop = findViewById(R.id.imgv_history_record_back_top);
        mTxtHeadYear = (TextView) findViewById(R.id.txt_history_record_year);
        mTxtHeadWeek = (TextView) findViewById(R.id.txt_history_record_week);
        mTxtMonthDay = (TextView) findViewById(R.id.txt_history_record_date_month_day);
        mLayoutFilter = (RelativeLayout) findViewById(R.id.rl_history_record_filter);
        mTxtFilterDesc = (TextView) findViewById(R.id.txt_history_record_filter_desc);

        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());
        setOnClickListener(mVBackTop);
        mVBackTop.setVisibility(View.GONE);
        // Until data arrives the header shows today; the time is passed in seconds, the unit
        // setHisRecdHead expects.
        setHisRecdHead((int)(System.currentTimeMillis() / 1000));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                        int lastPosition = layoutManager.findLastVisibleItemPosition();

                        // Both checks run in order, so the hide wins: with first visible 1 and
                        // last visible 5, the button is shown and then hidden again.
                        if (lastPosition > 0) {
                            mVBackTop.setVisibility(View.VISIBLE);
                        }
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        if (firstPosition <= 1) {
                            mVBackTop.setVisibility(View.GONE);
                        }

                        // The header is updated only when scrolling stops, using the first visible
                        // position saved by onScrolled.
                        changeHeadView(lastVisibleItemPosition);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof  LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                }
            }
        });
        setOnClickListener(mLayoutFilter);

        // Fills mFilterArray, which must happen before the data UI receives it below.
        initFilterMenu();

        if (mRecdDatUI instanceof HomeFilterHisRecdDataUI) {
            HomeFilterHisRecdDataUI dataUI = (HomeFilterHisRecdDataUI) mRecdDatUI;
            dataUI.setFilterItem(mFilterArray);
        }

        // Views wired here must carry their filter description as a String tag; the tag then goes
        // through the same path as a popup menu choice.
        mRecdDatUI.handExtraView(getRootView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                String desc = (String) object;
                onItemClick(desc);
            }
        });
    }

    /**
     * Finds the group whose rows contain the position and shows its time either in the header or,
     * for home groups, as a right-hand title bar text.
     */
    private void changeHeadView(int lastVisibleItemPosition) {
        if (mHisRecdDatas.isEmpty()) {
            return;
        }

        // find the group containing the given position; each group takes its children plus one header row
        int itemCount = mHisRecdDatas.get(0).getChildCount();
        // With child counts 3, 2 and 4, group 0 covers positions 0 to 3 and itemCount grows to 6,
        // then 11; position 4 stops at group 1, position 10 at group 2, and any position past 11
        // stops at the last group.
        int index = 0;
        for (index = 0; index < mHisRecdDatas.size(); ++index) {
            if (lastVisibleItemPosition <= itemCount) {
                break;
            }

            if ((index + 1) >= mHisRecdDatas.size()) {
                break;
            }
            itemCount += 1 + mHisRecdDatas.get(index + 1).getChildCount();
        }

        index = index >= mHisRecdDatas.size() ? 0 : index;
        BaseGroupHolderData holderData = mHisRecdDatas.get(index);
        if (holderData instanceof HisRecdGroupData) {
            setHisRecdHead(((HisRecdGroupData) holderData).getItemTime());
        } else if (holderData instanceof HisRecdHomeGroupData) {
            HisRecdHomeGroupData groupData = (HisRecdHomeGroupData) holderData;
            int time = groupData.getItemTime();
            String name = HomeTimeHelper.getHelper().getHomeTime(time);
            // Clearing first keeps a single time button on the bar, since this runs on every
            // scroll stop.
            mCtrlBarHelper.clearRightAdded();
            mCtrlBarHelper.addRightTextButton(name, null);
            mCtrlBarHelper.setRightButtonTintColor(ThemeManager.getColor(HisRecdThemeProvider.getProvider().getHisTitleTextColor()));
        }
    }


    private void initFilterMenu() {
        // Each type byte becomes a description at the same index; when the device has no types,
        // the list is left as it was, which is empty unless it was filled earlier.
        mFilterTypes = mTmGHisRecdDev.getFilterItemTypes();
        if(!SysUtils.Arrays.isEmpty(mFilterTypes)) {
            mFilterArray.clear();
            for (byte type : mFilterTypes) {
                mFilterArray.add(mHisRecdFilter.getItemDesc(type));
            }
        }

        // No menu is built when there are no descriptions, which leaves mFilterMenu null and makes
        // taps on the filter area do nothing.
        if(!SysUtils.Arrays.isEmpty(mFilterArray)){
            mFilterMenu = new PopMenu(getActivity());
            for (String desc : mFilterArray) {
                mFilterMenu.addItem(new PopMenuItem(desc));
                mFilterMenu.setOnItemClickListener(this);
            }
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mLayoutFilter) {
            if (mFilterMenu != null) {
                mFilterMenu.showAlignRight(v);
            }
        } else if (v == mVBackTop) {
            backToTop();
        }
    }

    /**
     * Resets the header to the first group and hides the button directly, rather than waiting for
     * the scroll listener.
     */
    protected void backToTop() {
        mRecyclerView.scrollToPosition(0);
        changeHeadView(0);
        mVBackTop.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(String desc) {
        // 和当前选择的过滤项不同
        if (desc != null && !desc.equals(getCurFilterDesc())) {
            // 记录选择的筛选项
            setFilterDesc(desc);
            // A type equal to DF_TYPE_INDEX only regroups the items already held; any other type
            // first asks the device to query that type.
            if (mCurFilterType != DF_TYPE_INDEX) {
                // 通知底层切换筛选模式
                mTmGCurveUI.setFirstQueryHisType((byte) mCurFilterType);
                mTmGCurveUI.startSingleQuery();
            }
            refreshPageUi();
            backToTop();
        }
    }

    @Override
    public void onCompatResume(){
        super.onCompatResume();
        // Registration here pairs with unRegisterEvent in onCompatPause, so events arrive only
        // while the page is resumed.
        checkDevOffline();
        onRegisterCareEvent();
    }

    @Override
    public void onCompatPause(){
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    protected void onRegisterCareEvent() {
        int handle = mHandle;
        ShareData.sKitEventDispatcher.registerEvent(this, handle,400, 499);
        ShareData.sKitEventDispatcher.registerEvent(this, handle,0, 99);
        // A slave device also listens to its master's events in the 0 to 99 range, so event 4 from
        // the master refreshes this page too; onKitEventReceived does not check which handle sent
        // an event.
        if (mTmGHisRecdDev instanceof Slave) {
            int masterHandle = ((Slave) mTmGHisRecdDev).getMasterHandle();
            ShareData.sKitEventDispatcher.registerEvent(this, masterHandle,0, 99);
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // The filter picks the records (isFilterType): a filter item may stand for several record types.
        List<ClibTmGHisRecdItem> itemList = mTmGCurveUI.getAllHisItems();

        // When the curve UI returns null, the previous groups stay and are shown again.
        if (itemList != null) {
            mHisRecdDatas = mRecdDatUI.parseFilterData2UI(mHisRecdFilter, mHisRecdParser, itemList, mCurFilterType);
        }

        updateListDatas(mHisRecdDatas);
        // The header follows the new groups at the saved scroll position.
        changeHeadView(lastVisibleItemPosition);
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, eventId, handle, errCode);

        switch (eventId) {
            // Every other event is only logged.
            case 4:
            case 402:
                refreshPageUi();
                break;
            default:
                break;
        }
    }

    private void setHisRecdHead(int itemTime) {
        // A negative time means unsynced: the date texts are hidden and the weekday view shows the
        // unsync text in the largest font. The other branch must restore visibility and size,
        // because these settings persist on the views.
        if (itemTime < 0) {
            mTxtMonthDay.setVisibility(View.GONE);
            mTxtHeadYear.setVisibility(View.GONE);

            mTxtHeadWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getDimens(R.dimen.bsvw_font_biggest));
            mTxtHeadWeek.setText(ThemeManager.getString(R.string.hsry_time_unsync));
        } else {
            mTxtMonthDay.setVisibility(View.VISIBLE);
            mTxtHeadYear.setVisibility(View.VISIBLE);

            mTxtHeadWeek.setTextSize(TypedValue.COMPLEX_UNIT_SP, WEEK_FONT_SIZE);
            mTxtHeadWeek.setText(UiUtils.TimeEnh.getWeekDay(SysUtils.Time.getCalendarField(itemTime, Calendar.DAY_OF_WEEK)));
            // Times are in seconds, as passed from initView and from the group data.
            mTxtHeadYear.setText(SysUtils.Time.getFormatTime("yyyy", itemTime));
            mTxtMonthDay.setText(SysUtils.Time.getFormatTime("MM/dd", itemTime));
        }
    }

    protected void setFilterDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            mTxtFilterDesc.setText(desc);
            mCurFilterIndex = findFilterIndexByDesc(desc);
            // The text changes even when the index falls outside mFilterTypes; in that case the
            // type keeps its previous value.
            if (mCurFilterIndex >= 0 && mCurFilterIndex < mFilterTypes.length) {
                mCurFilterType = mFilterTypes[mCurFilterIndex];
            }
        }
    }

    protected String getCurFilterDesc() {
        // With the initial index 0, the first description counts as selected, so choosing it
        // before any other filter does nothing in onItemClick.
        if (!SysUtils.Arrays.isEmpty(mFilterArray) && mCurFilterIndex >= 0 && mFilterArray.size() > mCurFilterIndex) {
            return mFilterArray.get(mCurFilterIndex);
        } else {
            return null;
        }
    }

    /**
     * Returns the first matching index, or -1 for an empty list; when nothing matches, the loop
     * ends on the last index, so that index is returned.
     */
    protected int findFilterIndexByDesc(String desc) {
        if (!SysUtils.Arrays.isEmpty(mFilterArray)) {
            int index = -1;
            for (String item : mFilterArray) {
                index++;
                if (item.equals(desc)) {
                    break;
                }
            }
            return index;
        }
        return -1;
    }
}
