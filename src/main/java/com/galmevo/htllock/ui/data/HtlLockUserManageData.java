/*
 * Packs up to six lock users into one list row, laid out as three rows of two cells. Callers add
 * users with addItem and set the device serial and optional click and long-click listeners; the
 * holder shows one cell per user and hides the rest. Each cell's listener reads the listener from
 * whichever data is bound at click time, but passes the user that was captured when the cell was
 * bound.
 */
package com.galmevo.htllock.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.htllock.helper.HtlLockIconManager;
import com.galmevo.view.custom.CustomCircleImageView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HtlLockUserManageData extends BaseHolderData {
	/**
	 * Cells per row. The holder arrays are sized by this value and filled from its six container
	 * ids, so the two must agree.
	 */
	public static final int SIZE_EACH_ITEM = 6;

	public long mDevSn;
	public OnItemClickListener mItemClickListener;
	public OnItemLongClickListener mItemLongClickListener;
	private List<ClibUserManage> mItems;

	/**
	 * The list is created on the first call, even with no arguments, so isEmpty then answers from
	 * the size rather than from null. Users beyond the sixth are kept, but no cell ever shows
	 * them.
	 */
	public void addItem(ClibUserManage...items){
		if (null == mItems) {
			mItems = new ArrayList<>(SIZE_EACH_ITEM);
		}
		if (null != items && items.length > 0) {
			mItems.addAll(Arrays.asList(items));
		}
	}

	public boolean isEmpty(){
		return null == mItems || mItems.isEmpty();
	}

	@Override
	public int getLayoutId() {
		return R.layout.hlck_list_user_item;
	}

	public static final class HtlLockUserManageHolder extends BaseHolder<HtlLockUserManageData>{
		private LinearLayout[] mLlContainer = new LinearLayout[SIZE_EACH_ITEM];
		private CustomCircleImageView[] mCivIcons = new CustomCircleImageView[SIZE_EACH_ITEM];
		private TextView[] mTxtNames = new TextView[SIZE_EACH_ITEM];
		private ImageView[] mImgVIcons = new ImageView[SIZE_EACH_ITEM];

		/**
		 * The ids are ordered row by row, so index i in every holder array refers to the same
		 * cell.
		 */
		private int[] mContainerRid = {R.id.ll_item_00, R.id.ll_item_01,
									   R.id.ll_item_10, R.id.ll_item_11,
									   R.id.ll_item_20, R.id.ll_item_21};
		/** 当前 item 在当前行的索引 */
		private int mIndex;

		public HtlLockUserManageHolder(View itemView) {
			super(itemView);

			mIndex = 0;
			// All six cells reuse the same child ids, so each cell's icon, name and id-type views
			// are looked up inside that cell's own container.
			for (int i = 0; i < mContainerRid.length; i++){
				mLlContainer[i] = findViewById(mContainerRid[i]);
				mCivIcons[i] = mLlContainer[i].findViewById(R.id.civ_item_icon);
				mTxtNames[i] = mLlContainer[i].findViewById(R.id.txt_item_name);
				mImgVIcons[i] = mLlContainer[i].findViewById(R.id.imgv_item_id_type);
			}
		}

		/**
		 * 自定义风格: 背景色设置为透明
		 */
		@Override
		public void setStyle(byte style) {
			super.setStyle(style);
			itemView.setBackgroundColor(ThemeManager.getColor(R.color.comm_transparent));
		}

		@Override
		public void onBindView(final HtlLockUserManageData data, int index) {
			super.onBindView(data, index);
			mIndex = 0;
			// 没有数据
			if (null == data.mItems || data.mItems.isEmpty()) {
				for (; mIndex < SIZE_EACH_ITEM; mIndex++){
					// 隐藏所有
					mLlContainer[mIndex].setVisibility(View.INVISIBLE);
					mLlContainer[mIndex].setOnClickListener(null);
				}
				return;
			}

			for (; mIndex < SIZE_EACH_ITEM && mIndex < data.mItems.size(); mIndex++){
				// 当前要绑定的实体
				final ClibUserManage userManage = data.mItems.get(mIndex);
				// 显示父容器对应 mIndex 的 item
				mLlContainer[mIndex].setVisibility(View.VISIBLE);
				// 绑定用户图标
				HtlLockIconManager.showUserIcon(data.mDevSn, userManage, mCivIcons[mIndex]);
				// 绑定用户名称
				mTxtNames[mIndex].setText(userManage.getShowName().trim());
				// 绑定用户识别类型图标
				int idTypeIcon = 0;
				if (userManage.isUnRelationUserObj()) {
					idTypeIcon = HtlLockHelper.getIdTypeIcon(userManage.getIdType());
				}
				if (0 != idTypeIcon) {
					mImgVIcons[mIndex].setVisibility(View.VISIBLE);
					mImgVIcons[mIndex].setImageResource(idTypeIcon);
				} else {
					mImgVIcons[mIndex].setVisibility(View.GONE);
				}

				// 点击事件
				if (null != data.mItemClickListener) {
					mLlContainer[mIndex].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener is read from getBindData at click time rather than from
							// the data captured here, so it follows the most recent bind.
							HtlLockUserManageData bindData = getBindData();
							if (null != bindData && null != bindData.mItemClickListener) {
								bindData.mItemClickListener.onItemClick(userManage);
							}
						}
					});
				}

				// 长按事件
				if (null != data.mItemLongClickListener) {
					mLlContainer[mIndex].setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							HtlLockUserManageData bindData = getBindData();
							if (null != bindData && null != bindData.mItemLongClickListener) {
								bindData.mItemLongClickListener.onItemLongClick(userManage);
								return true;
							}
							return false;
						}
					});
				}
			}

			// 隐藏多余的 item
			for (; mIndex < SIZE_EACH_ITEM; mIndex++) {
				mLlContainer[mIndex].setVisibility(View.INVISIBLE);
				mLlContainer[mIndex].setOnClickListener(null);
			}
		}
	}

	public interface OnItemClickListener{
		void onItemClick(ClibUserManage userManage);
	}

	public interface OnItemLongClickListener{
		void onItemLongClick(ClibUserManage userManage);
	}
}
