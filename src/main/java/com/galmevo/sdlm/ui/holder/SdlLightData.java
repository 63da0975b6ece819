/*
 * Item data for one light row: icon, state, handle, name, serial and grid row/column, plus a
 * holder that draws it. compareTo orders rows by row, then column, then name. The holder styles
 * the icon once when it is created. On each bind it sets the icon color from devState and shows or
 * hides the row/column text.
 */
package com.galmevo.sdlm.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.sdlm.R;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 灯列表适配数据bean
 * 
 */
public class SdlLightData extends BaseHolderData
	implements Comparable<SdlLightData> {

    // 设备图标
    public int devIcon = 0;
    // 灯当前的状态
    public int devState = 0;
	// 灯的句柄
	public int devHandle = 0;
	// 灯的名称
	public String devName = null;
	// 灯的SN
	public long devSn = 0;
	// 灯的行位置
	public int devRow = 0;
	// 灯的列位置
	public int devCol = 0;
	
	@Override
	public int getLayoutId() {
		return R.layout.sdlm_item_zhlight_list;
	}
	
	/**
	 * Ordering goes by row, then column, then name. For example, (row 2) against (row 1) gives 1.
	 * (row 1, col 3) against (row 1, col 5) gives 3 - 5 = -2. A smaller row gives -1, and equal
	 * row and column fall back to comparing the names.
	 */
	@Override
	public int compareTo(@NonNull SdlLightData another) {
		// 先按行排序
		if (this.devRow > another.devRow) {
			return 1;
		} else if (this.devRow == another.devRow) {
			// 同一行按列排序
			if (this.devCol == another.devCol) {
			    return SysUtils.Text.compareTo(devName, another.devName);
			} else {
				return this.devCol - another.devCol;
			}
		}
		return -1;
	}
	
	public static class SdlLightHolder extends BaseHolder<SdlLightData> {
		
		// 灯图标
		private BaseButton mBtnIcon = null;
		// 昵称
		private TextView mTxtNickName = null;
		// SN
		private TextView mTxtDevSn = null;
		// 行列
		private TextView mTxtRowCol = null;
		
		public SdlLightHolder(View itemView) {
			super(itemView);
			// The icon gets its fixed look once per view: offline color, shape 3, style 2, not
			// clickable. Binds change only its image and colors.
			mBtnIcon = (BaseButton)findViewById(R.id.img_zhlight_icon);
			mBtnIcon.setColor(ThemeManager.getColor(R.color.comm_offline_color));
			mBtnIcon.setShape(3);
			mBtnIcon.setStyle(2);
			mBtnIcon.setClickable(false);
			mTxtNickName = (TextView)findViewById(R.id.txt_zhlight_nickname);
			mTxtDevSn = (TextView)findViewById(R.id.txt_zhlight_sn);
			mTxtRowCol = (TextView)findViewById(R.id.txt_zhlight_row_col);
		}
		
		@Override
		public void onBindView(SdlLightData dataBean, int position) {
			super.onBindView(dataBean, position);
			mBtnIcon.setImageRid(dataBean.devIcon);
            // Starting from the offline color means a devState other than 0, 1 or 2 is drawn
            // offline. In that case the row/column text keeps whatever visibility and text the
            // recycled view last had.
            int color = ThemeManager.getColor(R.color.comm_offline_color);
			// 状态: 0正常, 2冲突, 1离线
			if (dataBean.devState == 0) {
                color = ThemeManager.getColor(R.color.comm_main);
				mTxtRowCol.setVisibility(View.VISIBLE);
				mTxtRowCol.setText(ThemeManager.getString(R.string.sdlm_light_row) +
						":"+ dataBean.devRow + "    " +
						ThemeManager.getString(R.string.sdlm_light_col) +
						":" + dataBean.devCol);
			} else if (dataBean.devState == 2) {
                // State 2 (conflict) is drawn red, but its position is still shown.
                color = ThemeManager.getColor(R.color.comm_red);
				mTxtRowCol.setVisibility(View.VISIBLE);
				mTxtRowCol.setText(ThemeManager.getString(R.string.sdlm_light_row) +
						":"+ dataBean.devRow + "    " +
						ThemeManager.getString(R.string.sdlm_light_col) +
						":" + dataBean.devCol);
			} else if (dataBean.devState == 1) {
                color = ThemeManager.getColor(R.color.comm_offline_color);
                // INVISIBLE rather than GONE keeps the text's space, so the row layout does not
                // shift for offline lights.
                mTxtRowCol.setVisibility(View.INVISIBLE);
			}
			mBtnIcon.setColors(color, color);
			mTxtNickName.setText(dataBean.devName);
			// The serial is passed through formatSnShow before display, with an "SN:" prefix.
			mTxtDevSn.setText("SN:" + SysUtils.Format.formatSnShow(dataBean.devSn));
		}
	}
}
