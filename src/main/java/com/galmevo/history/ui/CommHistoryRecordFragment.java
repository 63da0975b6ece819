/*
 * Shows a device's history records as a grouped, expandable list with a date header that follows
 * scrolling. initDatas looks up the device by handle and picks a record parser and UI source,
 * first from the device object and then from HistoryRecordAgent. refreshPageUi then pulls the
 * items, converts them into groups through the themed data UI and hands them to the list. Scroll
 * callbacks keep the first visible position, which changeHeadView maps to a group to update the
 * header. While the page is resumed, kit events for the device, and for its master when it is a
 * slave, trigger offline checks and reloads.
 */
package com.galmevo.history.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HisRecdDev;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.R;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.HomeHisRecdDataUI;
import com.galmevo.history.api.IHisRecdDataUI;
import com.galmevo.history.helper.HomeTimeHelper;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.history.ui.data.HisRecdGroupData;
import com.galmevo.history.ui.data.HisRecdHomeGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 历史记录界面
 *
 */
public class CommHistoryRecordFragment extends BaseHisRecdListFragment<BaseHisRecdItem>
		implements KitEventHandler {

	/**
	 * Minimum gap for event-driven reloads: on event 4 the page reloads only when refreshInTime
	 * with 3000 ms reports false, and each refreshPageUi() restamps that time.
	 */
	private static final int DEX_REFRESH_UI_MS = 3 * 1000;
	/**
	 * Groups currently shown; changeHeadView treats each group as one header row followed by its
	 * children, so this list must match the adapter's order.
	 */
	private List<BaseGroupHolderData> mHisRecdDatas = new ArrayList<>();
	/**
	 * First visible adapter position, updated on every scroll and used when scrolling stops and
	 * after each reload to pick the header's group.
	 */
	private int lastVisibleItemPosition = 0;

	protected TextView mTxtHeadWeek;
	protected TextView mTxtHeadYear;
	private TextView mTxtHeadDay;
	private TextView mTxtHeadMonth;

	/**
	 * Themed data UI that supplies the layout id and converts raw records into groups; setContent
	 * reads it, so it has to be set first.
	 */
	protected IHisRecdDataUI<BaseHisRecdItem> mRecdDatUI;

	private BaseDev mBaseDev = null;
	private View mVBackTop;

	/**
	 * 显示历史记录界面
	 * 
	 * @param context
	 *            界面上下文
	 * @param handle
	 *            设备handle
	 */
	public static void showThisPage(Context context, int handle) {
		// Packs the arguments into a bundle and starts this fragment inside a SimpleActivity; the
		// handle identifies the device whose records are shown.
		Bundle args = new Bundle();
		args.putBoolean("bf.k.st", true);
		args.putInt("bf.k.handle", handle);
		SimpleActivity.startFragment(context, CommHistoryRecordFragment.class,
				args);
	}

	@Override
	protected void initField() {
		super.initField();
		// 获取历史记录UI接口
		mRecdDatUI = HisRecdThemeProvider.getProvider().getHisRecdDataUI();
	}

	@Override
	protected void setContent() {
		setContentView(mRecdDatUI.getLayoutId());
	}

	@Override
	protected void initView() {
		super.initView();

		// With no title bar but a custom background, the root is padded by the title space at the
		// top and the tab layout height at the bottom, so content stays clear of both.
		if (!mShowTitle && mUseCustomBg) {
			mRootView.setPadding(0, ControlBarHelper.getTitleSpace(), 0,
					ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));
		}

		mVBackTop = findViewById(R.id.imgv_history_record_back_top);
		if (headViewUninitialized()) {
			mTxtHeadDay = (TextView) findViewById(R.id.txt_history_record_day);
			mTxtHeadMonth = (TextView) findViewById(R.id.txt_history_record_month);
			mTxtHeadYear = (TextView) findViewById(R.id.txt_history_record_year);
			mTxtHeadWeek = (TextView) findViewById(R.id.txt_history_record_week);
		}
		setEmptyListImageColor(
				UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_icon_tint, Color.WHITE), PorterDuff.Mode.SRC_IN);
		setEmptyListTextColor(
				UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_icon_tint, 0xCCFFFFFF));
		setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());

		setOnClickListener(mVBackTop);
		// 初始化头部
		setHisRecdHead((int) (System.currentTimeMillis() / 1000));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 0 is the idle scroll state, so the back-to-top button and the header are updated
				// only once scrolling stops.
				if (newState == 0) {
					RecyclerView.LayoutManager manager = recyclerView
							.getLayoutManager();
					if (manager instanceof LinearLayoutManager) {
						LinearLayoutManager clinearLayoutManager = (LinearLayoutManager) manager;
						int lastVisibleItem = clinearLayoutManager
								.findLastVisibleItemPosition();
						if (lastVisibleItem > 0) {
							mVBackTop.setVisibility(View.VISIBLE);
						}
						// This check runs after the one above, so when the first visible position
						// is 0 or 1 the button is hidden even if it was just shown.
						if (clinearLayoutManager
								.findFirstVisibleItemPosition() <= 1) {
							mVBackTop.setVisibility(View.GONE);
						}
						changeHeadView(lastVisibleItemPosition);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				RecyclerView.LayoutManager layoutManager = recyclerView
						.getLayoutManager();
				if (layoutManager instanceof LinearLayoutManager) {
					LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
					// Only recorded here; the header itself changes when the scroll becomes idle.
					lastVisibleItemPosition = mLinearLayoutManager
							.findFirstVisibleItemPosition();
				}
			}
		});
		// Starts hidden; it appears only after a scroll settles away from the top.
		mVBackTop.setVisibility(View.GONE);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v.getId() == R.id.imgv_history_record_back_top) {
			backToTop();
		}
	}

	/**
	 * Jumps to the first row, resets the header straight to the first group and hides the button
	 * in the same step.
	 */
	protected void backToTop() {
		mRecyclerView.scrollToPosition(0);
		changeHeadView(0);
		mVBackTop.setVisibility(View.GONE);
	}

	/**
	 * Finds the group that holds an adapter position. count is the last position of group i: group
	 * 0 ends at its child count, and each later group adds a header row plus its children. With
	 * groups of 3 and 2 children, position 4 exceeds 3, so i becomes 1 and count becomes 6, and
	 * group 1 is chosen. Positions past the end stay on the last group. Plain groups update the
	 * date header, while home groups put the formatted home time on the title bar's right button.
	 */
	private void changeHeadView(int position) {
		// With no groups there is nothing to map, and the header keeps its current text.
		if (mHisRecdDatas.isEmpty()) {
			return;
		}
		int count = mHisRecdDatas.get(0).getChildCount();
		int i = 0;
		// 找到位置所在的分组，超出范围时停在最后一个分组
		while (position > count && i + 1 < mHisRecdDatas.size()) {
			i += 1;
			count += mHisRecdDatas.get(i).getChildCount() + 1;
		}
		BaseGroupHolderData baseGroupHolderData = mHisRecdDatas.get(i);
		if (baseGroupHolderData instanceof HisRecdGroupData) {
			HisRecdGroupData groupData = (HisRecdGroupData) baseGroupHolderData;
			setHisRecdHead(groupData.getItemTime());
		} else if (baseGroupHolderData instanceof HisRecdHomeGroupData) {
			HisRecdHomeGroupData groupData = (HisRecdHomeGroupData) baseGroupHolderData;
			int time = groupData.getItemTime();
			String homeTime = HomeTimeHelper.getHelper().getHomeTime(time);
			// Clearing before adding leaves a single right-side text button after repeated calls.
			mCtrlBarHelper.clearRightAdded();
			mCtrlBarHelper.addRightTextButton(homeTime, null);
			mCtrlBarHelper.setRightButtonTintColor(ThemeManager.getColor(HisRecdThemeProvider.getProvider().getHisTitleTextColor()));
		}
	}

	@Override
	protected boolean initDatas() {
		// Only a HisRecdDev has history; any other device type makes the page data invalid.
		mBaseDev = UiShareData.sApiFactory.getDev(mHandle);
		if (!(mBaseDev instanceof HisRecdDev)) {
			return false;
		}
		if (mShowTitle) {
			// 设置界面标题
			mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(mBaseDev));
		} else if (mUseCustomBg) {
			setImmerseTitle(true);
		}
		if (mRecdDatUI instanceof HomeHisRecdDataUI) {
			mCtrlBarHelper.setTitleBarNewStyle();
		} else {
			mCtrlBarHelper.setTitleBarOldStyle();
		}
		// The device's own parser and UI source take priority; HistoryRecordAgent is asked by
		// handle only when the field is still null.
		if (mBaseDev instanceof HistoryRecordDev) {
			// 优先从设备对象获取历史记录解析器
			mHisRecdParser = ((HistoryRecordDev) mBaseDev)
					.getHisRecdItemParser();
		} else if (mBaseDev instanceof TmGHistoryRecordDev) {
			mHisRecdParser = ((TmGHistoryRecordDev) mBaseDev)
					.getHisRecdItemParser();
		}
		// 通过历史记录角色获取
		if (null == mHisRecdParser) {
			mHisRecdParser = HistoryRecordAgent.getInstance()
					.getHisRecdParser(mHandle);
		}

		if (mBaseDev instanceof HistoryRecordDev) {
			// 优先从设备对象获取历史记录UI接口
			mHisRecdUI = ((HistoryRecordDev) mBaseDev).getHisRecdUiInterface();
		} else if (mBaseDev instanceof TmGHistoryRecordDev) {
			mHisRecdUI = ((TmGHistoryRecordDev) mBaseDev)
					.getHisRecdUiInterface();
		}
		// 通过历史记录角色获取
		if (null == mHisRecdUI) {
			mHisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(mHandle);
		}

		// refreshPageUi needs both, so the page counts as ready only when both were found.
		if (mHisRecdParser != null && mHisRecdUI != null) {
			return true;
		}

		return false;
	}


	@Override
	protected void refreshPageUi(boolean reinitDev) {
		// With reinitDev the device and helpers are looked up again first; if that fails, the
		// reload is skipped and the current list stays.
		if (reinitDev && !initDatas()) {
			return;
		}
		super.refreshPageUi(reinitDev);
	}

	@Override
	public void refreshPageUi() {
		super.refreshPageUi();
		// 返回 null 表示没有需要过滤的类型，此时会使用全部类型内容
		List<BaseHisRecdItem> hisRecdItems = getAllFilterHisItems();
		// null means no filter, so every item is used. An empty result, filtered or not, clears
		// the groups so the list shows as empty.
		if (hisRecdItems == null) {
			hisRecdItems = mHisRecdUI.getAllHisItems();
		}
		if (hisRecdItems == null || hisRecdItems.isEmpty()) {
			mHisRecdDatas.clear();
		}
		// 解析成 ui 可显示数据
		if (hisRecdItems != null && !hisRecdItems.isEmpty()) {
			// 解析成对应的 ui 显示数据
			mHisRecdDatas = mRecdDatUI.parseFilterData2UI(null, mHisRecdParser,
					hisRecdItems, 0);
		}
		// The list passed here is the same object changeHeadView reads, so the header is worked
		// out again from the fresh groups right after.
		updateListDatas(mHisRecdDatas);

		changeHeadView(lastVisibleItemPosition);
		// Stamps the refresh time that event 4 checks against DEX_REFRESH_UI_MS.
		BsLogicUtils.IntervalTime.refreshRefreshTime();
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// 注册关心的KitEvent
		onRegisterCareEvent();
		// Checks once on resume, since no events arrive while the page is paused.
		checkDevOffline();
	}

	/**
	 * 注册关心的KitEvent，子类若需要定制可重写实现，但需要保留检测设备是否离线的事件
	 */
	protected void onRegisterCareEvent() {
		// onKitEventReceived handles ids 1 to 4 from the 0 to 99 range and 402 from the 400 to 499
		// range.
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 400, 499);
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
				0, 99);

		if (mBaseDev instanceof Slave) {
			// 如果是子设备，则检测网关的离线
			ShareData.sKitEventDispatcher.registerEvent(this, ((Slave)mBaseDev).getMasterHandle(),
					0, 99);
		}
	}

	@Override
	public void onCompatPause() {
		// Registration happens on each resume, so removing it on pause keeps registrations from
		// piling up across resume cycles.
		super.onCompatPause();
		// 反注册KitEvent
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onKitEventReceived(int eid, int errCode, int handle) {
		UiUtils.Dev.logKitEvent(this, eid, errCode, handle);

		// Events 1 to 3 only recheck the offline state; 4 also reloads unless a refresh happened
		// within DEX_REFRESH_UI_MS; 402 always reloads and looks up the device again.
		switch (eid) {
			// 检测设备是否离线
			case 1:
			case 2:
			case 3: {
				checkDevOffline();
				break;
			}
			case 4: {
				checkDevOffline();

				if (!BsLogicUtils.IntervalTime.refreshInTime(DEX_REFRESH_UI_MS)) {
					refreshPageUi(true);
				}
				break;
			}
			case 402: {
				refreshPageUi(true);
				break;
			}
		}
	}

	/**
	 * Fills the date header from a time in seconds. A negative time switches to a two-line
	 * unsynced label, hiding day and year and enlarging the week and month fields. Any other value
	 * restores the layout and shows day, month, weekday and a themed year format.
	 */
	protected void setHisRecdHead(int hisItemTime) {
		if (hisItemTime < 0) {
			mTxtHeadDay.setVisibility(View.GONE);
			mTxtHeadYear.setVisibility(View.GONE);
			mTxtHeadWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager
					.getDimens(R.dimen.bsvw_font_biggest));
			mTxtHeadWeek.setText(ThemeManager
					.getString(R.string.hsry_time_unsync));
			mTxtHeadMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager
					.getDimens(R.dimen.bsvw_font_big));
			mTxtHeadMonth.setText(ThemeManager
					.getString(R.string.hsry_device));
		} else {
			mTxtHeadDay.setVisibility(View.VISIBLE);
			mTxtHeadYear.setVisibility(View.VISIBLE);
			mTxtHeadWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager
					.getDimens(R.dimen.bsvw_font_smaller));
			mTxtHeadMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager
					.getDimens(R.dimen.bsvw_font_biggest));

			mTxtHeadDay.setText(SysUtils.Time.getFormatTime("dd", hisItemTime));
			mTxtHeadMonth.setText(SysUtils.Time.getFormatTime("MM",
					hisItemTime));
			mTxtHeadWeek.setText(UiUtils.TimeEnh
					.getWeekDay(SysUtils.Time.getCalendarField(hisItemTime,
							Calendar.DAY_OF_WEEK)));
			mTxtHeadYear.setText(SysUtils.Time.getFormatTime(
					ThemeManager.getString(R.string.hsry_time_year),
					hisItemTime));
		}
	}

	/**
	 * 获取过滤后的历史记录，返回 null 表示不过滤
	 */
	protected List<BaseHisRecdItem> getAllFilterHisItems() {
		// Subclasses override this to supply a filtered list; the null returned here makes
		// refreshPageUi use every item.
		return null;
	}

	/**
	 * 是否需要初始化头部视图
	 */
	protected boolean headViewUninitialized() {
		// Returning false skips looking up the four header TextViews in initView.
		return true;
	}
}
