/*
 * Registers test slaves with the module system. run adds a device type for subtype 0x1e and
 * exttype 0x50 whose info objects are McbDefaultSlaveInfo. init adds a generator that turns each
 * such info into a TestSlave. Through this pair, the data manager can build a MacbeeSlave for
 * those slaves; the tests list this class next to McbGwModule.
 */
package com.galmevo.mcbgw;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.McbDefaultSlaveInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;

import java.util.ArrayList;

/**
 * A slave module of the tests (the slave modules are other packages): gateway slaves of subtype
 * 0x1e exttype 0x50 are McbDefaultSlaveInfo, shown as a smoke-sensor-type MacbeeSlave.
 */
public class McbGwTestSlaves implements ModuleInterface {
    /**
     * Match the subtype 30 and exttype 80 used by the slaves in McbGwPageTest.DEVICES.
     */
    public static final int SUBTYPE = 0x1e;
    public static final int EXTTYPE = 0x50;

    /**
     * Answers every query with fixed values: smoke-sensor type, the unbound slaves' icon and name,
     * attributes 0, and -5 from ctrlDevAttr.
     */
    public static class TestSlave extends MacbeeSlave {
        private final McbDefaultSlaveInfo mInfo;

        /**
         * The info is kept as McbDefaultSlaveInfo so getCommMcbInfo can return its mCommonInfo,
         * which the upgrade test reads the version from.
         */
        public TestSlave(McbDefaultSlaveInfo info) {
            super(info);
            mInfo = info;
        }

        @Override
        public ClibMcbCommInfo getCommMcbInfo() {
            return mInfo.mCommonInfo;
        }

        @NonNull
        @Override
        public McbSlaveType getSlaveType() {
            return McbSlaveType.SMOKE_SENSOR;
        }

        @Override
        public int getIconRid() {
            return R.drawable.mbgw_dev_icon_unbound;
        }

        @Override
        public int getNameRid() {
            return R.string.mbgw_unbound_slaves;
        }

        @Override
        public int getDevAttr() {
            return 0;
        }

        @Override
        public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param) {
            return -5;
        }
    }

    @Override
    public String moduleName() {
        return "test_mcb_slaves";
    }

    @Override
    public int init() {
        // Every McbDefaultSlaveInfo handed to this generator becomes a TestSlave.
        McbDefaultSlaveInfo.addDevGenerator(new DevGenerator() {
            @Override
            public DevInterface createDevInterface(DevInfoInterface info) {
                return new TestSlave((McbDefaultSlaveInfo) info);
            }
        });
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // The data manager creates a fresh McbDefaultSlaveInfo for each device of this subtype and
        // exttype.
        ShareData.sDataManager.addSupportDev(new DevType(new int[]{SUBTYPE}, new int[][]{{EXTTYPE}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbDefaultSlaveInfo();
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return new ArrayList<>();
    }
}
