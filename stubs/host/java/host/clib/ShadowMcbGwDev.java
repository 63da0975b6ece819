package host.clib;

import com.galmevo.mcbgw.dev.McbGwDev;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link McbGwDev}, played by {@link McbGwStandIn}.
 */
@Implements(McbGwDev.class)
public class ShadowMcbGwDev {
    @Implementation
    protected static int jniQuerySlaveUpgrade(int handle) {
        return McbGwStandIn.querySlaveUpgrade(handle);
    }

    @Implementation
    protected static int jniMcbGroupSet(int handle, String className, Object group) {
        return McbGwStandIn.groupSet(handle, group);
    }

    @Implementation
    protected static int jniJoinSlave(int handle, long[] sns) {
        return McbGwStandIn.joinSlave(handle, sns);
    }

    @Implementation
    protected static int jniCtrlSimpleSlave(int handle, byte action, long[] sns) {
        return McbGwStandIn.ctrlSimpleSlave(handle, action, sns);
    }

    @Implementation
    protected static int jniUnionRuleModify(int handle, String className, Object rule) {
        return McbGwStandIn.unionRuleModify(handle, rule);
    }

    @Implementation
    protected static int jniUnionRuleDelete(int handle, byte ruleId) {
        return McbGwStandIn.unionRuleDelete(handle, ruleId);
    }

    @Implementation
    protected static int jniQueryGw4GInfo(int handle) {
        return McbGwStandIn.queryGw4GInfo(handle);
    }

    @Implementation
    protected static int jniStartSlaveUpgrade(int handle, int upgradeType, int extType) {
        return McbGwStandIn.startSlaveUpgrade(handle, upgradeType, extType);
    }
}
