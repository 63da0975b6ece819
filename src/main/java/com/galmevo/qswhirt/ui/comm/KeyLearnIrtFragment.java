/*
 * Runs one infrared learning session for a key of a remote, using the same JNI call with a stop
 * flag both to start and to stop. The remote id, key id and extended-key flag are static fields
 * set by showThisPage, so all instances share them. initView starts learning at once, and on
 * success the page registers for events 1752 and 1753 and shows a wait dialog. Event 1752 with a
 * zero code arms a 30-second timeout and any other code ends the page, while 1753 reports the
 * final result and finishes. Backing out or timing out sends the stop call first.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.BaseLearnIrtFragment;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

/**
 * 通用的红外学习页面
 *
 */
public class KeyLearnIrtFragment extends BaseLearnIrtFragment implements KitEventHandler {

    private static final int DEF_OVER_TIME = 30000;

    private static byte sDevId;
    private static byte sKeyId;
    private static boolean sIsExtKey;

    public static void showThisPage(@NonNull Context context, int handle, byte devId, byte keyId, boolean isExt) {
        sDevId = devId;
        sKeyId = keyId;
        sIsExtKey = isExt;
        SimpleActivity.startFragment(context, KeyLearnIrtFragment.class, handle);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.wfir_key_learn_title));
        mTvDesc.setText(getStringSafely(R.string.wfir_key_learn_remind));
        doStartCmd();
    }

    /**
     * False as the second argument starts learning, and doStopCmd sends the same call with true. A
     * failed start finishes at once without registering.
     */
    private void doStartCmd() {
        int ret = KitRs.clibRsMap(
                QswIrtInfo.jniQswIrKeyLearn(mHandle, false, sDevId, sKeyId, sIsExtKey));

        if (ret != 0) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            finish();
        } else {
            registorEvent();
            showWaitDialog("");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Stop is sent on every back press before the base back handling, whatever state the
        // session is in; its result is only logged.
        doStopCmd();
        return super.onBackPressed();
    }

    private void doStopCmd() {
        int ret = KitRs.clibRsMap(
                QswIrtInfo.jniQswIrKeyLearn(mHandle, true, sDevId, sKeyId, sIsExtKey));
        Log.Fragment.d("do stop cmd: ret=%d", ret);
    }

    private Runnable mOverTimeRunner = new Runnable() {
        @Override
        public void run() {
            showAlert(getStringSafely(R.string.wfir_key_learn_overtime));
            doStopCmd();
            finish();
        }
    };

    private void onStartLearnFailedEvent(int retCode) {
        // Code -10 shows the busy text, -36 the overflow text, and anything else the generic
        // failure text.
        if (retCode == -10) {
            showAlert(getStringSafely(R.string.wfir_key_leanr_busy));
        } else if (retCode == -36) {
            showAlert(getStringSafely(R.string.wfir_key_learn_fail_overflow));
        } else {
            showAlert(getStringSafely(R.string.wfir_key_learn_fail));
        }

        removePost(mOverTimeRunner);
        finish();
    }

    private void onLearnResultEvent(int retCode) {
        if (retCode == 0) {
            showAlert(getStringSafely(R.string.wfir_key_learn_success));
        } else {
            showAlert(getStringSafely(R.string.wfir_key_learn_fail));
        }

        removePost(mOverTimeRunner);
        finish();
    }

    private void registorEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1752);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1753);
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int serial) {
        UiUtils.Dev.logKitEvent(this, eventId, handle, serial);
        switch (eventId) {
            case 1752:
                dismissWaitDialog();
                // Zero from 1752 starts the 30000 ms wait for 1753; if the wait runs out, the
                // timeout runner stops learning before closing.
                if (serial != 0) {
                    onStartLearnFailedEvent(serial);
                } else {
                    // 30s 没有任何返回，提示超时
                    postDelay(mOverTimeRunner, DEF_OVER_TIME);
                }
                break;

            case 1753:
                // Either result cancels the timeout and closes the page. For example, code 0 shows
                // the success alert and any other code shows the failure alert.
                onLearnResultEvent(serial);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean initDatas() {
        return true;
    }
    @Override
    protected void initField() {
    }
}
