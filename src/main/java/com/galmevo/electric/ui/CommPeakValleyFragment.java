/*
 * Shows a device's peak and valley electricity periods as two buttons and lets the user change one
 * through ElecPeakVallyDialog. initDatas picks up the ElectricInfo of the device given by the
 * handle, and refreshPageUi formats its minute-of-day fields. A confirmed dialog sends the new
 * period with jniElecSetPeakValley. The button text changes only when a later device event
 * triggers a refresh while the page is resumed.
 */
package com.galmevo.electric.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.electric.ElectricDev;
import com.galmevo.electric.ElectricModule;
import com.galmevo.electric.R;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.Locale;

/**
 * 峰谷电时段：显示设备的峰电和谷电时段，点击用 ElecPeakVallyDialog 修改
 */
public class CommPeakValleyFragment extends BaseFragment implements KitEventHandler {
    private ElectricInfo mInfo;
    private Button mBtnPeak;
    private Button mBtnValley;

    /**
     * @param title     页面标题
     * @param handle    设备句柄（设备须是 ElectricDev）
     * @param showTitle 是否显示标题栏
     */
    public static void showThisPage(@NonNull BaseFragment from, String title, int handle, boolean showTitle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", showTitle);
        bundle.putString("bf.k.title", title);
        SimpleActivity.startFragment(from.getContext(), CommPeakValleyFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(mExtra.getString("bf.k.title"));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.elec_fragment_peak_valley);
    }

    @Override
    protected void initView() {
        mBtnPeak = (Button) findViewById(R.id.btn_elec_peak);
        mBtnValley = (Button) findViewById(R.id.btn_elec_valley);
        setOnClickListener(mBtnPeak);
        setOnClickListener(mBtnValley);
    }

    @Override
    protected boolean initDatas() {
        // Returns false when the device is not an ElectricDev, has no statistics, or lacks peak
        // and valley support.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        mInfo = dev instanceof ElectricDev ? ((ElectricDev) dev).getElectricInterface() : null;
        return mInfo != null && mInfo.isSupportPeakValley();
    }

    /**
     * Turns minutes of the day into clock text: begin 480 and end 1320 give "08:00 - 22:00".
     */
    private static String period(int begin, int end) {
        return String.format(Locale.US, "%02d:%02d - %02d:%02d", begin / 60, begin % 60, end / 60, end % 60);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Reads the same ElectricInfo object obtained in initDatas.
        mBtnPeak.setText(ThemeManager.getString(R.string.elec_peak_desc, period(mInfo.mPeakBegin, mInfo.mPeakEnd)));
        mBtnValley.setText(ThemeManager.getString(R.string.elec_valley_desc,
                period(mInfo.mValleyBegin, mInfo.mValleyEnd)));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // Any click that is not on the peak button is treated as a click on the valley button.
        final boolean peak = v == mBtnPeak;
        int begin = peak ? mInfo.mPeakBegin : mInfo.mValleyBegin;
        int end = peak ? mInfo.mPeakEnd : mInfo.mValleyEnd;
        // A one-element array lets the click listener reach the dialog that the same call is still
        // creating, since an anonymous class may only capture final locals.
        final ElecPeakVallyDialog[] dialog = new ElecPeakVallyDialog[1];
        dialog[0] = ElecPeakVallyDialog.buildElecPeakValleyDialog(this,
                ThemeManager.getString(peak ? R.string.elec_peak : R.string.elec_valley),
                begin / 60, begin % 60, end / 60, end % 60, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int start = dialog[0].getStartTime();
                        int stop = dialog[0].getEndTime();
                        // Equal start and end, such as 480 and 480, make an empty period, so an
                        // alert is shown and nothing is sent.
                        if (start == stop) {
                            AlertToast.showAlert(ThemeManager.getString(R.string.elec_period_empty));
                            return;
                        }
                        // Only failure is reported here; on success the buttons keep their old
                        // text until an event refreshes the page.
                        if (KitRs.clibRsMap(ElectricModule.jniElecSetPeakValley(mHandle, peak, start, stop))
                                != KitRs.RS_OK) {
                            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                        }
                    }
                });
        dialog[0].show(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events are received only while the page is resumed, because onCompatPause unregisters.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Only events 1 to 4 trigger a refresh; the handle and error code are not checked.
        if (event >= 1 && event <= 4) {
            refreshPageUi(true);
        }
    }
}
