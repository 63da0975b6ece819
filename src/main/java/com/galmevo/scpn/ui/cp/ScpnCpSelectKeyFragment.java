/*
 * Lists each key of a scene panel with its default or user name and how many rules are bound to
 * it. Tapping a key opens the bind-rule dialog, and the name page is passed to it by class name.
 * Bind info is looked up with the gateway serial, panel serial and key count on every refresh. The
 * list is rebuilt on each resume and whenever the dialog closes.
 */
package com.galmevo.scpn.ui.cp;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景面板的编辑页：列出按键和绑定的规则数，点按键打开绑定规则对话框；右上角进入按键命名
 */
public class ScpnCpSelectKeyFragment extends BaseListFragment {
    private ScpnCpSlave mSlave;

    public static void showThisPage(Context context, int handle) {
        // The handle is the only argument the page needs.
        SimpleActivity.startFragment(context, ScpnCpSelectKeyFragment.class, handle);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        // The page does not open unless the handle is a ScpnCpSlave or its T10 subclass.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof ScpnCpSlave) {
            mSlave = (ScpnCpSlave) dev;
        }
        return mSlave != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.scpn_select_key_title));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_rename, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScpnCpRenameFragment.showThisPage(getContext(), mHandle);
            }
        });
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // The list is rebuilt on every resume, so names saved on another page show on return.
        refreshPageUi(true);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        int keyCount = mSlave.getKeyCount();
        McbGwDev gw = mSlave.getMaster();
        // A panel with no master gateway is looked up with gateway serial 0.
        List<LnkgRuleBindInfo> infos = LnkgRuleBindInfo.getKeyBindInfos(gw != null ? gw.getSn() : 0,
                mSlave.getSn(), keyCount, true);
        List<BaseHolderData> datas = new ArrayList<>();
        // Key ids run from 1, while the bind-info list starts at 0, so key 3 reads infos.get(2).
        for (byte id = 1; id <= keyCount; id++) {
            final byte keyId = id;
            SimpleNextData data = new SimpleNextData();
            String name = mSlave.getKeyName(id);
            data.title = SysUtils.Text.isEmpty(name) ? mSlave.getLocalDefaultKeyName(id) : name;
            int bound = 0;
            // A short list, a null entry or a null rule-id list all count as 0 bound rules.
            if (infos != null && id - 1 < infos.size() && infos.get(id - 1) != null
                    && infos.get(id - 1).getBindRuleIds() != null) {
                bound = infos.get(id - 1).getBindRuleIds().size();
            }
            data.rightDesc = getStringSafely(R.string.scpn_key_bind_count, bound);
            data.mItemClickListener = new IItemClickListener<SimpleNextData>() {
                @Override
                public void onItemClick(View view, SimpleNextData item) {
                    // Passes this page's handle and the key id captured for this row; the class
                    // name lets the dialog open ScpnCpNameFragment for the key.
                    LnkgRuleBindInfo.showBindRuleDialog(ScpnCpSelectKeyFragment.this, mHandle, keyId,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Rebuilding after the dialog closes updates the bound counts
                                    // shown on each row.
                                    refreshPageUi(true);
                                }
                            }, ScpnCpNameFragment.class.getName());
                }
            };
            datas.add(data);
        }
        updateListDatas(datas);
    }
}
