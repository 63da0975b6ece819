/*
 * Lists the keys of a radio-light remote, each row showing the power state of the lights that key
 * controls. The remote passes through a static field that showThisPage sets before the page starts
 * and onDestroy clears. refreshPageUi fetches the remote again by id, builds and prepares one
 * McbLightRmtCtrlHelper per key and reads power through it for the row text. A click flips that
 * key's power and rebuilds the list, and while resumed the page also rebuilds on each device
 * event.
 */
package com.galmevo.mcblight.ui.rmt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightRmtDev;
import com.galmevo.mcblight.impl.helper.McbLightRmtCtrlHelper;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 射频灯遥控器页：每个按键一行，显示它控制的灯的开关状态，点一行开关这些灯
 * (经 {@link McbLightRmtCtrlHelper} 通过每个网关下发)
 */
public class McbLightRemoteFragment extends BaseListFragment implements IItemClickListener<SimpleTextData>,
        com.galmevo.wukit.event.KitEventHandler {
    /** 由 showThisPage 设置，页面销毁时清除 */
    private static McbLightRmtDev sRmtDev;

    public static void showThisPage(@NonNull Context context, McbLightRmtDev rmtDev) {
        sRmtDev = rmtDev;
        // A null remote starts no page.
        if (sRmtDev != null) {
            SimpleActivity.startFragment(context, McbLightRemoteFragment.class);
        }
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        if (sRmtDev == null) {
            // Without a remote, e.g. after an earlier onDestroy cleared the static field,
            // initialization fails.
            return false;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(sRmtDev));
        }
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Looking the remote up again by its id picks up a changed key list; if the lookup fails
        // the previous object is kept.
        McbLightRmtDev rmt = sRmtDev != null ? McbLightRmtDev.getRmtDev(sRmtDev.getRemoteId()) : null;
        if (rmt != null) {
            sRmtDev = rmt;
        }
        List<BaseHolderData> datas = new ArrayList<>();
        if (sRmtDev != null) {
            for (byte key : sRmtDev.getKeyIds()) {
                McbLightRmtCtrlHelper helper = new McbLightRmtCtrlHelper(sRmtDev, key);
                // Each row has its own helper, prepared with createData before its power control
                // is read.
                helper.createData();
                LightPowerInterface power = helper.getLightImpl(LightPowerInterface.class);
                SimpleTextData data = new SimpleTextData();
                // The key is shown unsigned, so key byte -1 appears as "255" after the name.
                data.title = helper.getName() + " " + (key & 0xFF);
                data.rightDesc = ThemeManager.getString(power != null && power.getPower()
                        ? R.string.cmlt_light_power_on : R.string.cmlt_light_power_off);
                // The helper stays on the row so the click handler reuses it without another
                // lookup.
                data.mOriData = helper;
                data.mItemClickListener = this;
                datas.add(data);
            }
        }
        updateListDatas(datas);
    }

    @Override
    public void onItemClick(View view, SimpleTextData data) {
        McbLightRmtCtrlHelper helper = (McbLightRmtCtrlHelper) data.mOriData;
        LightPowerInterface power = helper.getLightImpl(LightPowerInterface.class);
        if (power != null) {
            // Flips the power the control reports now, then rebuilds the whole list so the row
            // text follows.
            power.setPower(!power.getPower());
            refreshPageUi();
        }
    }

    /** 遥控器的灯分属各网关下的设备: 任一设备的状态事件 (4) 都刷新列表 */
    @Override
    public void onCompatResume() {
        super.onCompatResume();
        com.galmevo.wukit.ShareData.sKitEventDispatcher.registerEvent(this, 0, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregisters with the same arguments used in onCompatResume, so no events arrive while
        // the page is paused.
        com.galmevo.wukit.ShareData.sKitEventDispatcher.unRegisterEvent(this, 0, 4);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Every event rebuilds the list, whatever the event, handle or error.
        refreshPageUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static remote so it is not held after the page is gone.
        sRmtDev = null;
    }
}
