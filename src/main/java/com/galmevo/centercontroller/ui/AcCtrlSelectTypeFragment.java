/*
 * Offers four controller types, old and new DAJIN, GELI and DONGZHI, as one check list with the
 * current type ticked, and sends the tapped brand and model to the controller. The page loads only
 * when the handle resolves to a controller that already has a stat. When opened from the settings
 * page, a successful choice closes the page; otherwise it stays open.
 */
package com.galmevo.centercontroller.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.commonaircon.ui.CmacBaseSmartFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;

import java.util.ArrayList;
import java.util.List;

/**
 * 中央空调控制器的品牌（型号）选择页：选中即下发给控制器
 */
public class AcCtrlSelectTypeFragment extends CmacBaseSmartFragment {
    private static final String KEY_FROM_SETTING = "ac.k.from.setting";

    private AbsAcCtrlDev mAcCtrlDev;
    /** 从设置页进入：选好后关闭页面 */
    private boolean mFromSetting;

    public static void showThisPage(Context context, int handle, boolean fromSetting) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean(KEY_FROM_SETTING, fromSetting);
        SimpleActivity.startFragment(context, AcCtrlSelectTypeFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // Defaults to false, so callers that leave out the flag keep the page open after a choice.
        mFromSetting = mExtra.getBoolean(KEY_FROM_SETTING, false);
        setTitle(R.string.ctrl_setting_dev_type);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof AbsAcCtrlDev) {
            mAcCtrlDev = (AbsAcCtrlDev) dev;
        }
        // A missing stat stops loading, because onFirstRefreshPageUi reads the brand and model
        // from it without a null check.
        return mAcCtrlDev != null && mAcCtrlDev.getAcCtrlStat() != null;
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        ClibAcCtrlStat stat = mAcCtrlDev.getAcCtrlStat();
        SimpleVerticalListData group = buildGroupData();
        group.addChildData(buildTypeItem(stat, R.string.ctrl_type_old_dajin,
                ClibAcCtrlStat.TYPE_BRAND_DAJIN, ClibAcCtrlStat.TYPE_MODE_DAJIN_OLD));
        group.addChildData(buildTypeItem(stat, R.string.ctrl_type_new_dajin,
                ClibAcCtrlStat.TYPE_BRAND_DAJIN, ClibAcCtrlStat.TYPE_MODE_DAJIN_NEW));
        // Brands without models send model 0.
        group.addChildData(buildTypeItem(stat, R.string.ctrl_type_geli, ClibAcCtrlStat.TYPE_BRAND_GELI, (byte) 0));
        group.addChildData(buildTypeItem(stat, R.string.ctrl_type_dongzhi, ClibAcCtrlStat.TYPE_BRAND_DONGZHI, (byte) 0));
        List<BaseHolderData> list = new ArrayList<>();
        list.add(group);
        updateListDatas(list);
    }

    private SimpleCheckEnhData buildTypeItem(ClibAcCtrlStat stat, int nameRid, final byte brand, final byte model) {
        // The model only matters for DAJIN. A stat with brand 1 and model 2 ticks just the new
        // DAJIN row, while brand 2 ticks GELI whatever the model is.
        boolean checked = stat.mBrandCode == brand
                && (brand != ClibAcCtrlStat.TYPE_BRAND_DAJIN || stat.mModeCode == model);
        return buildCheckItem(ThemeManager.getString(nameRid), checked, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero result counts as failure: a toast is shown, the page is refreshed,
                // and the page stays open even when opened from settings.
                if (mAcCtrlDev.ctrlBrand(brand, model) != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    refreshPageUi();
                    return;
                }
                if (mFromSetting) {
                    // Outside the settings flow, nothing more happens here after a successful
                    // send.
                    finish();
                }
            }
        });
    }
}
