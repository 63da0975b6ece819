/*
 * Shows a control page for one device with three relay toggle buttons and "open all" / "close all"
 * buttons. updateDev caches the slave device, its status object and the theme provider.
 * createDevChildView inflates the layout and registers the click targets. Each click stores a
 * label in mCurButtonString and passes a command to mCommCmdHandler, whose doAction calls the
 * slave's controlOnOff, shows a tip built from that label, redraws the page on success and then
 * clears the label. refreshDevPageUi paints each relay button from the status object's selected
 * flag for indexes 0 to 2.
 */
package com.galmevo.mcbctrlbox.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbctrlbox.theme.McbCtrlBoxThemeProvider;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public class McbCtrlBoxDevShortRelayFragment extends CmpgDevShortFragment {
	
	//类型全局变量定义
	private static final int CMD_ONOFF = 1;
	/**
	 * doAction uses these codes to decide how to read its object: CMD_ONOFF expects a CmdParam,
	 * and CMD_ALL_ONOFF expects a Boolean.
	 */
	private static final int CMD_ALL_ONOFF = 2;
	
	//全局变量定义
	private McbCtrlBoxSlave mcbCtrlBoxSlave;
	private ClibCtrlBoxStat mStat;
	private McbCtrlBoxThemeProvider mProvider;
   /**
    * Holds the label of the last pressed button. It is set before every dispatch, read by doAction
    * for both the success tip and the failure tip, and reset to "" after each action.
    */
   private String mCurButtonString = "";
	
	//UI相关变量定义
	private TextView mShort1, mShort2, mShort3, mShortOpen, mShortClose;
	private ShadowLayout mShadow1, mShadow2, mShadow3, mShadowOpen, mShadowClose;
	
    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
		@Override
		public void doAction(int cmd, boolean enable, Object obj) {
			// Stays -1 when the command code is unknown or the object has the wrong type, so those
			// cases show the failure tip.
			int result = -1;
			switch(cmd) {
			case CMD_ONOFF:
				if(obj instanceof CmdParam) {
					CmdParam param = (CmdParam) obj;
					result = mcbCtrlBoxSlave.controlOnOff(param.index, param.onoff);
				}
				break;
				
			case CMD_ALL_ONOFF:
				if(obj instanceof Boolean) {
					if((Boolean)obj) {
						//打开全部支路的命令控制码
						result = mcbCtrlBoxSlave.controlOnOff((byte)0x07);
					} else {
						//关闭全部支路的命令控制码
						result = mcbCtrlBoxSlave.controlOnOff((byte)0x00);
					}
				}
				break;
				
			default:
				break;
			}
			
			// A result of 0 counts as success: the tip is only the label and the page is redrawn.
			// Any other value, including the -1 default, shows the failure string formatted with
			// the label.
			if(result == 0) {
				showLongMsgTips(mCurButtonString);
				refreshPageUi(false);
			} else {
				showLongMsgTips(getString(R.string.cbox_short_exe_failed, mCurButtonString));
			}
			
			mCurButtonString = "";
		}

		@Override
		public void doRefresh() {
			// Redraws only when initDatas reports valid data and the page is active.
			if (initDatas() && isPageActive()) {
				refreshPageUi(false);
			}
		}
	};
	
	@Override
	protected boolean updateDev(@NonNull BaseDev dev) {
		// Fetched before the type check because createDevChildView and refreshDevPageUi both read
		// themed resources from it.
		mProvider = McbCtrlBoxThemeProvider.getProvider();
		if (dev instanceof McbCtrlBoxSlave) {
			mcbCtrlBoxSlave = (McbCtrlBoxSlave) dev;
			mStat = mcbCtrlBoxSlave.getClibCtrlBoxStat();
		}
		// Fields are not cleared when dev is not an McbCtrlBoxSlave, so a slave stored earlier
		// keeps this returning true.
		if (mcbCtrlBoxSlave == null || mStat == null) {
			return false;
		}
		return true;
	}

	@Override
	protected void refreshDevPageUi() {
		if(mcbCtrlBoxSlave == null || mStat == null) {
			return;
		}
		
		// A selected index gets a shadow, the fixed "on" drawable and white text. An unselected
		// index gets no shadow and the provider's "off" background and text colour. The same rule
		// repeats for indexes 1 and 2.
		if(mStat.isIndexSelect(0)) {
			mShadow1.setIsShadowed(true);
			mShort1.setBackgroundResource(R.drawable.cbox_dev_short_back);
			mShort1.setTextColor(getColor(R.color.comm_white));
		} else {
			mShadow1.setIsShadowed(false);
			mShort1.setBackgroundResource(mProvider.getShortOffBg());
			mShort1.setTextColor(getColor(mProvider.getShortOffTextBg()));
		}
		
		if(mStat.isIndexSelect(1)) {
			mShadow2.setIsShadowed(true);
			mShort2.setBackgroundResource(R.drawable.cbox_dev_short_back);
			mShort2.setTextColor(getColor(R.color.comm_white));
		} else {
			mShadow2.setIsShadowed(false);
			mShort2.setBackgroundResource(mProvider.getShortOffBg());
			mShort2.setTextColor(getColor(mProvider.getShortOffTextBg()));
		}
		
		if(mStat.isIndexSelect(2)) {
			mShadow3.setIsShadowed(true);
			mShort3.setBackgroundResource(R.drawable.cbox_dev_short_back);
			mShort3.setTextColor(getColor(R.color.comm_white));
		} else {
			mShadow3.setIsShadowed(false);
			mShort3.setBackgroundResource(mProvider.getShortOffBg());
			mShort3.setTextColor(getColor(mProvider.getShortOffTextBg()));
		}

		// All five shadow containers are made visible on every redraw, whatever the relay states
		// are.
		mShadow1.setVisibility(View.VISIBLE);
		mShadow2.setVisibility(View.VISIBLE);
		mShadow3.setVisibility(View.VISIBLE);
		mShadowOpen.setVisibility(View.VISIBLE);
		mShadowClose.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected boolean onClickChildView(View v) {
		if (v == mShort1) {
			// Requests the inverse of the current state; for example, if index 0 is selected, this
			// sends controlOnOff(0, false).
			boolean mShort1_next = !mStat.isIndexSelect(0);
			mCurButtonString = getString(R.string.cbox_relay_path_one);
	 		mCommCmdHandler.onHappened(CMD_ONOFF, new CmdParam((byte)0, mShort1_next));
		} else if (v == mShort2) {
			boolean mShort2_next = !mStat.isIndexSelect(1);
			mCurButtonString = getString(R.string.cbox_relay_path_two);
	 		mCommCmdHandler.onHappened(CMD_ONOFF, new CmdParam((byte)1, mShort2_next));
		} else if (v == mShort3) {
			boolean mShort3_next = !mStat.isIndexSelect(2);
			mCurButtonString = getString(R.string.cbox_relay_path_three);
	 		mCommCmdHandler.onHappened(CMD_ONOFF, new CmdParam((byte)2, mShort3_next));
		} else if (v == mShortOpen) {
			mCurButtonString = getString(R.string.cbox_relay_all_open);
	 		mCommCmdHandler.onHappened(CMD_ALL_ONOFF, true);
		} else if (v == mShortClose) {
			mCurButtonString = getString(R.string.cbox_relay_all_close);
	 		mCommCmdHandler.onHappened(CMD_ALL_ONOFF, false);
		}
		
		// Always returns false, whichever view was clicked.
		return false;
	}

	@Override
	protected boolean createDevChildView(@NonNull LinearLayout rootView) {
		View mRootView = View.inflate(getContext(), R.layout.cbox_dev_short_relay_fragment, rootView);
		mShort1 = (TextView) mRootView.findViewById(R.id.cbox_dev_short_1);
		mShort2 = (TextView) mRootView.findViewById(R.id.cbox_dev_short_2);
		mShort3 = (TextView) mRootView.findViewById(R.id.cbox_dev_short_3);
		mShadow1 = (ShadowLayout) mRootView.findViewById(R.id.cbox_dev_short_shadow_1);
		mShadow2 = (ShadowLayout) mRootView.findViewById(R.id.cbox_dev_short_shadow_2);
		mShadow3 = (ShadowLayout) mRootView.findViewById(R.id.cbox_dev_short_shadow_3);
		mShadowOpen = (ShadowLayout) mRootView.findViewById(R.id.cbox_dev_short_open_all_shadow);
		mShadowClose = (ShadowLayout) mRootView.findViewById(R.id.cbox_dev_short_close_all_shadow);
		mShortOpen = (TextView) mRootView.findViewById(R.id.cbox_dev_short_open_all);
		mShortClose = (TextView) mRootView.findViewById(R.id.cbox_dev_short_close_all);
		
		// Only the "close all" button gets the themed "off" look here; "open all" keeps its layout
		// styling.
		mShortClose.setBackgroundResource(mProvider.getShortOffBg());
		mShortClose.setTextColor(getColor(mProvider.getShortOffTextBg()));
		
		// Wires all five buttons so that clicks reach onClickChildView.
		setOnClickListener(mShort1, mShort2, mShort3, mShortOpen, mShortClose);
		// 下方按钮进入设备设置
		setControlPageText(getString(R.string.bsvw_tab_device_setting));
		return true;
	}
	
	/**
	 * Carries a relay index (0, 1 or 2 from the click handler) and the target on/off state into
	 * doAction.
	 */
	private class CmdParam {
		byte index;
		boolean onoff;
		
		private CmdParam(byte index, boolean onoff) {
			this.index = index;
			this.onoff = onoff;
		}
	}
}
