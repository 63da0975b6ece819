package com.galmevo.qswhirt.dev;

import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * Registers subtype 0x55 with three ext types. The lamp types reuse this subtype with ext types
 * 0x04 and 0x05.
 */
public class QswIrtDevType extends DevType {

    public static final int SUBTYPE_QSW_IRT         = 0x55;

    private static final int EXTTYPE_QSW_IRT        = 0x03;
    private static final int EXTTYPE_QSW_IRT_A      = 0x06;
    private static final int EXTTYPE_IJ_101_C702    = 0x07;

    public QswIrtDevType() {
        super(new int[]{SUBTYPE_QSW_IRT},
                new int[][]{{EXTTYPE_QSW_IRT, EXTTYPE_QSW_IRT_A, EXTTYPE_IJ_101_C702}});
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new QswIrtInfo();
    }
}
