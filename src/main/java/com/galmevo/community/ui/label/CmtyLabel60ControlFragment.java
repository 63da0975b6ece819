/*
 * Shows the devices of one label as a list, and adds a bar of shortcut buttons that send the same
 * control to every device in the label. initDatas resolves the devices, either from a custom label
 * (non-zero id) or from devices recorded under an application type derived from the label type. It
 * then groups them through the branch strategy and sorts them. On a worker thread,
 * handleNormalItems turns that device list into holder rows: branch devices become expandable
 * groups, and every other device becomes a flat row. After each refresh, updateShortcutDatas
 * decides which shortcut buttons to show. Kit events arrive only between resume and pause and
 * trigger refreshes, which are throttled by an interval that grows with the item count.
 */
package com.galmevo.community.ui.label;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.BaseSyncListFragment;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.LabelBranchStrategy;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.label.data.CmtyLabel60ChildData;
import com.galmevo.community.ui.label.data.CmtyLabel60DevData;
import com.galmevo.community.ui.label.data.CmtyLabel60GroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleLineData;
import com.galmevo.view.recyview.impl.IGroupClickListener;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.protocol.channel.CustomMediator;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CmtyLabel60ControlFragment extends BaseSyncListFragment implements KitEventHandler {
	/** 标签id,默认0 */
	private static final String KEY_LABEL_ID = "ldf.k.lable_id";
	/** 标签类型 */
	private static final String KEY_LABEL_TYPE = "ldf.k.lable_type";

	/** 设备数量阈值，超过此值即认为多设备刷新 */
	private static final int DEX_DEV_COUNT_THRESHOLD = 100;
	/** 多设备刷新最小间隔时间 */
	private static final int DEX_FRESH_UI_MIN = 500;
	/** 多设备刷新最大间隔时间 */
	private static final int DEX_FRESH_UI_MAX = 1500;

	/**
	 * 启动方法
	 *
	 * @param richFragment {@link BaseFragment}
	 * @param lableId 标签id
	 * @param labelType 标签类型
	 */
	public static void showThisPage(BaseFragment richFragment, int lableId, int labelType) {
    	// The label id and type are the only inputs the page reads back in initField. An id of 0
    	// means no custom label, so the devices are then taken from the recorded application-type
    	// list.
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("bf.k.st", true);
    	bundle.putInt(KEY_LABEL_ID, lableId);
    	bundle.putInt(KEY_LABEL_TYPE, labelType);
    	SimpleActivity.startFragment(richFragment.getContext(), CmtyLabel60ControlFragment.class, bundle);
    }

	/** 详情箭头页fragment */
	private BaseFragment mCheckArrowFragment = null;
	/** 社区接口类 */
	private CmntyInterface mCmntyInterface;
	/** 设备的录入缓存信息 */
	private DevRecordData mDevRecordData;
	/** 标签设备列表 */
	private List<BaseDev> mLabelDevs = new LinkedList<>();
	/** 标签实体类 */
	private ClibCmntyLabel mCmntyLabel;
	/** 标签id */
	private int mLabelId;
	/** 标签类型 */
	private int mLabelType;
	/** 标签数据分流策略 */
	private LabelBranchStrategy mBranchStrategy = new LabelBranchStrategy();

	/** HolderData 自增id */
	private static int sHolderKey = 1;
	/** 分组展开收起 */
	private Map<String, Integer> mGroupExpandKeyMaps = new HashMap<>();

	@Override
	protected void initField() {
		// A type of 0 leaves the title unset here. initDatas later replaces the title with the
		// custom label's name once that label is found.
		mLabelId = mExtra.getInt(KEY_LABEL_ID);
		mLabelType = mExtra.getInt(KEY_LABEL_TYPE);
		if (mLabelType != 0) {
			// 添加了默认标签名称
			mCtrlBarHelper.setTitle(CmtyLabelHelper.parseLabelType(mLabelType));
		}
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.cmty_fragment_60_control);
	}

	@Override
	protected void initView() {
		super.initView();
		mCtrlBarHelper.setTitleBarNewStyle();
		// 阴影布局
		mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_label_container);
		// 快捷标签容器
		mLlShortcutContainer = (LinearLayout) findViewById(R.id.ll_label_shortcut_container);
		// 打开
		mTxtOpen = (TextView) findViewById(R.id.txt_label_shortcut_open);
		// 第一根分割线
		mLineOpenClose = findViewById(R.id.view_label_line_close);
		// 关闭
		mTxtClose = (TextView) findViewById(R.id.txt_label_shortcut_close);
		// 第二根分割线
		mLineOpenDefence = findViewById(R.id.view_label_line_defence);
		// 布防
		mTxtDefence = (TextView) findViewById(R.id.txt_label_shortcut_defence);
		// 第三根分割线
		mLineDefenceOffence = findViewById(R.id.view_label_line_offence);
		// 撤防
		mTxtOffence = (TextView) findViewById(R.id.txt_label_shortcut_offence);
		// 第四根分割线
		mLineSdl = findViewById(R.id.view_label_line_sdl);
		// SDL
		mTxtSdl = (TextView) findViewById(R.id.txt_label_shortcut_sdl);

		// Type 0 is the custom-label case. Only this case gets the add button, the rename button
		// and the empty-list hint to tap and add.
		if (mLabelType == 0) {
			setEmptyListText(ThemeManager.getString(R.string.common_empty_list) + "\n" + ThemeManager.getString(R.string.bsvw_comm_click_add));
			mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onEmptyViewClick();
				}
			});
			mCtrlBarHelper.setRightButtonTintColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_3, mMainColor));
			// 修改标签名称
			mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_rename, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is loaded only by initDatas, so a click before that, or with an
					// unknown id, does nothing.
					if (mCmntyLabel != null) {
						CmtyLabelModifyFragment.showThisPage(CmtyLabel60ControlFragment.this,
								mCmntyLabel.getId(), mCmntyLabel.getName(), true);
					}
				}
			});
		}

		setOnClickListener(mTxtOpen, mTxtClose, mTxtDefence, mTxtOffence, mTxtSdl);
	}

	@Override
	protected boolean initDatas() {
		if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
			CmntyApiFactory factory = (CmntyApiFactory) UiShareData.sApiFactory;
			mCmntyInterface = factory.getCmntyInterface();
		}
		mDevRecordData = ShareData.sDataManager.getRecordTypeData();

		List<BaseDev> devs = new ArrayList<>();
		// A custom label is used only when both the interface and a non-zero id exist. Otherwise
		// the device list comes from the record data, as long as that data is present.
		if (mCmntyInterface != null && mLabelId != 0) {
			List<ClibCmntyLabel> list = mCmntyInterface.getLabels();
			if (!SysUtils.Arrays.isEmpty(list)) {
				for (ClibCmntyLabel label : list) {
					// The first label whose id matches wins. If no label matches, mCmntyLabel
					// stays unchanged and the device list stays empty.
					if (label.getId() == mLabelId) {
						mCmntyLabel = label;
						List<BaseDev> temp = mCmntyInterface.getLabelDevs(mCmntyLabel);
						if (!SysUtils.Arrays.isEmpty(temp)) {
							devs.addAll(temp);
						}
						mCtrlBarHelper.setTitle(SysUtils.Text.stringNotNull(mCmntyLabel.getName()));
						break;
					}
				}
			}
		} else if (mDevRecordData != null) {
			// Unauthorized devices, and serial numbers with no device behind them, are dropped
			// here. They never reach the list or the shortcut buttons.
			for (Long sn : mDevRecordData.getAppliTypeDevs(CmtyLabelHelper.parseLabelAppliType(mLabelType))) {
				BaseDev dev = UiShareData.sApiFactory.getDev(sn);
				if (dev != null && dev.isAuthorized()) {
					// 已授权的设备才需要处理
					devs.add(dev);
				}
			}
		}

		// 数据分流
		// 新列表: 列表线程可能正在遍历旧列表 (再显示时重新读取)
		List<BaseDev> labelDevs = new LinkedList<>(UiShareData.sApiFactory.branchDevs(devs, mBranchStrategy));
		// Sorting happens before the field is reassigned. This way a reader of mLabelDevs only
		// ever sees a fully built and ordered list.
		CmtyLabelHelper.sortLabelDevs(labelDevs);
		mLabelDevs = labelDevs;

		// Returns false when either data source is missing, even if some devices were still
		// collected from the other source.
		return !(mCmntyInterface == null || mDevRecordData == null);
	}

	@Override
	protected void onEmptyViewClick() {
		super.onEmptyViewClick();
		// Device selection opens only for a custom label that has already been loaded.
		if (mLabelType == 0 && mCmntyLabel != null) {
			CmtyLabelHelper.showLabelDevSelectPage(this, mCmntyLabel.getId(), mCmntyLabel.getName());
		}
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// The event ids handled in onKitEventReceived (1–18 and 501–520) lie within these two
		// numeric bounds.
		ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
		ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
		// 标签在改名, 选择设备的页面中改变时本页没有收到事件: 再显示时重新读取标签
		initDatas();
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		// Unregistering here means no refreshes are triggered while the page is hidden.
		// onCompatResume re-reads the data to make up for events missed in between.
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	private int getGroupHolderKey(String branchId) {
		// Example: the first new branch "A" takes the current counter value, say 1. Branch "B"
		// then takes 2. "A" seen again returns 1 without advancing the counter.
		Integer key = mGroupExpandKeyMaps.get(branchId);
		if (key == null) {
			key = sHolderKey++;
			mGroupExpandKeyMaps.put(branchId, key);
		}
		return key;
	}

	@Override
	protected int handleDatasInThread(List<BaseHolderData> items) {
		handleNormalItems(items);

		// Group rows count as their child count and every other row counts as one. Example: a
		// group with 3 children, two flat device rows and the trailing spacer give 3 + 1 + 1 + 1 =
		// 6.
		int visualCount = 0;
		for (BaseHolderData hd : items) {
			if (hd instanceof BaseGroupHolderData) {
				BaseGroupHolderData ghd = (BaseGroupHolderData) hd;
				visualCount += ghd.getChildCount();
			} else {
				visualCount += 1;
			}
		}
		return visualCount;
	}

	@Override
	protected void refreshBaseMustItems() {
		super.refreshBaseMustItems();
		// The shortcut bar is recomputed on every refresh, so it follows the current mLabelDevs.
		updateShortcutDatas();
	}

	private void handleNormalItems(List<BaseHolderData> items) {
		// Reads mLabelDevs on the list thread. initDatas therefore swaps in a new list instead of
		// changing this one.
		for (BaseDev dev : mLabelDevs) {
			if (dev instanceof BranchDev) {
				BranchDev branch = (BranchDev) dev;
				List<BaseHolderData> childItems = new LinkedList<>();
				CmtyLabel60GroupData groupData = new CmtyLabel60GroupData();
				// build group data
				groupData.groupName = UiUtils.Dev.getDevName(branch);
				groupData.iconRid = branch.getSmallIconRid();
				groupData.extraObj = branch;
				groupData.mGroupClickListener = mGroupItemClickListener;
				groupData.setExpanded(false);
				// A group starts collapsed whenever it is rebuilt. The stable key from
				// getGroupHolderKey is what ties it to the same branch across rebuilds.
				groupData.setGroupHolderDataKey(getGroupHolderKey(dev.branchId()));
				// ctrl btns
				List<String> childCtrlBtns = new ArrayList<>();
				// The button labels added below are matched back by string equality in
				// mGroupBtnCtrlListener. Any label added here needs a matching branch there.
				EnhBitSet attr = CmtyLabelHelper.parseDevAttr(branch.getDevAttr(), true);
				if (attr.get(14)) {
					childCtrlBtns.add(ThemeManager.getString(R.string.bsvw_swipe_menu_open));
				}
				if (attr.get(15)) {
					childCtrlBtns.add(ThemeManager.getString(R.string.bsvw_swipe_menu_close));
				}
				if (attr.get(8)) {
					childCtrlBtns.add(ThemeManager.getString(R.string.bsvw_swipe_menu_defence));
				}
				if (attr.get(9)) {
					childCtrlBtns.add(ThemeManager.getString(R.string.bsvw_swipe_menu_offence));
				}
				if (!SysUtils.Arrays.isEmpty(childCtrlBtns)) {
					groupData.childCtrlBtns = (String[]) SysUtils.Arrays.toArray(childCtrlBtns);
					groupData.childBtnClickListener = mGroupBtnCtrlListener;
				}
				// group child item
				List<BaseDev> devs = branch.getDevList();
				if (!SysUtils.Arrays.isEmpty(devs)) {
					List<BaseHolderData> innerData = new LinkedList<>();
					// line data
					SimpleLineData lineData = new SimpleLineData(ThemeManager.getDimens(R.dimen.dp_1));
					lineData.setBgColorRid(R.color.comm_transparent);
					lineData.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_7, 0x33000000));
					lineData.setLineMargin(ThemeManager.getDimens(R.dimen.dp_16), 0);
					innerData.add(lineData);
					// inner dev data
					List<Long> refreshSns = new ArrayList<>();
					int onlineNum = 0;
					for (BaseDev d : devs) {
						CmtyLabel60ChildData cd = new CmtyLabel60ChildData();
						cd.devName = UiUtils.Dev.getDevShowName(d);
						cd.iconRid = d.getSmallIconRid();
						if (d.isOnline()) {
							cd.online = true;
							onlineNum += 1;
						}
						cd.devDesc = d.getLabelDesc(getContext());
						cd.extraObj = d;
						cd.mItemClickListener = mDevItemClickListener;
						// Serial numbers are collected only to ask the record data for the status
						// count of exactly these devices.
						refreshSns.add(d.getSn());
						innerData.add(cd);
					}
					groupData.setChildList(innerData);
					// record data
					switch (branch.getDescType()) {
						case 2:
							groupData.recordDesc = ThemeManager.getString(R.string.bsvw_swipe_menu_defence);
							break;
						case 4:
							groupData.recordDesc = ThemeManager.getString(R.string.bsvw_comm_open);
							break;
						case 6:
							groupData.recordDesc = ThemeManager.getString(R.string.cmty_label_power_on);
							break;
						case 0:
							groupData.recordDesc = null;
							break;
					}
					// The record count is looked up only when there is a description to show with
					// it. With type 0 the record data is never queried.
					if (!SysUtils.Text.isEmpty(groupData.recordDesc)) {
						groupData.recordNum = mDevRecordData.getRecordExtraData(refreshSns).getStatusNum();
					}
					// totalNum and onlineNum are set only when the branch has devices. For an
					// empty branch they keep the object's defaults.
					groupData.totalNum = devs.size();
					groupData.onlineNum = onlineNum;
				}
				childItems.add(groupData);
				items.add(CmtyLabelHelper.createLabelGroupData(getContext(), childItems));
			} else {
				CmtyLabel60DevData ld = new CmtyLabel60DevData();
				ld.devName = UiUtils.Dev.getDevShowName(dev);
				ld.iconRid = dev.getSmallIconRid();
				ld.devDesc = dev.getLabelDesc(getContext());
				ld.isOnline = dev.isOnline();
				ld.mItemClickListener = mDevItemClickListener;
				ld.extraObj = dev;
				items.add(ld);
			}
		}
		// A 76 dp blank row is appended to any non-empty list, so the last real row can scroll
		// clear of the floating button area.
		if (!SysUtils.Arrays.isEmpty(items)) {
			// 包含悬浮按钮，添加空白区域
			SimpleLineData lineData = new SimpleLineData(ThemeManager.getDimens(R.dimen.dp_76));
			lineData.setBgColorRid(0);
			items.add(lineData);
		}
	}

	///////////////////////////////////////////////////////////
	// 全局开关快捷按钮

	private ShadowLayout mShadowLayout;
	private LinearLayout mLlShortcutContainer;
	private TextView mTxtOpen;
	private View mLineOpenClose;
	private TextView mTxtClose;
	private View mLineOpenDefence;
	private TextView mTxtDefence;
	private View mLineDefenceOffence;
	private TextView mTxtOffence;
	private View mLineSdl;
	private TextView mTxtSdl;

	private void updateShortcutDatas() {
		// With no devices, only the two containers are hidden. The visibility of the individual
		// buttons is left as it was.
		if (SysUtils.Arrays.isEmpty(mLabelDevs)) {
			// 没有设备，全局按钮隐藏全部全局按钮
			mLlShortcutContainer.setVisibility(View.GONE);
			mShadowLayout.setVisibility(View.GONE);
			return;
		}

		// 重置全局按钮
		boolean hasOpenClose = false;
		boolean hasOpenDefence = false;
		boolean hasSdl = false;
		for (BaseDev dev : mLabelDevs) {
			int devAttr = dev.getDevAttr();
			if (!hasOpenClose) {
				// Devices are tested by bit masks on the raw attribute: bits 0–1 for the open and
				// close pair, and bits 2–3 for the defence and offence pair. Views are switched on
				// here as soon as one device matches, and views for pairs with no match are hidden
				// after the loop.
				if ((devAttr & 0x3) != 0) {
					hasOpenClose = true;
					mTxtOpen.setVisibility(View.VISIBLE);
					mLineOpenClose.setVisibility(View.VISIBLE);
					mTxtClose.setVisibility(View.VISIBLE);
				}
			}
			if (!hasOpenDefence) {
				if ((devAttr & 0xc) != 0) {
					hasOpenDefence = true;
					mTxtDefence.setVisibility(View.VISIBLE);
					mLineDefenceOffence.setVisibility(View.VISIBLE);
					mTxtOffence.setVisibility(View.VISIBLE);
				}
			}
			// SDL is considered only for label type 3. Its button appears only if the mediator
			// returns data, which is recycled right after the check. hasSdl is set even when no
			// data comes back, so later devices skip the lookup.
			if (mLabelType == 3 && !hasSdl) {
				if ((devAttr & 0x20) != 0) {
					Parcel parcel = CustomMediator.getMediator().getGeneratedData("cmty.genera.sdl", null);
					if (parcel != null) {
						mTxtSdl.setVisibility(View.VISIBLE);
						mLineSdl.setVisibility(View.VISIBLE);
						parcel.recycle();
					}
					hasSdl = true;
				}
			}
			// Stops scanning once all three groups are found. Otherwise every device is checked.
			if (hasOpenClose && hasOpenDefence && hasSdl) {
				break;
			}
		}
		if (!hasOpenClose && !hasOpenDefence && !hasSdl) {
			// 没有快捷键
			mShadowLayout.setVisibility(View.GONE);
			mLlShortcutContainer.setVisibility(View.GONE);
		} else {
			mLlShortcutContainer.setVisibility(View.VISIBLE);
			mShadowLayout.setVisibility(View.VISIBLE);
			mShadowLayout.setShadowColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());

			// 处理快捷键分隔线
			if (hasOpenClose && hasOpenDefence) {
				mLineOpenDefence.setVisibility(View.VISIBLE);
			} else {
				mLineOpenDefence.setVisibility(View.GONE);
			}
			if (hasSdl && (hasOpenClose || hasOpenDefence)) {
				mLineSdl.setVisibility(View.VISIBLE);
			} else {
				mLineSdl.setVisibility(View.GONE);
			}
			// 处理快捷键组
			if (!hasOpenClose) {
				mTxtOpen.setVisibility(View.GONE);
				mLineOpenClose.setVisibility(View.GONE);
				mTxtClose.setVisibility(View.GONE);
			}
			if (!hasOpenDefence) {
				mTxtDefence.setVisibility(View.GONE);
				mLineDefenceOffence.setVisibility(View.GONE);
				mTxtOffence.setVisibility(View.GONE);
			}
			if (!hasSdl) {
				mTxtSdl.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v == mTxtOpen) {
			// Each shortcut sends one attribute and value pair to every device: (1,1), (2,0),
			// (4,1) or (8,0). The success tip appears only if at least one device accepted. The
			// sound plays whatever the outcome.
			boolean ctrl = handleShortcutDevs(1, 1);
			if (ctrl) {
				showAlert(ThemeManager.getString(R.string.bsvw_comm_ctrl_success_tips));
			}
			CommSoundHelper.getInstance().playSound(1);
		} else if (v == mTxtClose) {
			boolean ctrl = handleShortcutDevs(2, 0);
			if (ctrl) {
				showAlert(ThemeManager.getString(R.string.bsvw_comm_ctrl_success_tips));
			}
			CommSoundHelper.getInstance().playSound(1);
		} else if (v == mTxtDefence) {
			boolean ctrl = handleShortcutDevs(4, 1);
			if (ctrl) {
				showAlert(ThemeManager.getString(R.string.bsvw_comm_ctrl_success_tips));
			}
			CommSoundHelper.getInstance().playSound(1);
		} else if (v == mTxtOffence) {
			boolean ctrl = handleShortcutDevs(8, 0);
			if (ctrl) {
				showAlert(ThemeManager.getString(R.string.bsvw_comm_ctrl_success_tips));
			}
			CommSoundHelper.getInstance().playSound(1);
		} else if (v == mTxtSdl) {
			// 进入SDL页面
			Parcel parcel = CustomMediator.getMediator().getGeneratedData("cmty.genera.sdl", null);
			if (parcel != null) {
				// The generated data holds a fragment class name followed by its bundle, and must
				// be read in that order.
				String clazz = parcel.readString();
				Bundle bundle = parcel.readBundle(getClass().getClassLoader());
				SimpleActivity.startFragment(getContext(), clazz, bundle);
				parcel.recycle();
			}
		}
	}

	/**
	 * 处理快捷控制的所有支持该属性的设备
	 *
	 * @param attr 控制的属性
	 * @param value 控制值
	 * @return 是否有设备控制成功
	 */
	private boolean handleShortcutDevs(int attr, int value) {
		// Starts at -1, so an empty device list returns false. Any single result of 0 makes the
		// whole call succeed, even if every other device fails. Example: results -1, 0, -5 give
		// true.
		int ctrl = -1;
		for (BaseDev dev : mLabelDevs) {
			int temp = dev.ctrlDevAttr(this, attr, value);
			if (temp == 0) {
				ctrl = 0;
			}
		}
		return ctrl == 0;
	}

	///////////////////////////////////////////////////////////
	// 点击事件

	/** 子设备按钮点击事件 */
	private IItemClickListener<CmtyLabel60GroupData> mGroupBtnCtrlListener = new IItemClickListener<CmtyLabel60GroupData>() {
		@Override
		public void onItemClick(View view, CmtyLabel60GroupData data) {
			if (data.extraObj instanceof BaseDev) {
				BaseDev dev = (BaseDev) data.extraObj;
				// Stays -1 when the clicked text matches none of the four labels, so no control is
				// sent.
				int ret = -1;
				if (SysUtils.Text.equals(data.clickBtn, ThemeManager.getString(R.string.bsvw_swipe_menu_open))) {
					ret = dev.ctrlDevAttr(CmtyLabel60ControlFragment.this, 1, 1);
				} else if (SysUtils.Text.equals(data.clickBtn, ThemeManager.getString(R.string.bsvw_swipe_menu_close))) {
					ret = dev.ctrlDevAttr(CmtyLabel60ControlFragment.this, 2, 0);
				} else if (SysUtils.Text.equals(data.clickBtn, ThemeManager.getString(R.string.bsvw_swipe_menu_defence))) {
					ret = dev.ctrlDevAttr(CmtyLabel60ControlFragment.this, 4, 1);
				} else if (SysUtils.Text.equals(data.clickBtn, ThemeManager.getString(R.string.bsvw_swipe_menu_offence))) {
					ret = dev.ctrlDevAttr(CmtyLabel60ControlFragment.this, 8, 0);
				}
				// 无权限
				if (ret == -32 || ret == -31) {
					showAlert(ThemeManager.getString(R.string.bsvw_not_auth_dev_tips));
				}
				// Logs and plays the sound for every click, including failed or unmatched ones.
				Log.Tools.i("control label dev control, ret = %d, clickBtn = %s.", ret, data.clickBtn);
				CommSoundHelper.getInstance().playSound(1);
			}
		}
	};

	/** 分组item点击事件 */
	private IGroupClickListener<CmtyLabel60GroupData> mGroupItemClickListener = new IGroupClickListener<CmtyLabel60GroupData>() {
		@Override
		public void onGroupItemClick(View view, CmtyLabel60GroupData data) {
			if (data.extraObj instanceof BaseDev) {
				BaseDev branchDev = (BaseDev) data.extraObj;
				if (branchDev instanceof BranchDev) {
					boolean hasCheckArrow = false;
					// For a branch, gotoControlPage is first called with mCheckArrowFragment. Only
					// if that returns true, and the prime device's data is valid, is a control
					// page opened from this fragment.
					if (branchDev.gotoControlPage(mCheckArrowFragment, false)) {
						if (((BranchDev) branchDev).getPrimeDev().checkDataValid()) {
							hasCheckArrow = branchDev.gotoControlPage(CmtyLabel60ControlFragment.this, false);
						} else {
							showAlert(ThemeManager.getString(R.string.bsvw_comm_connecting));
						}
					}
					// If no control page was opened, the click goes to the group's own item
					// listener, together with the expand icon view.
					if (!hasCheckArrow && data.mItemClickListener != null) {
						data.mItemClickListener.onItemClick(view.findViewById(R.id.imgv_lable_item_expand), data);
					}
				} else {
					// A plain device opens its control page only when its data is valid. Otherwise
					// its label description is shown as the alert text.
					if (branchDev.checkDataValid()) {
						branchDev.gotoControlPage(CmtyLabel60ControlFragment.this, true);
					} else {
						showAlert(branchDev.getLabelDesc(getContext()).toString());
					}
				}
			}
		}
	};

	/** 标签设备点击事件 */
	private IItemClickListener<BaseHolderData> mDevItemClickListener = new IItemClickListener<BaseHolderData>() {
		@Override
		public void onItemClick(View view, BaseHolderData data) {
			if (data.extraObj instanceof BaseDev) {
				BaseDev dev = (BaseDev) data.extraObj;
				// Same rule as a non-branch group click: valid data opens the control page,
				// otherwise the device's label description is shown.
				if (dev.checkDataValid()) {
					dev.gotoControlPage(CmtyLabel60ControlFragment.this, true);
				} else {
					showAlert(dev.getLabelDesc(getContext()).toString());
				}
			}
		}
	};

	///////////////////////////////////////////////////////////
	// kenv 事件处理

	@Override
	public void onKitEventReceived(int eventId, int user1, int user2) {
		UiUtils.Dev.logKitEvent(this, eventId, user1, user2);
		switch (eventId) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 18:
				// 过滤kenv事件，超过刷新阈值就触发一次刷新
				if (!BsLogicUtils.IntervalTime.refreshInTime(mDelayRefreshMs)) {
					refreshPageUi(true);
				} else {
					// 过滤
					mHasFilterEvent = true;
				}
				// fall through
			case 501:
			case 502:
			case 515:
			case 516:
			case 517:
			case 518:
			case 519:
			case 520:
				// 过滤kenv事件，超过刷新阈值就触发一次刷新
				if (!BsLogicUtils.IntervalTime.refreshInTime(mDelayRefreshMs)) {
					refreshPageUi(true);
				} else {
					// 过滤
					mHasFilterEvent = true;
				}
				break;
		}
	}

	@Override
	protected int getCustomDelayRefreshMs(int itemCount) {
		// Above 100 items the refresh interval is 1500 ms, and at 100 or fewer it is 500 ms.
		// Example: exactly 100 items still gets 500 ms.
		if (itemCount > DEX_DEV_COUNT_THRESHOLD) {
			return DEX_FRESH_UI_MAX;
		}
		return DEX_FRESH_UI_MIN;
	}

}
