package host.clib;

import com.galmevo.htllock.data.ClibAddUserParam;
import com.galmevo.htllock.data.ClibBindParam;
import com.galmevo.htllock.data.ClibNoticeParam;
import com.galmevo.htllock.data.ClibSetNameParam;
import com.galmevo.htllock.data.ClibSetPicParam;
import com.galmevo.htllock.dev.HtlLockSlave;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the natives of {@link HtlLockSlave}, played by {@link LockStandIn}.
 */
@Implements(HtlLockSlave.class)
public class ShadowHtlLockSlave {
    @Implementation
    protected static int jniCtrlAddUser(int handle, ClibAddUserParam param) {
        if (param == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return LockStandIn.addUser(handle, param.mType, param.mRoll, param.mKeys);
    }

    @Implementation
    protected static int jniCtrlDeleteUser(int handle, short createId) {
        return LockStandIn.deleteUser(handle, createId);
    }

    @Implementation
    protected static int jniCtrlSample(int handle, byte type, int value) {
        return LockStandIn.ctrlSample(handle, type, value);
    }

    @Implementation
    protected static int jniCtrlBind(int handle, ClibBindParam param, boolean bind) {
        if (param == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return LockStandIn.bind(handle, param.mIndex, param.mChildIndex, bind);
    }

    @Implementation
    protected static int jniCtrlUserRemind(int handle, short index, boolean remind) {
        return LockStandIn.userRemind(handle, index, remind);
    }

    @Implementation
    protected static int jniCtrlUserName(int handle, ClibSetNameParam param) {
        if (param == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return LockStandIn.userName(handle, param.mIndex, param.mName);
    }

    @Implementation
    protected static int jniCtrlUserPic(int handle, ClibSetPicParam param) {
        if (param == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return LockStandIn.userPic(handle, param.mIndex, param.mPicId);
    }

    @Implementation
    protected static int jniCtrlSetPin(int handle, short minutes) {
        return LockStandIn.setPin(handle, minutes);
    }

    @Implementation
    protected static int jniCtrlNotice(int handle, ClibNoticeParam param) {
        if (param == null) {
            return ClibStandIn.RS_INVALID_PARAM;
        }
        return LockStandIn.notice(handle, param.mType, param.mNotice);
    }
}
