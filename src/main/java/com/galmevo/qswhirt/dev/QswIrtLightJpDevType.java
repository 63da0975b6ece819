/*
 * Registers another variant under the shared SUBTYPE_QSW_IRT with its own ext type; createDevInfo
 * returns a new QswIrtLightJpInfo for each matching device.
 */
package com.galmevo.qswhirt.dev;

import com.galmevo.qswhirt.data.QswIrtLightJpInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

public class QswIrtLightJpDevType extends DevType {

    private static final int EXTTYPE_QSW_IRT_LIGHT_JP = 0x05;

    public QswIrtLightJpDevType() {
        super(new int[]{QswIrtDevType.SUBTYPE_QSW_IRT},
                new int[][] {{EXTTYPE_QSW_IRT_LIGHT_JP}});
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new QswIrtLightJpInfo();
    }
}
