/*
 * Represents a device found on the LAN before it joins the account. The probe info serves as the
 * base device info, and a typed device built from it supplies the icon, name and rank, with
 * unknown-device fallbacks when no typed device exists. Attribute control is unsupported. Entering
 * the control page adds the device by serial and then, on a later main-thread turn, looks it up
 * again and continues to the next setup page.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 局域网扫描到、还没有加入账号的设备。图标和名称取自同类型的设备对象，
 * “进入控制页”就是把它加入账号，然后进入配网后的下一页（修改名称）。
 */
public class ProbeDev extends BaseDev {
    private final ProbeDevInfo mProbeInfo;
    /** 由摘要生成的同类型设备，类型不支持时为 null */
    private BaseDev mTypeDev;

    public ProbeDev(@NonNull ProbeDevInfo probeInfo) {
        super(probeInfo);
        mProbeInfo = probeInfo;
        // The result is kept only if it is a BaseDev; otherwise mTypeDev stays null and the
        // getters below use their fallbacks.
        DevInterface dev = probeInfo.createDevInterface();
        if (dev instanceof BaseDev) {
            mTypeDev = (BaseDev) dev;
        }
    }

    @Override
    public int getIconRid() {
        return mTypeDev != null ? mTypeDev.getIconRid() : R.drawable.bsvw_comm_dev_unknown;
    }

    @Override
    public int getSmallIconRid() {
        return mTypeDev != null ? mTypeDev.getSmallIconRid() : getIconRid();
    }

    @Override
    public int getNameRid() {
        return mTypeDev != null ? mTypeDev.getNameRid() : R.string.bsvw_comm_unknow_dev;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return mTypeDev != null ? mTypeDev.getDevRank() : DevRanks.NONE;
    }

    /** 扫描到的设备总是在局域网中 */
    @Override
    public boolean isOnline() {
        return mProbeInfo.getDigest() != null;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
        return -1;
    }

    /**
     * 把设备加入账号，成功后进入下一页
     */
    @Override
    public boolean gotoControlPage(Context context, boolean exec) {
        // In query mode, or without a context, this reports a control page only for a known device
        // type and changes nothing.
        if (!exec || context == null) {
            return mTypeDev != null;
        }
        // The add result is checked right away; any nonzero value shows a failure toast and stops
        // before anything is posted.
        int ret = ShareData.sDataManager.addWifiDev(getSn(), "");
        if (ret != 0) {
            AlertToast.showAlert(context, ThemeManager.getString(R.string.bsvw_comm_fail));
            return false;
        }
        // SDK 在主线程上报新设备，之后再取设备进入下一页
        final Context ctx = context;
        final long sn = getSn();
        // true is returned before this runnable runs. If getDev still returns null then, nothing
        // happens and no error is shown; a WifiDev goes to its post-configuration page, and any
        // other type goes to its control page.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BaseDev dev = UiShareData.sApiFactory.getDev(sn);
                if (dev instanceof WifiDev) {
                    ((WifiDev) dev).gotoSmartConfigNextPage(ctx);
                } else if (dev != null) {
                    dev.gotoControlPage(ctx, true);
                }
            }
        });
        return true;
    }
}
