/*
 * Lists the created sub-devices of one gateway and lets the user choose which of them appear on
 * the home screen. initDatas resolves the device from the handle. refreshPageUi rebuilds the row
 * list from that device's sub-device array, with each row's initial flag read from stored config.
 * Tapping a row only flips its flag in memory; nothing is saved until the OK button writes every
 * row's flag and closes the page.
 */
package com.galmevo.mcbgw.cben.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.cben.dev.CbenGwDev;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenDev;
import com.galmevo.mcbgw.cben.ui.data.Cben60ZkItemData;
import com.galmevo.mcbgw.cben.ui.helper.CbenConfigHelper;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedList;
import java.util.List;

public class CbenGw60ZkEditHomeFragment extends BaseListFragment {
    /**
     * After initDatas succeeds, at least one of these two fields is set; getZkdevs reads from
     * mCbGwDev first.
     */
    private CbenGwDev mCbGwDev;
    private McbGwS0CbenDev mS0CbenDev;
    /**
     * Serial used as the key for names and show flags; it stays 0 if the handle resolves to no
     * device.
     */
    private long mDevSn;
    /**
     * Rebuilt on every refresh; row toggles live only here until OK is pressed.
     */
    private List<Cben60ZkItemData> mDataSource = new LinkedList<>();
    private IItemClickListener<Cben60ZkItemData> mItemClickListener = new IItemClickListener<Cben60ZkItemData>() {
        @Override
        public void onItemClick(View view, Cben60ZkItemData item) {
            // Changes only the in-memory row and redraws it; the choice is persisted by the OK
            // button, so leaving any other way discards it.
            item.showHome = !item.showHome;
            item.notifyDataChanged();
        }
    };

    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(
                context, CbenGw60ZkEditHomeFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        // The two instanceof checks are independent, so an object of both types fills both fields.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbGwS0CbenDev) {
            mS0CbenDev = (McbGwS0CbenDev) baseDev;
        }
        if (baseDev instanceof CbenGwDev) {
            mCbGwDev = (CbenGwDev) baseDev;
        }

        if (baseDev != null) {
            mDevSn = baseDev.getSn();
        }

        // Returns false when the handle resolves to neither type, which includes a null lookup.
        if (mCbGwDev == null && mS0CbenDev == null) {
            return false;
        }

        return true;
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cbgw_show_dev_in_home));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes every listed row's flag, changed or not; sub-devices skipped during
                // refresh keep their stored value.
                for (Cben60ZkItemData data : mDataSource) {
                    CbenHelper.setLocalShowIds(mDevSn, data.id_2, data.showHome);
                }
                finish();
            }
        });
        mCtrlBarHelper.setRightButtonTintColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2,
                mMainColor));
    }

    @Nullable
    public ClibScmCb2Dev[] getZkdevs() {
        // Falls through to the S0 device only when mCbGwDev or its info is missing; null means no
        // array is available.
        ClibScmCb2Info info = null;
        if (mCbGwDev != null && mCbGwDev.getMcbGwInfo() != null) {
            info = mCbGwDev.getMcbGwInfo().mScmCb2Info;
        } else if (mS0CbenDev != null && mS0CbenDev.getMcbGwInfo() != null) {
            info = mS0CbenDev.getMcbGwInfo().mScmCb2Info;
        }

        return info == null ? null : info.mDevs;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Clearing first keeps repeated refreshes from duplicating rows.
        mDataSource.clear();

        ClibScmCb2Dev[] cb2devs = getZkdevs();
        if (!SysUtils.Arrays.isEmpty(cb2devs)) {
            for (ClibScmCb2Dev cb2Dev : cb2devs) {
                // Null slots and sub-devices that are not created are skipped, so an array of 3
                // with one uncreated entry gives 2 rows.
                if (cb2Dev == null || !cb2Dev.isCreated()) {
                    continue;
                }

                Cben60ZkItemData data = new Cben60ZkItemData();
                data.title = CbenHelper.getZkName(mDevSn, cb2Dev.mId);
                data.id_2 = cb2Dev.mId;
                // The starting state comes from config stored per serial and sub-device id, the
                // same pair that OK writes back.
                data.showHome = CbenConfigHelper.getInstance()
                        .getCbZkIsShow(mDevSn, cb2Dev.mId);

                data.iconRid = R.drawable.cbgw_colorful_rmt_ic;
                data.showDevItem = false;
                data.mItemClickListener = mItemClickListener;
                if (cb2Dev.isOnline()) {
                    data.desc = ThemeManager.getString(R.string.bsvw_comm_online);
                } else {
                    data.desc = ThemeManager.getString(R.string.bsvw_comm_offline);
                }

                mDataSource.add(data);
            }
        }

        // Also runs when no rows were built, so the list is shown empty instead of keeping stale
        // rows.
        updateListDatas(mDataSource);
    }
}
