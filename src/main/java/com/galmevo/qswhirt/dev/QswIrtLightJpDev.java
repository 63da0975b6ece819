/*
 * Variant of the remote device that keeps the QswIrtLightJpInfo passed at construction and exposes
 * its mIrtLight through getJpLight, without the light controller interfaces of QswIrtLightDev. It
 * uses the light name, the lamp rank, its own tab page and the shorter supported-type list.
 */
package com.galmevo.qswhirt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrtJpLight;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.data.QswIrtLightJpInfo;
import com.galmevo.qswhirt.ui.ctrl.jplight.QswJpLightTabFragment;
import com.galmevo.wukit.data.DevInfoInterface;

import java.util.List;

public class QswIrtLightJpDev extends QswIrtDev {

    /**
     * The same info the superclass holds, cast to QswIrtLightJpInfo; the cast throws if another
     * info type is given.
     */
    private QswIrtLightJpInfo mInfo;

    public QswIrtLightJpDev(DevInfoInterface info) {
        super(info);
        mInfo = (QswIrtLightJpInfo) info;
    }

    @Override
    public int getNameRid() {
        return R.string.wfir_dev_light_name;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean openPage) {
        if (openPage) {
            SimpleActivity.startFragment(context, QswJpLightTabFragment.class, getHandle());
        }
        return true;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.QSW_LAMP;
    }

    /**
     * 获取灯的数据
     *
     * @return 灯的数据，无设备信息时为null
     */
    public ClibQswIrtJpLight getJpLight() {
        return mInfo != null ? mInfo.mIrtLight : null;
    }

    @Override
    public List<QswIrtConst.TypePackage> getSupportTypes() {
        return QswIrtConst.getTypeList(1, 2, 3, 4, 5, 6, 13, 7, 8, -1);
    }
}
