/*
 * Lets the user choose which values the S8 LCD shows. Each checkbox matches one LCD_* bit by its
 * index, so BOX_IDS and BITS must stay in the same order. The page ticks the boxes from the device
 * mask. Any click rebuilds the mask from every box and sends it, but an empty mask is refused
 * locally. While resumed, the page listens for kit events and redraws when device data changes.
 */
package com.galmevo.wuneng.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengS8Dev;

/**
 * S8 LCD 小屏：选择小屏上显示的参数（至少一项）
 */
public class WunengLcdMaskFragment extends BaseFragment implements KitEventHandler {
    private static final int[] BOX_IDS = {R.id.cb_wung_lcd_voltage, R.id.cb_wung_lcd_current,
            R.id.cb_wung_lcd_power, R.id.cb_wung_lcd_energy, R.id.cb_wung_lcd_temp};
    /**
     * Parallel to BOX_IDS: box i sets bit BITS[i].
     */
    private static final int[] BITS = {WunengS8Dev.LCD_VOLTAGE, WunengS8Dev.LCD_CURRENT,
            WunengS8Dev.LCD_POWER, WunengS8Dev.LCD_ENERGY, WunengS8Dev.LCD_TEMP};

    private WunengS8Dev mDev;
    private final CheckBox[] mBoxes = new CheckBox[BOX_IDS.length];

    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(from.getContext(), WunengLcdMaskFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.wung_item_lcd_title);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wung_fragment_lcd_mask);
    }

    @Override
    protected void initView() {
        for (int i = 0; i < BOX_IDS.length; i++) {
            mBoxes[i] = (CheckBox) findViewById(BOX_IDS[i]);
            setOnClickListener(mBoxes[i]);
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof WunengS8Dev)) {
            return false;
        }
        mDev = (WunengS8Dev) dev;
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        int mask = mDev.getLcdMask();
        for (int i = 0; i < mBoxes.length; i++) {
            // For example, mask 0x05 ticks voltage (0x01) and power (0x04) and clears the rest.
            mBoxes[i].setChecked((mask & BITS[i]) != 0);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // The mask is rebuilt from all five boxes rather than just the clicked one, so it always
        // matches what is shown. For example, voltage plus temperature gives 0x01 | 0x10 = 0x11.
        int mask = 0;
        for (int i = 0; i < mBoxes.length; i++) {
            if (mBoxes[i].isChecked()) {
                mask |= BITS[i];
            }
        }
        // 小屏至少显示一项
        int rs = mask == 0 ? KitRs.RS_INVALID_PARAM : mDev.ctrlLcdMask(mask);
        // On the local refusal or a failed command, the toast explains which it was, and
        // refreshPageUi puts the boxes back to the device's current mask.
        if (rs != KitRs.RS_OK) {
            AlertToast.showAlert(ThemeManager.getString(mask == 0 ? R.string.wung_lcd_one_at_least
                    : R.string.bsvw_comm_fail));
            refreshPageUi();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens only while the page is visible, and unregisters in onCompatPause so events stop
        // once it is paused.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Only events from EV_DEV_LIST to EV_DEV_INFO inclusive redraw the page; other events are
        // ignored.
        if (event >= KitUeEventProc.EV_DEV_LIST && event <= KitUeEventProc.EV_DEV_INFO) {
            refreshPageUi(true);
        }
    }
}
