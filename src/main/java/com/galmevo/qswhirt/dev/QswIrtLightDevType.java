/*
 * Registers the light variant under the shared SUBTYPE_QSW_IRT with its own ext type, creating a
 * new QswIrtLightInfo for each matching device.
 */
package com.galmevo.qswhirt.dev;

import com.galmevo.qswhirt.data.QswIrtLightInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

public class QswIrtLightDevType extends DevType {

    private static final int EXTTYPE_QSW_IRT_LIGHT = 0x04;

    public QswIrtLightDevType() {
        super(new int[]{QswIrtDevType.SUBTYPE_QSW_IRT},
                new int[][] {{EXTTYPE_QSW_IRT_LIGHT}});
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new QswIrtLightInfo();
    }
}
