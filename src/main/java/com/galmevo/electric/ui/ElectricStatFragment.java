/*
 * Shows a device's total, current-period and last-period energy, and lets the user clear the
 * current period after a confirm dialog. initDatas takes the device's ElectricInfo, and
 * refreshPageUi shows one text row for each period that exists. Device events 1 to 4 refresh the
 * rows while the page is resumed.
 */
package com.galmevo.electric.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.electric.ElectricDev;
import com.galmevo.electric.ElectricModule;
import com.galmevo.electric.R;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 电量统计选项卡：累计电量、本期电量、上期电量（有时），本期清零
 */
public class ElectricStatFragment extends BaseFragment implements KitEventHandler {
    private ElectricInfo mInfo;
    private TextView mTxtTotal;
    private TextView mTxtCurrent;
    private TextView mTxtLast;
    private Button mBtnClear;

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.elec_fragment_stat);
    }

    @Override
    protected void initView() {
        mTxtTotal = (TextView) findViewById(R.id.txt_elec_total);
        mTxtCurrent = (TextView) findViewById(R.id.txt_elec_current);
        mTxtLast = (TextView) findViewById(R.id.txt_elec_last);
        mBtnClear = (Button) findViewById(R.id.btn_elec_clear);
        setOnClickListener(mBtnClear);
    }

    /**
     * Only the presence of statistics is required here, not mSupport.
     */
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        mInfo = dev instanceof ElectricDev ? ((ElectricDev) dev).getElectricInterface() : null;
        return mInfo != null;
    }

    /** "标题: 1.25 kWh（自 2026-12-01）" */
    private static String statText(int titleRid, ElectricInfo.ElecStat stat) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(stat.mBegin * 1000L));
        return ThemeManager.getString(R.string.elec_stat_desc, ThemeManager.getString(titleRid),
                stat.mEnergy / 1000f, date);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Each row is hidden when its period is null and filled otherwise, so a device without a
        // last period shows only two rows.
        mTxtTotal.setVisibility(mInfo.mTotal == null ? View.GONE : View.VISIBLE);
        if (mInfo.mTotal != null) {
            mTxtTotal.setText(statText(R.string.elec_total, mInfo.mTotal));
        }
        mTxtCurrent.setVisibility(mInfo.mCurrent == null ? View.GONE : View.VISIBLE);
        if (mInfo.mCurrent != null) {
            mTxtCurrent.setText(statText(R.string.elec_current_period, mInfo.mCurrent));
        }
        mTxtLast.setVisibility(mInfo.mLast == null ? View.GONE : View.VISIBLE);
        if (mInfo.mLast != null) {
            mTxtLast.setText(statText(R.string.elec_last_period, mInfo.mLast));
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v != mBtnClear) {
            return;
        }
        // The clear command is sent only after the user confirms the dialog.
        DialogFactory.showSimpleTipsDialog(this, ThemeManager.getString(R.string.elec_clear),
                ThemeManager.getString(R.string.elec_clear_tips), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only failure is reported; the rows change when an event later refreshes
                        // the page.
                        if (KitRs.clibRsMap(ElectricModule.jniElecClearPeriod(mHandle)) != KitRs.RS_OK) {
                            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                        }
                    }
                });
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and removed on pause, so no refresh runs while the page is paused.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Other event numbers, and the handle and error arguments, are ignored.
        if (event >= 1 && event <= 4) {
            refreshPageUi(true);
        }
    }
}
