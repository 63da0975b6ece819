/*
 * Shows a six-button quick-control panel for a bath heater and sends each tap to the device.
 * updateDev binds the BathHeaterSlave and its cached ClibBathHeaterStat, createDevChildView
 * inflates the buttons, and refreshDevPageUi paints each button on or off from that stat. A tap in
 * onClickChildView picks a command code and tip text, then hands both to mCommCmdHandler, whose
 * doAction calls the slave, updates the cached stat on success and repaints. In mode 1, buttons 1
 * and 4 step through heat levels and toggle auto bath; in other modes they toggle heat channels 1
 * and 2.
 */
package com.galmevo.mcbbathheater.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbathheater.R;
import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;
import com.galmevo.mcbbathheater.dev.BathHeaterSlave;
import com.galmevo.mcbbathheater.helper.BathHeaterHelper;
import com.galmevo.mcbbathheater.theme.BthhThemeProvider;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public class BthhDevShortFragment extends CmpgDevShortFragment {

    private BathHeaterSlave mSlave;
    private ClibBathHeaterStat mSlaveInfo;
    /**
     * Buttons 1 and 4 change role with mode; 2 drives smart wait, 3 wind, 5 light and 6 gas
     * enable.
     */
    private ImageView mShort1, mShort2, mShort3, mShort4, mShort5, mShort6;
    private ShadowLayout mShadow1,mShadow2,mShadow3,mShadow4,mShadow5,mShadow6;

    /**
     * Tip text for the pending tap. onClickChildView sets it before dispatch, and doAction reads
     * it and then clears it, so it must be set before each onHappened call.
     */
    private String mCurButtonString = "";

    /**
     * doAction uses these codes only to choose a branch. CMD_BTHH_FAILED matches no case, so ret
     * stays -1 and the failure tip is always shown.
     */
    private static final int CMD_BTHH_ONOFF     = 0x11;
    private static final int CMD_BTHH_LIGHT     = 0x12;
    private static final int CMD_BTHH_AIR       = 0x13;
    private static final int CMD_BTHH_WIND      = 0x14;
    private static final int CMD_BTHH_BATH      = 0x15;
    private static final int CMD_BTHH_HEAT_HI   = 0x16;
    private static final int CMD_BTHH_HEAT_LOW  = 0x17;
    private static final int CMD_BTHH_HEAT_OFF  = 0x18;
    private static final int CMD_BTHH_HEAT_1    = 0x19;
    private static final int CMD_BTHH_HEAT_2    = 0x20;
    private static final int CMD_BTHH_FAILED    = 0x50;

    private BthhThemeProvider mProvider;

    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int viewId, boolean isLongClick, Object object) {
            int ret = -1;
            // val is the int form of bObj for ctrlSampleSlave: true gives 1, while false or null
            // gives 0.
            Boolean bObj = (Boolean) object;
            // 加热档位命令不带参数，object 为 null
            int val = (bObj != null && bObj) ? 1 : 0;

            // The cached stat is written only after a successful send, so the redraw below sees
            // the state the device accepted.
            switch (viewId) {
                // Each on/off switch pairs with one fixed byte selector, and the cached flag is
                // set to the value sent. For example, turning the light on sends selector 0 with
                // val 1 and marks the light on only when the call returns 0.
                case CMD_BTHH_ONOFF:
                    ret = mSlave.ctrlSampleSlave((byte) 4, val);
                    if (ret == 0) mSlaveInfo.setSmartWait(bObj);
                    break;
                case CMD_BTHH_LIGHT:
                    ret = mSlave.ctrlSampleSlave((byte) 0, val);
                    if (ret == 0) mSlaveInfo.setLight(bObj);
                    break;
                case CMD_BTHH_AIR:
                    ret = mSlave.ctrlSampleSlave((byte) 3, val);
                    if (ret == 0) mSlaveInfo.setGasEnable(bObj);
                    break;
                case CMD_BTHH_WIND:
                    ret = mSlave.ctrlSampleSlave((byte) 1, val);
                    if (ret == 0) mSlaveInfo.setWind(bObj);
                    break;
                case CMD_BTHH_BATH:
                    ret = mSlave.ctrlSampleSlave((byte) 5, val);
                    if (ret == 0) mSlaveInfo.setAutoBath(bObj);
                    break;
                // The level commands set both channels at once: HI turns both on, LOW turns
                // channel 1 on and channel 2 off, and OFF turns both off.
                case CMD_BTHH_HEAT_HI:
                    ret = mSlave.ctrlSlaveHeat(true, true);
                    if (ret == 0) {
                        mSlaveInfo.setHeat1(true);
                        mSlaveInfo.setHeat2(true);
                    }
                    break;
                case CMD_BTHH_HEAT_LOW:
                    ret = mSlave.ctrlSlaveHeat(true, false);
                    if (ret == 0) {
                        mSlaveInfo.setHeat1(true);
                        mSlaveInfo.setHeat2(false);
                    }
                    break;
                case CMD_BTHH_HEAT_OFF:
                    ret = mSlave.ctrlSlaveHeat(false, false);
                    if (ret == 0) {
                        mSlaveInfo.setHeat1(false);
                        mSlaveInfo.setHeat2(false);
                    }
                    break;
                // Single-channel commands resend the other channel's cached state so only one
                // channel changes. For example, with heat2 true, switching channel 1 on sends
                // (true, true).
                case CMD_BTHH_HEAT_1:
                    ret = mSlave.ctrlSlaveHeat(bObj, mSlaveInfo.isHeat2());
                    if (ret == 0) mSlaveInfo.setHeat1(bObj);
                    break;
                case CMD_BTHH_HEAT_2:
                    ret = mSlave.ctrlSlaveHeat(mSlaveInfo.isHeat1(), bObj);
                    if (ret == 0) mSlaveInfo.setHeat2(bObj);
                    break;
                default:
                    break;
            }
            // A zero ret shows the button text as a success tip and repaints from the updated
            // stat. Any other ret, including -1 from CMD_BTHH_FAILED or an unknown code, wraps the
            // text in the failure string and skips the repaint.
            if (ret == 0) {
                // 显示操作成功提示
                showLongMsgTips(mCurButtonString);
                // 刷新界面
                refreshPageUi(false);
            } else {
                // 显示操作失败提示
                showLongMsgTips(getString(R.string.bthh_short_exe_failed, mCurButtonString));
            }

            mCurButtonString = "";
        }

        @Override
        public void doRefresh() {
            // A refresh repaints only when initDatas succeeds and the page is active.
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // The theme provider is fetched again on every device update. refreshDevPageUi reads its
        // off background and tint.
        mProvider = BthhThemeProvider.getProvider();
        // A dev that is not a BathHeaterSlave leaves any earlier mSlave and mSlaveInfo in place.
        if (dev instanceof BathHeaterSlave) {
            mSlave = (BathHeaterSlave)dev;
            mSlaveInfo = mSlave.getBathHeaterStat();
        }

        // Data counts as usable only when a slave is bound and reports valid data.
        return mSlave != null && mSlave.checkDataValid();
    }

    @Override
    protected void refreshDevPageUi() {
        // Painting needs both the slave and its stat, so nothing is drawn before updateDev has
        // bound them.
        if (null == mSlave || null == mSlaveInfo){
            return;
        }

        // The icons of buttons 2, 3, 5 and 6 never change; only their background and tint follow
        // state. Every on state uses bthh_dev_short_back with a white tint, and every off state
        // uses the provider's off background and tint.
        mShort2.setImageResource(R.drawable.bthh_dev_short_onoff);
        // 送风
        mShort3.setImageResource(R.drawable.bthh_dev_short_wind);
        // 灯光
        mShort5.setImageResource(R.drawable.bthh_dev_short_light);
        // 燃气感熄
        mShort6.setImageResource(R.drawable.bthh_dev_short_air);

        if (mSlaveInfo.isSmartWait()) {
            mShort2.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort2.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        } else {
            mShort2.setBackgroundResource(mProvider.getShortOffBg());
            mShort2.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
        }

        // 是否正在送风
        if (mSlaveInfo.isWind()) {
            mShort3.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort3.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        } else {
            mShort3.setBackgroundResource(mProvider.getShortOffBg());
            mShort3.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
        }

        // 是否开灯
        if (mSlaveInfo.isLight()) {
            mShort5.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort5.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        } else {
            mShort5.setBackgroundResource(mProvider.getShortOffBg());
            mShort5.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
        }

        // 是否开启燃气感熄
        if (mSlaveInfo.isGasEnable()) {
            mShort6.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort6.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        } else {
            mShort6.setBackgroundResource(mProvider.getShortOffBg());
            mShort6.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
        }
        
        // In mode 1, button 1 is drawn on unless both channels are off. Its icon shows high when
        // both channels are on and low when exactly one is on, for example heat1 true with heat2
        // false.
        if (mSlaveInfo.mMode == 1) {
            // 自动洗浴
            mShort4.setImageResource(R.drawable.bthh_dev_short_shower);
            mShort1.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort1.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            // 通道1和通道2都打开的时候
            if (mSlaveInfo.isHeat1() && mSlaveInfo.isHeat2()) {
                mShort1.setImageResource(R.drawable.bthh_dev_short_heat_high);
            } else if (!mSlaveInfo.isHeat1() && !mSlaveInfo.isHeat2()) {
                // 加热关闭
                mShort1.setImageResource(R.drawable.bthh_dev_short_heat_1);
                mShort1.setBackgroundResource(mProvider.getShortOffBg());
                mShort1.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
            } else {
                // 弱热
                mShort1.setImageResource(R.drawable.bthh_dev_short_heat_low);
            }
            // 自动洗浴
            if (mSlaveInfo.isAutoBath()) {
                mShort4.setBackgroundResource(R.drawable.bthh_dev_short_back);
                mShort4.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            } else {
                mShort4.setBackgroundResource(mProvider.getShortOffBg());
                mShort4.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
            }
        } else {
            // Outside mode 1, buttons 1 and 4 always show the channel 1 and channel 2 icons and
            // light up from isHeat1 and isHeat2 separately.
            mShort1.setImageResource(R.drawable.bthh_dev_short_heat_1);
            mShort4.setImageResource(R.drawable.bthh_dev_short_heat_2);
            // 加热
            if (mSlaveInfo.isHeat1()) {
                mShort1.setBackgroundResource(R.drawable.bthh_dev_short_back);
                mShort1.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            } else {
                mShort1.setBackgroundResource(mProvider.getShortOffBg());
                mShort1.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
            }

            if (mSlaveInfo.isHeat2()) {
                mShort4.setBackgroundResource(R.drawable.bthh_dev_short_back);
                mShort4.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            } else {
                mShort4.setBackgroundResource(mProvider.getShortOffBg());
                mShort4.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
            }
        }
    }

    @Override
    protected boolean onClickChildView(View v) {
        if (v == mShort1) {
            // In mode 1, taps cycle the heat level: off goes to low (heat1 on), one channel on
            // goes to high, and both on goes to off. For example, heat1 true and heat2 false sends
            // HEAT_HI, and the next tap sends HEAT_OFF. These commands pass null because doAction
            // sets fixed channel values.
            if (mSlaveInfo.getMode() == 1) {
                if (mSlaveInfo.isHeat1() && mSlaveInfo.isHeat2()) {
                    // 通道1和通道2都打开，切换为关闭
                    mCurButtonString = getString(R.string.bthh_bath_heater_hot_off);
                    mCommCmdHandler.onHappened(CMD_BTHH_HEAT_OFF, null);
                } else if (!mSlaveInfo.isHeat1() && !mSlaveInfo.isHeat2()) {
                    // 通道1和通道2都关闭，切换为弱热
                    mCurButtonString = getString(R.string.bthh_bath_heater_hot_weak);
                    mCommCmdHandler.onHappened(CMD_BTHH_HEAT_LOW, null);
                } else {
                    // 通道1和通道2一个打开，切换为强热
                    mCurButtonString = getString(R.string.bthh_bath_heater_hot_strong);
                    mCommCmdHandler.onHappened(CMD_BTHH_HEAT_HI, null);
                }
            } else {
                // Despite its name, oldData holds the value to send, the inverse of the cached
                // flag; the same holds in the branches below.
                boolean oldData = !mSlaveInfo.isHeat1();
                mCurButtonString = getString(R.string.bthh_bath_heater_hot_r);
                mCommCmdHandler.onHappened(CMD_BTHH_HEAT_1, oldData);
            }
            return true;
        } else if (v == mShort2) {
            boolean oldData = !mSlaveInfo.isSmartWait();
            mCurButtonString = getString(R.string.bthh_bath_heater_auto_power);
            mCommCmdHandler.onHappened(CMD_BTHH_ONOFF, oldData);
            return true;
        } else if (v == mShort3) {
            // 是否在送风
            boolean oldData = !mSlaveInfo.isWind();
            // Switching wind on is always sent, but switching it off is sent only when the helper
            // reports no heating. For example, with wind on and heat running, oldData is false and
            // isHeat is true, so CMD_BTHH_FAILED is dispatched and the no-wind tip is shown as a
            // failure.
            if (oldData || !BathHeaterHelper.getInstance().isHeat(mSlaveInfo)) {
                mCurButtonString = getString(R.string.bthh_bath_heater_wind);
                mCommCmdHandler.onHappened(CMD_BTHH_WIND, oldData);
            } else {
                mCurButtonString = getString(R.string.bthh_bath_heater_hot_no_wind);
                mCommCmdHandler.onHappened(CMD_BTHH_FAILED, false);
            }
            return true;
        } else if (v == mShort4) {
            // Button 4 follows the same mode split as in refreshDevPageUi: auto bath in mode 1,
            // heat channel 2 otherwise.
            if (mSlaveInfo.getMode() == 1) {
                // 自动洗浴
                boolean oldData = !mSlaveInfo.isAutoBath();
                mCurButtonString = getString(R.string.bthh_bath_heater_auto_shower);
                mCommCmdHandler.onHappened(CMD_BTHH_BATH, oldData);
            } else {
                // 加热模式下通道2状态
                boolean oldData = !mSlaveInfo.isHeat2();
                mCurButtonString = getString(R.string.bthh_bath_heater_hot_q);
                mCommCmdHandler.onHappened(CMD_BTHH_HEAT_2, oldData);
            }
            return true;
        } else if (v == mShort5) {
            boolean newData = !mSlaveInfo.isLight();
            mCurButtonString = getString(R.string.bthh_bath_heater_light);
            mCommCmdHandler.onHappened(CMD_BTHH_LIGHT, newData);
            return true;
        } else  if (v == mShort6) {
            boolean newData = !mSlaveInfo.isGasEnable();
            mCurButtonString = getString(R.string.bthh_bath_heater_gas);
            mCommCmdHandler.onHappened(CMD_BTHH_AIR, newData);
            return true;
        }
        
        // Taps on any view other than the six buttons are reported as not handled here.
        return false;
    }

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout root) {
        // The layout is inflated into root, and the button and shadow ids are looked up from the
        // view it returns.
        View bodyView = View.inflate(getContext(), R.layout.bthh_dev_short_fragment, root);
        mShort1 = bodyView.findViewById(R.id.bthh_dev_short_1);
        mShort2 = bodyView.findViewById(R.id.bthh_dev_short_2);
        mShort3 = bodyView.findViewById(R.id.bthh_dev_short_3);
        mShort4 = bodyView.findViewById(R.id.bthh_dev_short_4);
        mShort5 = bodyView.findViewById(R.id.bthh_dev_short_5);
        mShort6 = bodyView.findViewById(R.id.bthh_dev_short_6);
        mShadow1 = bodyView.findViewById(R.id.bthh_dev_short_shadow_1);
        mShadow2 = bodyView.findViewById(R.id.bthh_dev_short_shadow_2);
        mShadow3 = bodyView.findViewById(R.id.bthh_dev_short_shadow_3);
        mShadow4 = bodyView.findViewById(R.id.bthh_dev_short_shadow_4);
        mShadow5 = bodyView.findViewById(R.id.bthh_dev_short_shadow_5);
        mShadow6 = bodyView.findViewById(R.id.bthh_dev_short_shadow_6);
        // Only the six buttons get click listeners, each routed to onClickChildView; the shadow
        // layouts do not.
        setOnClickListener(mShort1,mShort2,mShort3,mShort6,mShort4,mShort5);

        return true;
    }
}
