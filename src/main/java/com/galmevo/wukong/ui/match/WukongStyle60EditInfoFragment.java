/*
 * Shows a status page for a Wukong device with its formatted serial number, its display name and
 * two buttons. One button opens the control page and closes this page, the other opens code
 * matching. initDatas fails unless the base device is a WukongDev, and initView reads that device.
 * Step indicators come from the "total.step" and "current.step" extras.
 */
package com.galmevo.wukong.ui.match;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60CfgBaseStateFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.widget.SepLinearView;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukong.R;
import com.galmevo.wukong.dev.WukongDev;

public class WukongStyle60EditInfoFragment extends CmpgStyle60CfgBaseStateFragment {
    private WukongDev mWkDev;

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = getBaseDev();
        if (baseDev instanceof WukongDev) {
            mWkDev = (WukongDev) baseDev;
        }
        return mWkDev != null;
    }

    @Override
    protected void initField() {
    }

    @Override
    protected void initView() {
        super.initView();
        setStateImg(R.drawable.bsvw_colorful_cfg_cloud);
        setStateText(getStringSafely(R.string.wukg_match_type));

        StringBuilder descSb = new StringBuilder();
        descSb.append(getStringSafely(R.string.bsvw_comm_sn)).append(getStringSafely(R.string.bsvw_comm_colon))
                .append(BsLogicUtils.Business.formatSnShow(mWkDev.getSn())).append("\n")
                .append(getStringSafely(R.string.bsvw_comm_single_name)).append(getStringSafely(R.string.bsvw_comm_colon))
                .append(UiUtils.Dev.getDevShowName(mWkDev));
        setStateDesc(descSb.toString());

        setLinearButton(new String[] { getStringSafely(R.string.wukg_edit_info_next), getStringSafely(R.string.wukg_edit_start_match) });
        setPageStep(mExtra.getInt("total.step"), mExtra.getInt("current.step"));
    }

    @Override
    public void onItemClick(SepLinearView view, String itemText, int position) {
        // The button is identified by comparing its text with the string resource; any other text,
        // such as the second button's, opens code matching.
        if (getStringSafely(R.string.wukg_edit_info_next).equals(itemText)) {
            mWkDev.gotoControlPage(getContext(), true);
            finish();
        } else {
            WukongCodeMatchFragment.showThisPage(getContext(), mHandle);
        }
    }
}
