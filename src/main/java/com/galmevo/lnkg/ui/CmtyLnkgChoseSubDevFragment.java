/*
 * Step in the linkage editing chain that lets the user tick numbered lines (sub-devices) of a
 * selected multi-line device. initDatas reloads previously chosen ids from the cached rule device.
 * refreshPageUi lists one toggle row per line, with the count asked from LnkgUiMediator. Next
 * rewrites the device serials into LnkgSubDevMcbSn entries carrying the chosen ids and opens the
 * action config page on the same cached aid. Its OK result is passed straight up so the whole
 * chain closes together.
 */
package com.galmevo.lnkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.CircuitCount;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgSubDevMcbSn;
import com.galmevo.lnkg.ui.helper.CommLnkgData;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 联动选择子设备界面: 选中的(单选)设备内部还可以再分时 (如多路开关的某几路), 选择其中的几路.
 * 路数由开关面板模块按单火线控件类型提供. 下一步为动作配置.
 */
public class CmtyLnkgChoseSubDevFragment extends BaseListFragment implements View.OnClickListener {
    private static final String KEY_LNKG_UID = "key.linkage.uid";
    private static final String KEY_LNKG_AID = "key.linkage.aid";
    private static final String KEY_LNKG_EXTRA = "key.linkage.extra";

    private byte mLnkgAction;
    private byte mLnkgType;
    private long mLnkgUid;
    private int mLnkgAid;
    private LnkgRuleDev mLnkgRuleDev;
    /** 选中的子设备ID (从1开始) */
    private final Set<Integer> mSeltIds = new TreeSet<>();

    public static void showThisPage(@NonNull BaseFragment fragment, byte action, byte type, long uid, int aid, byte extra) {
        Bundle bd = CommLnkgData.buildLnkgBundle(action, type);
        bd.putLong(KEY_LNKG_UID, uid);
        bd.putInt(KEY_LNKG_AID, aid);
        bd.putByte(KEY_LNKG_EXTRA, extra);
        SimpleActivity.startFragmentForResult(fragment, CmtyLnkgChoseSubDevFragment.class, bd, 4094);
    }

    @Override
    protected void initField() {
        mLnkgAction = mExtra.getByte(CommLnkgData.KEY_LNKG_ACTION);
        mLnkgType = mExtra.getByte(CommLnkgData.KEY_LNKG_TYPE);
        mLnkgUid = mExtra.getLong(KEY_LNKG_UID);
        mLnkgAid = mExtra.getInt(KEY_LNKG_AID);
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_chose_sub_device));
        }
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_next, this);
    }

    @Override
    protected boolean initDatas() {
        Object action = LnkgCacheManager.getManager().peekLnkgAction(mLnkgAid);
        if (!(action instanceof LnkgRuleDev)) {
            return false;
        }
        mLnkgRuleDev = (LnkgRuleDev) action;
        // Cleared before reloading so a repeated initDatas does not keep ids from an earlier load.
        mSeltIds.clear();
        List<Object> sns = mLnkgRuleDev.getSn();
        // A null serial list is treated as empty, so nothing is preselected.
        for (Object sn : sns != null ? sns : new ArrayList<>()) {
            if (sn instanceof LnkgSubDevMcbSn) {
                // Only serials that already carry sub-device ids add to the preselection; plain
                // bus serials add nothing.
                mSeltIds.addAll(((LnkgSubDevMcbSn) sn).getSubDevIdList());
            }
        }
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<SimpleCheckData> rows = new ArrayList<>();
        // Lines are numbered from 1 to the line count inclusive; a count of 0 shows no rows.
        for (int id = 1; id <= getLineCount(); id++) {
            final SimpleCheckData row = new SimpleCheckData();
            row.title = ThemeManager.getString(R.string.lnkg_sub_device_line, id);
            // The TreeSet holds boxed ids, and contains matches them by value.
            row.checked = mSeltIds.contains(id);
            row.extraObj = id;
            row.mItemClickListener = mItemClickListener;
            // 勾选框自己接收点击 (不经过行的点击)
            row.checkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, row);
                }
            };
            rows.add(row);
        }
        updateListDatas(rows);
    }

    /** @return 所选设备的路数 */
    private int getLineCount() {
        // Asks the switch-panel module for line info on the selected serials, using the ordinal of
        // the DHX ui type as the request type.
        LnkgUiDataBase uiData = LnkgUiMediator.getInstance().uiDataRequest(mLnkgRuleDev.getSeltDevSn(),
                LnkgManifestCfgItemV2.UiType.DHX.ordinal());
        // Any other answer, including null, is treated as zero lines.
        return uiData instanceof CircuitCount ? ((CircuitCount) uiData).getMaxLine() : 0;
    }

    private final IItemClickListener<SimpleCheckData> mItemClickListener = new IItemClickListener<SimpleCheckData>() {
        @Override
        public void onItemClick(View view, SimpleCheckData data) {
            Integer id = (Integer) data.extraObj;
            // Toggles membership: remove returns false when the id was absent, and then the id is
            // added.
            if (!mSeltIds.remove(id)) {
                mSeltIds.add(id);
            }
            refreshPageUi();
        }
    };

    @Override
    public void onClick(View v) {
        if (mSeltIds.isEmpty()) {
            showAlert(ThemeManager.getString(R.string.lnkg_dev_chose_empty));
            return;
        }
        // 选中设备改为带子设备ID的总线设备SN
        ArrayList<Object> sns = new ArrayList<>();
        // Each LnkgMcbSn is replaced by a sub-device serial with the same master and slaves plus
        // every selected id; other serial kinds are copied unchanged.
        for (Object sn : mLnkgRuleDev.getSn()) {
            if (sn instanceof LnkgMcbSn) {
                LnkgSubDevMcbSn subSn = new LnkgSubDevMcbSn();
                subSn.setMasterSn(((LnkgMcbSn) sn).getMasterSn());
                subSn.setSlaveSn(((LnkgMcbSn) sn).getSlaves());
                subSn.configSubDevIds(mSeltIds);
                sns.add(subSn);
            } else {
                sns.add(sn);
            }
        }
        // This writes into the cached rule device, which the action config page reads next under
        // the same aid.
        mLnkgRuleDev.setSeltDevSns(sns);
        CmtyLnkgActionConfigFragment.showThisPage(this, mLnkgAction, mLnkgType, mLnkgUid, mLnkgAid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 动作配置完成, 整条链一起关闭
        if (resultCode == Activity.RESULT_OK && requestCode == 4094) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
