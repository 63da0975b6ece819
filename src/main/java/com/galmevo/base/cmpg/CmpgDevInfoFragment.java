/*
 * Shows one device's name, type, serial number and online state, looking the device up from the
 * handle the page was opened with. While resumed, it listens for events 0–99 on that handle and
 * redraws every field on any of them. It stops listening on pause.
 */
package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 设备信息页面: 名称, 类型, 序列号和在线状态. 参数 {@link CmpgManager#BUNDLE_KEY_HANDLE} 为设备句柄
 */
public class CmpgDevInfoFragment extends BaseFragment implements KitEventHandler {
    private TextView mTxtName;
    private TextView mTxtType;
    private TextView mTxtSn;
    private TextView mTxtState;

    /**
     * @param context 上下文
     * @param extra 带设备句柄 {@link CmpgManager#BUNDLE_KEY_HANDLE}
     */
    public static void showThisPage(Context context, Bundle extra) {
        SimpleActivity.startFragment(context, CmpgDevInfoFragment.class, extra);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmpg_dev_info_title));
    }

    @Override
    protected boolean initDatas() {
        // 设备不存在时关闭页面
        return getBaseDev() != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmpg_fragment_dev_info);
    }

    @Override
    protected void initView() {
        mTxtName = (TextView) findViewById(R.id.cmpg_txt_info_name);
        mTxtType = (TextView) findViewById(R.id.cmpg_txt_info_type);
        mTxtSn = (TextView) findViewById(R.id.cmpg_txt_info_sn);
        mTxtState = (TextView) findViewById(R.id.cmpg_txt_info_state);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers only for this device's handle and event ids 0 through 99. onCompatPause
        // unregisters it, so no redraw happens while the page is hidden.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int eventId, int user1, int user2) {
        // The event id and arguments are ignored; any matching event rereads the whole device.
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        BaseDev dev = getBaseDev();
        // Skips the redraw when the device has disappeared or initView has not yet bound the text
        // views, since mTxtName is set there.
        if (dev == null || mTxtName == null) {
            return;
        }
        mTxtName.setText(ThemeManager.getString(R.string.cmpg_dev_info_name, dev.getNickName()));
        int typeRid = dev.getNameRid();
        // A type name resource of 0 shows a dash instead of a resource lookup.
        mTxtType.setText(ThemeManager.getString(R.string.cmpg_dev_info_type,
                typeRid != 0 ? ThemeManager.getString(typeRid) : "-"));
        // The serial number is turned into text with String.valueOf before formatting.
        mTxtSn.setText(ThemeManager.getString(R.string.cmpg_dev_info_sn, String.valueOf(dev.getSn())));
        mTxtState.setText(ThemeManager.getString(dev.isOnline() ? R.string.cmpg_dev_online : R.string.cmpg_dev_offline));
    }
}
