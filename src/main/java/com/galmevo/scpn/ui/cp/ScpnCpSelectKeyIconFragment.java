/*
 * Lets the user pick one of the fixed key icons for one key of a scene panel. showThisPage passes
 * the device handle and key id, and initDatas resolves the handle to a ScpnCpSlave. refreshPageUi
 * then lists one checkable row per ScpnCpSlave.KEY_ICONS entry. A tap writes the choice to the
 * device and closes the page if the write succeeded.
 */
package com.galmevo.scpn.ui.cp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择情景面板一个按键的图标
 */
public class ScpnCpSelectKeyIconFragment extends BaseListFragment {
    /**
     * Bundle key for the key id, read back in initField.
     */
    private static final String KEY_KEY_ID = "scpn.k.key_id";

    private ScpnCpSlave mSlave;
    private byte mKeyId;

    public static void showThisPage(Context context, int handle, byte keyId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_KEY_ID, keyId);
        SimpleActivity.startFragment(context, ScpnCpSelectKeyIconFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // Falls back to key 1 when the launcher gave no key id.
        mKeyId = mExtra.getByte(KEY_KEY_ID, (byte) 1);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof ScpnCpSlave) {
            mSlave = (ScpnCpSlave) dev;
        }
        // False when the handle resolves to no device, or to a device that is not a ScpnCpSlave.
        return mSlave != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.scpn_select_icon_title));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // This key's current icon as a resource id, compared below with each KEY_ICONS entry to
        // tick the matching row.
        int current = mSlave.getKeyIconResId(mKeyId);
        List<BaseHolderData> datas = new ArrayList<>();
        for (int i = 0; i < ScpnCpSlave.KEY_ICONS.length; i++) {
            // Final copy of the loop index, so each click listener keeps its own row's index.
            // selectIcon is sent this index, not the resource id.
            final int iconId = i;
            SimpleCheckData data = new SimpleCheckData();
            // Rows are named by 1-based position: with three icons the titles use 1, 2 and 3, and
            // a current icon equal to KEY_ICONS[1] ticks the second row.
            data.title = getStringSafely(R.string.scpn_key_icon_name, i + 1);
            data.checked = ScpnCpSlave.KEY_ICONS[i] == current;
            data.mItemClickListener = new IItemClickListener<SimpleCheckData>() {
                @Override
                public void onItemClick(View view, SimpleCheckData item) {
                    selectIcon(iconId);
                }
            };
            datas.add(data);
        }
        updateListDatas(datas);
    }

    private void selectIcon(int iconId) {
        // A non-zero result from setKeyIcon shows a failure toast and keeps the page open so the
        // user can choose again; zero closes the page.
        if (mSlave.setKeyIcon(mKeyId, iconId) != 0) {
            AlertToast.showShortAlert(this, getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        finish();
    }
}
