/*
 * Single-field naming page that creates or renames either a remote or an extended key, chosen by
 * the action int read from the launch bundle. A static builder fills the bundle, showThisPage
 * starts it inside a SimpleActivity, initField copies the extras into fields, and initDatas loads
 * the existing remote or key from the QswIrtDev when renaming. On OK the name goes to a JNI
 * add-or-modify call. A zero mapped result registers for kit events, shows a wait dialog and arms
 * a 6-second timeout. A success event cancels posted runners, unregisters, and closes the page two
 * seconds later, while an error event or the timeout leaves the page open with an alert.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 通用的红外调整名称页面
 * 包括 0,1,2,3 四种动作页面
 */
public class IrtNameFragment extends BaseSingleEditFragment implements KitEventHandler {

    /**
     * Action codes stored under the "action" key; they select the title, the hint, the JNI call
     * and which kit events are registered.
     */
    public static final int ACTION_CREATE_RMT = 0;
    public static final int ACTION_MODIFY_RMT = 1;
    public static final int ACTION_CREATE_KEY = 2;
    public static final int ACTION_MODIFY_KEY = 3;

    /**
     * Limits input through setMaxLength, sets the wait in ms before the timeout alert, and sets
     * the delay in ms between a success event and closing the page.
     */
    private static final int DEF_NAME_MAX = 15;
    private static final int DEF_OVER_TIME = 6000;
    private static final int DEF_POST_SUCCESS = 2000;

    /** 创建遥控器必须参数 */
    private byte mCid;
    /**
     * Remote code id passed unchanged to the JNI add-or-modify call; the type selection page
     * passes 0 for a custom remote.
     */
    private int mRid;
    /** 页面参数 */
    private int mAction;
    /** 修改遥控器必须参数 */
    private byte mDevId;
    /** 修改按键必须参数 */
    private byte mKeyId;
    /** 缓存遥控器对象, 在 {@link #initDatas()} 中按遥控器 id 获取 */
    private ClibQswIrt mIrt;
    /** 缓存按键对象, 在 {@link #initDatas()} 中按遥控器 id 和按键 id 获取 */
    private ClibQswIrtExtKey mIrtExtKey;
    /** 缓存选择的品牌 */
    private String mBrand;

    /**
     * 创建红外遥控器的 bundle
     * @param handle 设备句柄
     * @param cId 类型 id
     * @param rId 遥控器编码 id
     * @param brand 品牌
     * @return bundle
     */
    public static Bundle buildCreateRmtBundle(int handle, byte cId, int rId, String brand) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt("action", ACTION_CREATE_RMT);
        bundle.putByte("c_id", cId);
        bundle.putInt("r_id", rId);
        // Only this builder stores a brand; initField falls back to an empty string when it is
        // absent.
        bundle.putString("brand", brand);

        return bundle;
    }

    /**
     * 修改遥控器名称的 bundle
     * @param handle 设备句柄
     * @param devId 遥控器 id
     * @param cId 类型 id
     * @param rId 遥控器编码 id
     * @return bundle
     */
    public static Bundle buildModifyRmtBundle(int handle, byte devId, byte cId, int rId) {
        // Carries no brand; the rename path reads the brand from the loaded remote instead, so the
        // existing brand is sent back unchanged.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt("action", ACTION_MODIFY_RMT);
        bundle.putByte("dev_id", devId);
        bundle.putByte("c_id", cId);
        bundle.putInt("r_id", rId);

        return bundle;
    }

    /**
     * 构建 bundle.
     * @param action   对应的功能动作: ACTION_XXX
     * @param handle   设备句柄
     * @param devId     遥控器 id
     * @param keyId     按键 id, byte.
     * @return bundle
     */
    public static Bundle buildBundle(int action, int handle, byte devId, byte keyId) {
        // Generic builder for the key actions; it stores no c_id or r_id, so those fields read
        // back as 0 in initField.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt("action", action);
        bundle.putByte("dev_id", devId);
        bundle.putByte("key_id", keyId);
        return bundle;
    }

    /**
     * 创建本 Fragment 并启动 Activity.
     * @param bundle 界面启动参数, 使用 buildXxx 方法来构建对应的参数
     */
    public static void showThisPage(@NonNull Context context, Bundle bundle) {
        SimpleActivity.startFragment(context, IrtNameFragment.class, bundle);
    }

    @Override
    protected void initField() {
        super.initField();
        // Missing keys read as 0 from the Bundle getters, so a bundle without an action becomes
        // ACTION_CREATE_RMT and a missing id becomes 0.
        mAction = mExtra.getInt("action");
        mDevId = mExtra.getByte("dev_id");
        mKeyId = mExtra.getByte("key_id");
        mCid = mExtra.getByte("c_id");
        mRid = mExtra.getInt("r_id");
        mBrand = mExtra.getString("brand", "");
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof QswIrtDev)) {
            return false;
        }

        // Rename paths need the existing object; mIrt is assigned only on a hit, and false is
        // returned when nothing is found.
        if (mAction == ACTION_MODIFY_RMT) {
            ClibQswIrt irt = ((QswIrtDev) dev).findIrtById(mDevId);
            if (irt != null) {
                mIrt = irt;
            }
            return mIrt != null;
        }

        if (mAction == ACTION_MODIFY_KEY) {
            ClibQswIrtExtKey irtKey = ((QswIrtDev) dev).findIrtKey(mDevId, mKeyId);
            if (irtKey != null) {
                mIrtExtKey = irtKey;
            }
            return mIrtExtKey != null;
        }

        // Create actions need no lookup and defer to the base implementation.
        return super.initDatas();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getTitleByAction());
        // The field starts empty even when renaming; the old name is not filled in.
        mClearableLinedEditText.setMaxLength(DEF_NAME_MAX);
        mClearableLinedEditText.setShowLenLimit(true);
        mClearableLinedEditText.setAlwaysShowCrossDel(true);
        mClearableLinedEditText.setHint(getHintText());
        mClearableLinedEditText.setInputText("");
        UiUtils.View.tryShowSoftInput(getContext(), mClearableLinedEditText.getInputEditView(), 50);
    }

    /**
     * Called only after a successful request. Remote creation waits on 1749 or 1750, key creation
     * on 4 or 1751, and both rename actions on 4 alone; onKitEventReceived maps these to success
     * or error.
     */
    private void registorEvent() {
        if (mAction == ACTION_CREATE_RMT) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1749);
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1750);
        } else if (mAction == ACTION_CREATE_KEY) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1751);
        } else {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        }
    }

    private String getTitleByAction() {
        switch (mAction) {
            case ACTION_CREATE_RMT:
                return getStringSafely(R.string.wfir_rmt_create);
            case ACTION_MODIFY_RMT:
                return getStringSafely(R.string.wfir_strip_rename_rmt);
            case ACTION_CREATE_KEY:
                return getStringSafely(R.string.wfir_key_create);
            case ACTION_MODIFY_KEY:
                return getStringSafely(R.string.wfir_strip_rename_key);
            default:
                return "";
        }
    }

    /**
     * Both key actions get the key-name hint; every other action gets the remote-name hint.
     */
    private String getHintText() {
        return mAction == ACTION_CREATE_KEY || mAction == ACTION_MODIFY_KEY
                ? getStringSafely(R.string.wfir_key_name)
                : getStringSafely(R.string.wfir_rmt_name);
    }

    @Override
    public void onClickOk(String name) {
        // Empty names are rejected before any device call.
        if (SysUtils.Text.isEmpty(name)) {
            showAlert(getStringSafely(R.string.bsvw_name_not_empty));
            return;
        }

        // Stays -1 when mAction matches no case, which leads to the failure alert.
        int ret = -1;
        switch (mAction) {
            case ACTION_CREATE_RMT:
                // mDevId is 0 here because the create bundle has no dev_id.
                ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrAddOrModifyDev(
                        mHandle, mDevId, mCid, name, mBrand, mRid));
                break;

            case ACTION_MODIFY_RMT:
                // Resends the stored brand of the loaded remote so that only the name changes.
                ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrAddOrModifyDev(
                        mHandle, mDevId, mCid, name, mIrt.getBrand(), mRid));
                break;

            case ACTION_CREATE_KEY:
                // Create and rename of a key send the same call; only the title, hint and
                // registered events differ.
                ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrAddOrModifyExtKey(
                        mHandle, mDevId, mKeyId, name));
                break;

            case ACTION_MODIFY_KEY:
                ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrAddOrModifyExtKey(
                        mHandle, mDevId, mKeyId, name));
                break;
        }
        Log.Fragment.d("action=%d, did=%d, kid=%d, cid=%d, rid=%d, name=%s, brand%s ret=%d",
                mAction, mDevId, mKeyId, mCid, mRid, name, mBrand, ret);

        // Only a zero mapped result waits for the device. For example, ret 0 registers events,
        // shows the dialog and arms the 6000 ms runner, while any other value alerts at once and
        // registers nothing.
        if (ret == 0) {
            // 注册结果
            registorEvent();
            showWaitDialog("");
            // 启动超时检测
            postDelay(mOverTimeRunner, DEF_OVER_TIME);
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
    }

    /**
     * Fires when neither a success nor an error event arrives within DEF_OVER_TIME; it alerts and
     * closes the wait dialog but leaves the page open.
     */
    private Runnable mOverTimeRunner = new Runnable() {
        @Override
        public void run() {
            showAlert(getStringSafely(R.string.wfir_over_time));
            removePost(mOverTimeRunner);
            dismissWaitDialog();
        }
    };

    /**
     * Runs DEF_POST_SUCCESS ms after a success event, showing the success tip and then finishing
     * the page.
     */
    private Runnable mPostSuccessRunner = new Runnable() {
        @Override
        public void run() {
            showAlert(getStringSafely(R.string.bsvw_comm_apply_success_tips));
            finish();
        }
    };

    /**
     * removeAllPost first cancels the pending timeout so it cannot alert after success. The close
     * is then posted, and unregistering stops later events from triggering this again.
     */
    private void doSuccessEvent() {
        removeAllPost();
        // 关闭页面
        postDelay(mPostSuccessRunner, DEF_POST_SUCCESS);
        // 取消监听
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int param) {
        UiUtils.Dev.logKitEvent(this, event, handle, param);
        switch (event) {
            // 扩展参数刷新或创建遥控器成功，表示成功
            case 4:
            case 1749:
                doSuccessEvent();
                break;

            // 创建遥控器或按键的错误返回
            case 1750:
            case 1751:
                // Code -36 shows the overflow text for remotes on 1750 or for keys on 1751; any
                // other code shows the generic failure text.
                if (param == -36) {
                    showAlert(event == 1750
                            ? getStringSafely(R.string.wfir_rmt_add_overflow)
                            : getStringSafely(R.string.wfir_key_add_overflow));
                } else {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                }

                // Errors cancel the timeout and close the wait dialog without finishing, so the
                // name can be edited and sent again.
                removePost(mOverTimeRunner);
                dismissWaitDialog();
                break;

            default: break;
        }
    }
}
