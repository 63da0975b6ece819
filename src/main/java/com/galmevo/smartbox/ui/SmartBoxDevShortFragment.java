/*
 * A quick-control page for a power strip that shows up to four line buttons plus all-on and
 * all-off buttons. updateDev caches the slave device and the theme provider. createDevChildView
 * inflates the buttons and refreshDevPageUi paints each line's on/off state and shows only as many
 * buttons as the device reports. A click stores a label in mCurButtonString and hands an action to
 * mCommCmdHandler. Its doAction sends the command, shows a tip with that label and refreshes the
 * page on success.
 */
package com.galmevo.smartbox.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.data.ClibSmartBox;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.smartbox.theme.SmartBoxThemeProvider;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public class SmartBoxDevShortFragment extends CmpgDevShortFragment {
    /**
     * Zero-based line indices, passed to isLineOpen and carried in CmdParam to ctrlSmartBox.
     */
    private static final byte LINE_ONE = 0;
    private static final byte LINE_TWO = 1;
    private static final byte LINE_THREE = 2;
    private static final byte LINE_FOUR = 3;

    /**
     * Action codes that doAction switches on; they only need to differ from each other within this
     * handler.
     */
    private static final int CMD_SBOX_ONOFF = 17;
    private static final int CMD_SBOX_ALL_ONOFF = 20;

    /**
     * Each ShadowLayout wraps the button of the same number, and its shadow is turned on while
     * that line is open.
     */
    private ShadowLayout mShadow1, mShadow2, mShadow3, mShadow4;
    private ShadowLayout mShadowOpen, mShadowClose;
    private TextView mShort1, mShort2, mShort3, mShort4;
    private TextView mShortOpen, mShortClose;

    private SmartBoxSlave mSlave;
    private ClibSmartBox mSlaveInfo;

    /**
     * Label of the last pressed button, shown in the success or failure tip and reset to "" after
     * each action.
     */
    private String mCurButtonString = "";

    private SmartBoxThemeProvider mProvider;

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // mProvider is set here and used later by createDevChildView and refreshDevPageUi, so this
        // must run before either of them.
        mProvider = SmartBoxThemeProvider.getProvider();

        // If dev is not a SmartBoxSlave, mSlave keeps its earlier value and the result depends on
        // that older device.
        if (dev instanceof SmartBoxSlave) {
            mSlave = (SmartBoxSlave) dev;
            mSlaveInfo = mSlave.getSmartBoxInfo();
        }
        // Returns true only when a slave is set and its data passes checkDataValid.
        return mSlave != null && mSlave.checkDataValid();
    }

    @Override
    protected void refreshDevPageUi() {
        if (mSlave == null || mSlaveInfo == null) {
            return;
        }

        // The line count reported by the device decides which buttons the switch below shows.
        byte lineNum = mSlave.getLineNum();

        // An open line gets its shadow, the fixed on drawable and white text; a closed line gets
        // the theme's off drawable and text colour.
        if (mSlave.isLineOpen(LINE_ONE)) {
            mShadow1.setIsShadowed(true);
            mShort1.setBackgroundResource(R.drawable.sbox_dev_short_back);
            mShort1.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow1.setIsShadowed(false);
            mShort1.setBackgroundResource(mProvider.getShortOffBg());
            mShort1.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mSlave.isLineOpen(LINE_TWO)) {
            mShadow2.setIsShadowed(true);
            mShort2.setBackgroundResource(R.drawable.sbox_dev_short_back);
            mShort2.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow2.setIsShadowed(false);
            mShort2.setBackgroundResource(mProvider.getShortOffBg());
            mShort2.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mSlave.isLineOpen(LINE_THREE)) {
            mShadow3.setIsShadowed(true);
            mShort3.setBackgroundResource(R.drawable.sbox_dev_short_back);
            mShort3.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow3.setIsShadowed(false);
            mShort3.setBackgroundResource(mProvider.getShortOffBg());
            mShort3.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mSlave.isLineOpen(LINE_FOUR)) {
            mShadow4.setIsShadowed(true);
            mShort4.setBackgroundResource(R.drawable.sbox_dev_short_back);
            mShort4.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow4.setIsShadowed(false);
            mShort4.setBackgroundResource(mProvider.getShortOffBg());
            mShort4.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }

        // For example, lineNum 2 shows buttons 1 and 2 plus all-on and all-off, while lineNum 1
        // hides both all buttons. Any other value leaves visibility as it was from the layout or
        // the last refresh.
        switch (lineNum) {
            case 1 -> {
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.GONE);
                mShadow3.setVisibility(View.GONE);
                mShadow4.setVisibility(View.GONE);
                mShadowOpen.setVisibility(View.GONE);
                mShadowClose.setVisibility(View.GONE);
            }
            case 2 -> {
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                mShadow3.setVisibility(View.GONE);
                mShadow4.setVisibility(View.GONE);
                mShadowOpen.setVisibility(View.VISIBLE);
                mShadowClose.setVisibility(View.VISIBLE);
            }
            case 3 -> {
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                mShadow3.setVisibility(View.VISIBLE);
                mShadow4.setVisibility(View.GONE);
                mShadowOpen.setVisibility(View.VISIBLE);
                mShadowClose.setVisibility(View.VISIBLE);
            }
            case 4 -> {
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                mShadow3.setVisibility(View.VISIBLE);
                mShadow4.setVisibility(View.VISIBLE);
                mShadowOpen.setVisibility(View.VISIBLE);
                mShadowClose.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean onClickChildView(View v) {
        if (v == mShort1) {
            boolean onoff = !mSlave.isLineOpen(LINE_ONE);
            mCurButtonString = "1";
            // CmdParam carries the line index and target state, and doAction reads them only for
            // CMD_SBOX_ONOFF.
            mCommCmdHandler.onHappened(CMD_SBOX_ONOFF, new CmdParam(LINE_ONE, onoff));
            return true;
        }
        if (v == mShort2) {
            boolean onoff = !mSlave.isLineOpen(LINE_TWO);
            mCurButtonString = "2";
            mCommCmdHandler.onHappened(CMD_SBOX_ONOFF, new CmdParam(LINE_TWO, onoff));
            return true;
        }
        if (v == mShort3) {
            boolean onoff = !mSlave.isLineOpen(LINE_THREE);
            mCurButtonString = "3";
            mCommCmdHandler.onHappened(CMD_SBOX_ONOFF, new CmdParam(LINE_THREE, onoff));
            return true;
        }
        if (v == mShort4) {
            boolean onoff = !mSlave.isLineOpen(LINE_FOUR);
            mCurButtonString = "4";
            mCommCmdHandler.onHappened(CMD_SBOX_ONOFF, new CmdParam(LINE_FOUR, onoff));
            return true;
        }

        if (v == mShortOpen) {
            mCurButtonString = getString(R.string.sbox_short_exe_all_open);
            // The all-lines action takes a Boolean as user data, and doAction checks for that type
            // before acting.
            mCommCmdHandler.onHappened(CMD_SBOX_ALL_ONOFF, true);
            return true;
        }

        if (v == mShortClose) {
            mCurButtonString = getString(R.string.sbox_short_exe_all_close);
            mCommCmdHandler.onHappened(CMD_SBOX_ALL_ONOFF, false);
            return true;
        }

        // false means this click was not handled here.
        return false;
    }

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout container) {
        // Inflating with container as parent attaches the layout to it, so root is the container.
        View root = View.inflate(getContext(), R.layout.sbox_dev_short_fragment, container);

        mShort1 = root.findViewById(R.id.sbox_dev_short_1);
        mShort2 = root.findViewById(R.id.sbox_dev_short_2);
        mShort3 = root.findViewById(R.id.sbox_dev_short_3);
        mShort4 = root.findViewById(R.id.sbox_dev_short_4);
        mShadow1 = root.findViewById(R.id.sbox_dev_short_shadow_1);
        mShadow2 = root.findViewById(R.id.sbox_dev_short_shadow_2);
        mShadow3 = root.findViewById(R.id.sbox_dev_short_shadow_3);
        mShadow4 = root.findViewById(R.id.sbox_dev_short_shadow_4);
        mShadowOpen = root.findViewById(R.id.sbox_dev_short_open_all_shadow);
        mShadowClose = root.findViewById(R.id.sbox_dev_short_close_all_shadow);
        mShortOpen = root.findViewById(R.id.sbox_dev_short_open_all);
        mShortClose = root.findViewById(R.id.sbox_dev_short_close_all);
        // The close-all button is styled as "off" only once, here, and not in refreshDevPageUi.
        // The open-all button keeps its layout styling.
        mShortClose.setBackgroundResource(mProvider.getShortOffBg());
        mShortClose.setTextColor(getColor(mProvider.getShortOffTextBg()));

        // One listener covers all six buttons, and onClickChildView tells them apart by identity.
        setOnClickListener(mShort1, mShort2, mShort3, mShort4, mShortOpen, mShortClose);
        // 下方按钮进入设备设置
        setControlPageText(getString(R.string.bsvw_tab_device_setting));

        return true;
    }

    /**
     * Handler whose doAction switches on the action codes that onClickChildView passes to
     * onHappened.
     */
    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int action, boolean refreshDataWhenDone, Object userData) {
            // Stays false for an unknown action or the wrong user-data type, which leads to the
            // failure tip.
            boolean isSuccess= false;
            switch (action) {
                case CMD_SBOX_ONOFF ->{
                    if (userData instanceof CmdParam) {
                        CmdParam cmd = (CmdParam) userData;
                        isSuccess = mSlave.ctrlSmartBox(cmd.index, cmd.onoff);
                    }
                }
                case CMD_SBOX_ALL_ONOFF-> {
                    if (userData instanceof Boolean) {
                        boolean onoff = (boolean) userData;
                        isSuccess = mSlave.ctrlSmartBoxAll(onoff);
                    }
                }
            }

            // On success the tip shows only the button label, such as "2", and the page is redrawn
            // from the device's state.
            if (isSuccess) {
                showLongMsgTips(mCurButtonString);
                refreshPageUi(false);
            } else {
                // On failure the label is formatted into the sbox_short_exe_failed message.
                showLongMsgTips(getString(R.string.sbox_short_exe_failed, mCurButtonString));
            }
            // Cleared so a later action cannot show a stale label.
            mCurButtonString = "";
        }

        @Override
        public void doRefresh() {
            // Redraws only when initDatas succeeds and the page is still active.
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    /**
     * 远程控制数据对象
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
