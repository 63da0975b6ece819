/*
 * Shows the current channel delay for an infrared remote device and lets the user pick a new one
 * from a wheel of nine values; confirming sends the choice to the device through JNI. The page
 * registers for kit events on its device handle while resumed and unregisters on pause. When event
 * 4 arrives, and also on every resume, it reloads the channel info through initDatas and redraws
 * the label, so the label only changes after the device reports back.
 */
package com.galmevo.qswhirt.ui.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

/**
 * 按键延时时间调整页面
 */
public class QswIrDelayEditFragment extends BaseFragment implements KitEventHandler {
    /**
     * Bounds of the wheel's step counter; each step is shown as step * 100, so the wheel lists 100
     * to 900.
     */
    private static final int DELAY_TIME_MIN = 1;
    private static final int DELAY_TIME_MAX = 9;
    private TextView mDelayTime;
    private View mViewDelay;

    /**
     * Kept as a field so a second tap cannot open another wheel while one is showing, and so the
     * OK handler can read the selection.
     */
    protected WheelDialogFragment mDialogFragment;
    /** 设备句柄 */
    private int mHandle;
    /** 遥控器设备实例 */
    private QswIrtDev mIrtDev;
    /** 通道信息实例 */
    private ClibIrtChannelInfo mChannelInfo;

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registering in resume and unregistering in pause limits event delivery to when the page
        // is visible.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initField() {
        mHandle = mExtra.getInt("bf.k.handle", 0);
        setTitle(ThemeManager.getString(R.string.wfir_pop_delay));
    }

    /**
     * 打开按键延时调整页面
     *
     * @param context   启动页面的上下文
     * @param devHandle 设备的句柄
     */
    public static void showThisPage(Context context, int devHandle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        SimpleActivity.startFragment(context, QswIrDelayEditFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        // 获取红外遥控设备数据
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev != null && baseDev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) baseDev;
            mChannelInfo = mIrtDev.getChannelInfo();
            return mChannelInfo != null;
        }
        return false;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_btn_delay);
    }

    @Override
    protected void initView() {
        mViewDelay = findViewById(R.id.rel_delay);
        mDelayTime = (TextView) findViewById(R.id.txt_delay_time);
        setOnClickListener(mViewDelay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the device and channel info each time the page comes back, so the label reflects
        // any change made elsewhere.
        if (initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The stored delay is shown as-is with a "ms" suffix.
        mDelayTime.setText(mChannelInfo.getChannelDelayMs() + "ms");
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        if (view.getId() == R.id.rel_delay) {
            showDelayDialog();
        }
    }

    /** 显示滚轮对话框 */
    private void showDelayDialog() {
        if (mDialogFragment != null && mDialogFragment.isVisible()) {
            return;
        }

        // Index 2 names the wheel column; the same index is passed to getSelectedIndex when OK is
        // pressed.
        WheelDialogFragment.Item wheelItem = WheelDialogFragment.buildItem(2);
        // Starts the wheel at the device's current delay value.
        wheelItem.currentValue(String.valueOf(mChannelInfo.getChannelDelayMs()));
        wheelItem.label(getStringSafely(R.string.wfir_pop_delay_unit));
        for (int i = DELAY_TIME_MIN; i <= DELAY_TIME_MAX; ++i) {
            wheelItem.addDataSource(String.valueOf(i * 100));
        }

        mDialogFragment = DialogFactory.buildWheelDialog(
                getStringSafely(R.string.wfir_pop_delay),
                null);
        mDialogFragment.addItems(wheelItem);
        mDialogFragment.setWheelListener(new WheelDialogFragment.OnWheelListener() {
            @Override
            public void onScrolling(int pos, String value, String label) {
            }

            @Override
            public void onScrollFinish(int pos, String value, int wheeItemlIndex) {
                // 刷新顶部显示的值
                String desc = value + getStringSafely(R.string.wfir_pop_delay_unit);
                mDialogFragment.setWheelTopDesc(desc);
            }
        });
        mDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        mDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected position maps to a step and then to the sent byte, e.g. index 0
                // gives step 1 and sends 10, and index 8 gives step 9 and sends 90.
                int index = mDialogFragment.getSelectedIndex(2);
                byte delayTime = (byte) (index + 1);
                int ret = ClibIrtChannelInfo.jniDelayIrtChannel(mHandle, (byte)(delayTime * 10));
                // The result is only logged; the label is not changed here but after the device
                // event arrives.
                ret = KitRs.clibRsMap(ret);
                Log.Fragment.d("do send cmd jniDelayIrtChannel, ret=%d, delay=%d", ret, delayTime);
            }
        });
        mDialogFragment.show(this);
    }

    @Override
    public void onKitEventReceived(int event, int errCode, int handle) {
        UiUtils.Dev.logKitEvent(this, event, errCode, handle);
        // Only event 4 triggers a reload of the channel info and a redraw; other events are just
        // logged.
        if (event == 4) {
            if (initDatas()) {
                refreshPageUi();
            }
        }
    }
}
