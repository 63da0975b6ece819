/*
 * Lists a curtain's remote keys in one list: keys already paired come first with a check mark,
 * then keys found by scanning. Tapping an unpaired key pairs it unless the device's limit is
 * reached, and tapping a paired key removes it. Each tap sends one curtainRmtSet call and passes
 * its result to showResult.
 */
package com.galmevo.curtain.ui.rmt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtainRmt;
import com.galmevo.curtain.ui.CurtainBaseListFragment;
import com.galmevo.curtain.ui.data.CurtainRmtHolderData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 窗帘遥控器配置页：已配的遥控器按键（打勾）和网关搜到的按键；点未配的配上（不超过上限），
 * 点已配的删除
 */
public class CurtainRmtListFragment extends CurtainBaseListFragment {

    /**
     * Only the handle travels in the bundle, under KEY_HANDLE.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HANDLE, handle);
        SimpleActivity.startFragment(context, CurtainRmtListFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.crtn_rmt_config);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // With no slave device the list is left as it was.
        if (mSlave == null) {
            return;
        }
        List<BaseHolderData> list = new ArrayList<>();
        addRmts(list, mCurtain.mRmts, true);
        addRmts(list, mCurtain.mScanRmts, false);
        updateListDatas(list);
    }

    /**
     * Counted at tap time, so the limit check sees the pairings as they stand then, not as they
     * stood when the list was built.
     */
    private int boundCount() {
        return mCurtain.mRmts == null ? 0 : mCurtain.mRmts.length;
    }

    private void addRmts(List<BaseHolderData> list, ClibCurtainRmt[] rmts, final boolean bound) {
        if (rmts == null) {
            return;
        }
        for (final ClibCurtainRmt rmt : rmts) {
            CurtainRmtHolderData data = new CurtainRmtHolderData(rmt.mSn, rmt.mKeyId);
            data.mChecked = bound;
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData d) {
                    // Only unpaired keys are checked against the limit. With a limit of 4 and 4
                    // keys paired, tapping a scanned key shows the full alert, while tapping a
                    // paired key still goes on to remove it.
                    if (!bound && boundCount() >= mSlave.getCurtainMaxSupportRmt()) {
                        AlertToast.showAlert(ThemeManager.getString(R.string.crtn_rmt_full));
                        return;
                    }
                    // Paired rows send false to unpair, and scanned rows send true to pair.
                    showResult(mSlave.curtainRmtSet(rmt.mSn, rmt.mKeyId, !bound));
                }
            };
            list.add(data);
        }
    }
}
