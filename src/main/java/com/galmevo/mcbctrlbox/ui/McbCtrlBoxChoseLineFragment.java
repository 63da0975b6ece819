/*
 * Lets the user choose, for each of three lines, whether it is controlled and whether it is
 * switched on or off, then hands the choice back to the calling page. All state is two bitmasks
 * taken from the start bundle. In mMask a set bit excludes the line, and in mSetValue a set bit
 * means on. Each tap edits these bits and calls refreshPageUi, which rebuilds every grid row from
 * them. Save returns both bytes as the activity result, but only when at least one line is
 * controlled.
 */
package com.galmevo.mcbctrlbox.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.ui.data.CircleDoubleSelectHolderData;
import com.galmevo.mcbctrlbox.ui.data.LineHolderData;
import com.galmevo.mcbctrlbox.ui.data.NoContentHolderData;
import com.galmevo.mcbctrlbox.ui.data.SingleTitleHolderData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 路径选择时使用 最多三路
 */
public class McbCtrlBoxChoseLineFragment extends BaseListFragment {
	
	/**
	 * These keys name the values both in the start bundle and in the result intent, so the caller
	 * reads the result back under the same keys.
	 */
	private static final String KEY_GROUP_MASK = "mcf.k.g.m";
	private static final String KEY_GROUP_STATUS = "mcf.k.g.s";
	
	/**
	 * Bit i set means line i is not controlled; a clear bit means it is.
	 */
	private byte mMask;
	
	/**
	 * Bit i set means line i is switched on. It only matters while the matching mMask bit is
	 * clear.
	 */
	private byte mSetValue = 0;
	/**
	 * The number of lines and also the number of grid columns, so each line's three choice cells
	 * fill exactly one row.
	 */
	static final protected int DF_GRID_NUM = 3;
	protected List<BaseHolderData> mHolderDataList;
	GridLayoutManager layoutManager;
	
	public static void showThisPage(BaseFragment srcFragment, int finalPage, byte mask, byte setValue) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bf.k.st", true);
		bundle.putByte(KEY_GROUP_MASK, mask);
		bundle.putByte(KEY_GROUP_STATUS, setValue);
		SimpleActivity.startFragmentForResult(srcFragment, McbCtrlBoxChoseLineFragment.class.getName(),
				bundle, finalPage);
	}
	
	@Override
	protected void initField() {
		// 这里不用mDataList，因为这里有列，有NoContent，所以单独定义一个集合
		mHolderDataList = new ArrayList<>();
		mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cbox_timer_choise_lines));
		mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With all three mask bits set, no line is controlled, and saving is refused with
				// a toast.
				if(getValidCount() <= 0) {
					AlertToast.showAlert(getContext(), getString(R.string.cbox_no_line_choise));
					return;
				}

				Intent intent = new Intent();
				intent.putExtra(KEY_GROUP_MASK, mMask);
				intent.putExtra(KEY_GROUP_STATUS, mSetValue);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected boolean initDatas() {
		// Bundle.getByte yields 0 for a missing key, which means all lines are controlled and off.
		mMask = mExtra.getByte(KEY_GROUP_MASK);
		mSetValue = mExtra.getByte(KEY_GROUP_STATUS);
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		// 添加分割线
		SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
		decoration.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line,
				ThemeManager.getColor(R.color.comm_grayer)));
		setItemDecoration(decoration);
	}

	@Override
	public void refreshPageUi() {
		super.refreshPageUi();
		mHolderDataList.clear();

		buildNormalHolderData2();

		// The adapter receives the rebuilt list before updateListDatas installs the grid layout
		// manager.
		mRecyclerAdapter.updateData(mHolderDataList);
		mRecyclerAdapter.notifyDataSetChanged();
		updateListDatas(mHolderDataList);
	}

	private void buildNormalHolderData2() {
		// The summary section lists each controlled line by number with its on/off state, or one
		// no-content row when none are controlled.
		mHolderDataList.add(buildTitle(getString(R.string.cbox_timer_control)));
		boolean hasItem = false;
		for(int i=0; i<DF_GRID_NUM; i++) {
			if(isIndexValid(i)) {
				hasItem = true;
				String controlType = getString(isIndexSelect(i) ? R.string.cmtm_action_on : R.string.cmtm_action_off);
				BaseHolderData holderData = buildItem(i, String.valueOf(i + 1), controlType, false, true,
						false, null, null, null);
				mHolderDataList.add(holderData);
			}
		}
		if(!hasItem) {
			NoContentHolderData noContentHolderData = buildNoContent(getString(R.string.cbox_timer_no_control));
			mHolderDataList.add(noContentHolderData);
		}

		// The choice section gives each line a separator (except the first), then three cells: on,
		// off and uncontrolled. Exactly one is selected: on when valid and set, off when valid and
		// clear, uncontrolled when not valid.
		mHolderDataList.add(buildTitle(getString(R.string.cbox_timer_choise)));
		for(int i=0; i<DF_GRID_NUM; i++) {
			if(i != 0) {
				mHolderDataList.add(buildHorLine());
			}
			boolean valid = isIndexValid(i);
			boolean select = isIndexSelect(i);
			CircleDoubleSelectHolderData data = buildItem(i,
					ThemeManager.getString(R.string.cbox_line_path_format, i+1),
					getString(R.string.cmtm_action_on),
					false, valid && select, false,
					new IItemClickListener<CircleDoubleSelectHolderData>() {
						@Override
						public void onItemClick(View v, CircleDoubleSelectHolderData item) {
							// Choosing on both re-includes the line and sets its on bit.
							setIndexValid(item.mIndex, true);
							setIndexEnable(item.mIndex, true);
							refreshPageUi();
						}
					}, null, null);
			data.mIsShowLeftLine = false;
			data.mIsShowRightLine = true;
			mHolderDataList.add(data);

			data = buildItem(i,
					ThemeManager.getString(R.string.cbox_line_path_format, i+1),
					getString(R.string.cmtm_action_off),
					false, valid && !select, false,
					new IItemClickListener<CircleDoubleSelectHolderData>() {
						@Override
						public void onItemClick(View v, CircleDoubleSelectHolderData item) {
							// Choosing off re-includes the line and clears its on bit.
							setIndexValid(item.mIndex, true);
							setIndexEnable(item.mIndex, false);
							refreshPageUi();
						}
					}, null, null);
			data.mIsShowLeftLine = true;
			data.mIsShowRightLine = true;
			mHolderDataList.add(data);

			data = buildItem(i,
					getString(R.string.cbox_un_ctrl),
					null, false, !valid, false,
					new IItemClickListener<CircleDoubleSelectHolderData>() {
						@Override
						public void onItemClick(View v, CircleDoubleSelectHolderData item) {
							// This passes the cell's own selected state, so the tap toggles the
							// line. If the line is uncontrolled, the cell is selected and the line
							// becomes controlled again, keeping its earlier on/off bit. Otherwise
							// the line is excluded.
							setIndexValid(item.mIndex, item.mIsCenterSelected);
							refreshPageUi();
						}
					}, null, null);
			data.mIsShowLeftLine = true;
			data.mIsShowRightLine = false;
			data.mCenterBitmapRes = R.drawable.cbox_slid_disable;
			mHolderDataList.add(data);

		}
	}

	@Override
	protected void updateListDatas(List<? extends BaseHolderData> datas) {
		// The layout manager is created once and reused on every refresh. Its span lookup is built
		// from the adapter.
		if(layoutManager == null) {
			layoutManager = new GridLayoutManager(getContext(), DF_GRID_NUM);
			layoutManager.setSpanSizeLookup(new SimpleGridSpan(mRecyclerAdapter, DF_GRID_NUM));
		}
		mRecyclerView.setLayoutManager(layoutManager);
		super.updateListDatas(datas);
	}

	private boolean isIndexValid(int index) {
		// A clear bit means valid, e.g. mMask 0b010 excludes only the second line (index 1).
		return (mMask & (1<<index)) == 0;
	}

	private boolean isIndexSelect(int index) {
		// E.g. mSetValue 0b101 marks the first and third lines as on.
		return (mSetValue & (1 << index)) != 0;
	}

	/**
	 * 创建标题
	 *
	 * @param titleDesc 描述
	 * @return 标题item
	 */
	protected SingleTitleHolderData buildTitle(String titleDesc) {
		SingleTitleHolderData holderData = new SingleTitleHolderData();
		// Spans all DF_GRID_NUM columns so the title takes a full grid row.
		holderData.mItemSpanSize = DF_GRID_NUM;
		holderData.mTitleDesc = titleDesc;
		return holderData;
	}

	/**
	 * 创建无内容
	 *
	 * @param desc 描述
	 * @return 无内容item
	 */
	protected NoContentHolderData buildNoContent(String desc) {
		NoContentHolderData holderData = new NoContentHolderData();
		holderData.mItemSpanSize = DF_GRID_NUM;
		holderData.mDesc = desc;
		return holderData;
	}

	protected LineHolderData buildHorLine() {
		LineHolderData holderData = new LineHolderData();
		holderData.mItemSpanSize = DF_GRID_NUM;
		return holderData;
	}

	private int getValidCount() {
		int validCount = 0;
		for(int i=0; i<DF_GRID_NUM; i++) {
			if(isIndexValid(i)) {
				validCount++;
			}
		}
		return validCount;
	}

	/**
	 * When no top-right listener is given, the center listener also serves the top-right corner.
	 * Every call here passes null for both, so only the item click reacts.
	 */
	protected CircleDoubleSelectHolderData buildItem(int index, String bottomDesc, String centerTxt, boolean isShowTopRight,
											boolean isCenterSelected, boolean isTopRightSelected,
											IItemClickListener<CircleDoubleSelectHolderData> itemClickListener,
											IItemClickListener<CircleDoubleSelectHolderData> centerListener,
											IItemClickListener<CircleDoubleSelectHolderData>topRightListener) {
		CircleDoubleSelectHolderData holderData = new CircleDoubleSelectHolderData();
		holderData.mIndex = index;
		holderData.mBottomDesc = bottomDesc;
		holderData.mCenterText = centerTxt;
		holderData.mIsShowTopRight = isShowTopRight;
		holderData.mIsCenterSelected = isCenterSelected;
		holderData.mIsTopRightSelected = isTopRightSelected;
		holderData.mCenterClickListener = centerListener;
		holderData.mItemClickListener = itemClickListener;
		if(topRightListener == null) {
			holderData.mTopRightClickListener = centerListener;
		} else {
			holderData.mTopRightClickListener = topRightListener;
		}
		return holderData;
	}

	private void setIndexEnable(int index, boolean enable) {
		if(enable) {
			mSetValue |= (1<<index);
		} else {
			// Clears only bit index, e.g. index 1 ANDs with ~0b010; the compound assignment
			// narrows back to byte.
			mSetValue &= (~(1<<index));
		}

	}
	private void setIndexValid(int index, boolean valid) {
		if(valid) {
			// Clearing the bit makes the line controlled; setting it excludes the line.
			mMask &= (~(1<<index));
		} else {
			mMask |= (1<<index);
		}
	}
}
