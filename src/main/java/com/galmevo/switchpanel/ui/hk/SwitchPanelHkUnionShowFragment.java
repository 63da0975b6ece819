/*
 * Lists, for one key of a mutual-control switch slave, the other panels and keys it is bound to.
 * showThisPage packs the device handle and the 1-based key id into the bundle. initDatas reads
 * them back and resolves the slave. refreshPageUi filters the slave's key table down to entries
 * for that key that have a nonzero serial number, one row per entry. Each row shows the peer's
 * display name when that device is known, or else its formatted serial, with the bound keys
 * described on the right.
 */
package com.galmevo.switchpanel.ui.hk;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.hk.ClibSwitchHkKey;
import com.galmevo.switchpanel.dev.hk.SwitchPanelHkSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * 互控开关一个按键的互控信息：与哪些面板的哪些键互控（查询结果，事件 1731 后打开）
 */
public class SwitchPanelHkUnionShowFragment extends BaseListFragment {
    private static final String KEY_HK_KEY = "swpn.k.hk.key";

    private SwitchPanelHkSlave mSlave;
    private byte mKeyId;

    /**
     * @param keyId 按键（1 开始）
     */
    public static void showThisPage(Context context, int handle, byte keyId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        // The key id travels as a byte under a key private to this page and is read back in
        // initDatas.
        bundle.putByte(KEY_HK_KEY, keyId);
        SimpleActivity.startFragment(context, SwitchPanelHkUnionShowFragment.class, bundle);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        // Falls back to key 1 when the extra is missing.
        mKeyId = mExtra.getByte(KEY_HK_KEY, (byte) 1);
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof SwitchPanelHkSlave) {
            mSlave = (SwitchPanelHkSlave) dev;
        }
        // Only a mutual-control slave is accepted. refreshPageUi dereferences mSlave without a
        // null check.
        return mSlave != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), mKeyId).toString());
        setEmptyListText(getStringSafely(R.string.swpn_hk_no_union));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        ClibSwitchHkKey[] keys = mSlave.getHkKeys();
        if (keys != null) {
            for (ClibSwitchHkKey key : keys) {
                // Skips empty slots, entries for other keys and entries with serial 0. A null
                // table leaves the list empty.
                if (key == null || key.mKeyIndex != mKeyId || key.mDevSn == 0) {
                    continue;
                }
                SimpleNextData data = new SimpleNextData();
                BaseDev dev = UiShareData.sApiFactory.getDev(key.mDevSn);
                data.title = dev != null ? UiUtils.Dev.getDevShowName(dev)
                        : SysUtils.Format.formatSnShow(key.mDevSn);
                data.rightDesc = keysDesc(key.mBindKey);
                data.showArrow = false;
                datas.add(data);
            }
        }
        updateListDatas(datas);
        // The empty text set in initView shows whenever no entry passes the filter.
        setEmptyViewVisible(datas.isEmpty());
    }

    /** 按键位的描述，例如 0x0A 为 "Key 1 | Key 3" */
    private static String keysDesc(byte bits) {
        StringBuilder desc = new StringBuilder();
        // Uses the same bit layout as the key ids: bit i is key i for i from 1 to 4. For example,
        // 0x06 yields two entries, for keys 1 and 2, each formatted with the swpn_hk_key pattern.
        for (int i = 1; i <= 4; i++) {
            if ((bits & (1 << i)) != 0) {
                if (desc.length() > 0) {
                    desc.append(" | ");
                }
                desc.append(new Formatter().format(ThemeManager.getString(R.string.swpn_hk_key), i));
            }
        }
        return desc.toString();
    }
}
