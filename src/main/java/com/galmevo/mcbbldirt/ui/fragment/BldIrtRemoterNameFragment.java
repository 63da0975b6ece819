/*
 * Collects a name and applies it according to the action passed in. It can create a remoter or
 * custom device, rename a custom unit's key, or rename a device. For a new custom unit (category
 * -1) it hands the name on to the learn-wait page instead. showThisPage writes the extras that
 * getExtras reads during initField, and the OK button runs onClickOK. When an add path ends with
 * ret 0, a ten-second wait dialog is shown. Event 1734 then closes the dialog, any
 * BldIrtMatchCodeFragment activity, and this page.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 遥控器名称编辑界面
 *
 */
public class BldIrtRemoterNameFragment extends BaseFragment implements KitEventHandler {
    /** 最大名称长度 */
    public static final int NAME_LEN_MAX = 24;

    /** FRAGMENT ACTION：添加 */
    public static final byte ACTION_ADD = 0;

    /** FRAGMENT ACTION：修改 */
    public static final byte ACTION_EDIT = 1;

    /** FRAGMENT ACTION：添加自定义设备 */
    public static final byte ACTION_ADD_CUSTOM_DEV = 2;

    /** FRAGMENT ACTION：重命名遥控器 */
    public static final byte ACTION_RENAME = 3;

    /** 名称修改框 */
    private ClearableLinedEditText mEditName;
    /** 保存按钮 */
    private Button mBtnOk;
    /** 句柄 */
    private int mHandle;
    /** 操作行为 {@link #ACTION_ADD}, {@link #ACTION_EDIT}, {@link #ACTION_ADD_CUSTOM_DEV}, {@link #ACTION_RENAME} */
    private byte mAction;
    /** 父遥控器分类ID */
    private byte mCategory;
    /** 父遥控器ID */
    private byte mDevId;
    /** 按键ID */
    private short mKeyId;
    /** 按键名称 */
    private String mKeyName;
    /** 临时保存的名称 */
    private String strEditName;

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens only for event 1734 on this handle, and only between onCompatResume and
        // onCompatPause.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1734);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initField() {
        // 获取相关信息
        getExtras();
        // 确定标题
        setTitle(ThemeManager.getString(R.string.bldirt_remoter_name_title));
        // 输入法初始隐藏，弹出时压缩界面
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 启动添加/修改界面
     *
     * @param context   上下文
     * @param handle    句柄
     * @param action    操作行为
     * @param type      设备类型
     * @param devId     父设备ID
     * @param keyId     按键ID
     * @param keyName   按键名字
     */
    public static void showThisPage(Context context, int handle, byte action, byte type, byte devId, short keyId, @NonNull String keyName) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte("action", action);
        bundle.putByte("type", type);
        bundle.putShort("key_id", keyId);
        bundle.putByte("dev_id", devId);
        bundle.putString("key_name", keyName);
        SimpleActivity.startFragment(context, BldIrtRemoterNameFragment.class, bundle);
    }

    /** 获取页面传入的相关信息 */
    private void getExtras() {
        mHandle = mExtra.getInt("bf.k.handle", 0);
        // Missing extras fall back to ACTION_ADD, category 2, device 0, key 0 and an empty name.
        mAction = mExtra.getByte("action", ACTION_ADD);
        mCategory = mExtra.getByte("type", (byte) 2);
        mDevId = mExtra.getByte("dev_id", (byte) 0);
        mKeyId = mExtra.getShort("key_id", (short) 0);
        mKeyName = mExtra.getString("key_name", "");
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_name_edit);
    }

    @Override
    protected void initView() {
        // 获取名称修改框
        mEditName = (ClearableLinedEditText) findViewById(R.id.clear_edit_name);
        // Limits the input to NAME_LEN_MAX, which is 24 characters.
        mEditName.setMaxLength(NAME_LEN_MAX);

        mBtnOk = (Button) findViewById(R.id.btn_edit_ok);

        // 如果key_name不为空，显示key名称
        if(mKeyName!=null){
            // getExtras defaults mKeyName to "", so the field is pre-filled with the passed name
            // or left empty.
            mEditName.setInputText(String.valueOf(mKeyName));
        }

        // 设置点击监听事件
        setOnClickListener(mBtnOk);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // 点击事件分发
        if (v.getId() == R.id.btn_edit_ok) {
            onClickOK();
        }
    }

    /** 按钮响应函数 */
    private void onClickOK() {
        // ret starts at 0, so any path that makes no native call falls through to the wait-dialog
        // branch. Passing the name to the learn-wait page is one such path.
        int ret = 0;
        // 获取名字
        strEditName = mEditName.getInputText();
        // 判断名称是否为空
        if( "".equals(strEditName)){
            AlertToast.showAlert(getString(R.string.bldirt_remoter_name_alert));
            return;
        }

        // 判断名称是否为空
        if("".equals(strEditName)){
            // 为空，直接返回
            return;
        }
        // 新建
        if (mAction == ACTION_ADD) {
            // 新建自定义一体机
            if (mCategory == -1) {
                // A new custom unit makes no native call here; the name goes on to the learning
                // page.
                BldIrtLearnWaitFragment.showThisPage(getContext(), mHandle, mDevId, mKeyId, strEditName);
            }
            // 新建一体机
            else{
                // Creates a remoter of the given category under that name and stores the native
                // return code.
                ret = McbBldIrtInfo.jniCreateIrtDev(mHandle, mCategory, strEditName);
            }

        // 添加自定义设备
        } else if (mAction == ACTION_ADD_CUSTOM_DEV) {
            ret = McbBldIrtInfo.jniCreateIrtDev(mHandle, mCategory, strEditName);

        // 修改
        } else if (mAction == ACTION_EDIT) {
            // 修改自定义一体机按键名称
            if (mCategory == -1) {
                // The key id is narrowed from short to byte for the native call.
                ret = McbBldIrtInfo.jniModifyKeyName(mHandle, mDevId, (byte) mKeyId, strEditName);
                // The page closes before the result is checked. On 0 it returns; otherwise it
                // falls through to the failure toast.
                finish();
                if (ret == 0) {
                    return;
                }
            }

        // 修改设备名称
        } else if (mAction == ACTION_RENAME) {
            // Renames the device given by mDevId. As with the key rename, the page finishes before
            // ret is checked.
            ret = McbBldIrtInfo.jniModifyDevName(mHandle, mDevId, strEditName);

            finish();
            if (ret == 0) {
                return;
            }
        }

        // For example, if jniCreateIrtDev returns 0, the wait dialog is shown for 10 * 1000 =
        // 10000 ms, or until event 1734 dismisses it. Any non-zero return shows the failure toast
        // instead.
        if (ret != 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        } else {
            showWaitDialog(getStringSafely(R.string.bsvw_please_wait), 10 * 1000);
        }
    }

    @Override
    public void onKitEventReceived(int eventID, int handle, int Param) {
        UiUtils.Dev.logKitEvent(this, eventID, handle, Param);
        // 收到事件后，关闭对码页面和命名页面
        if (eventID == 1734) {
            dismissWaitDialog();
            // Closes the code-matching activity as well as this page, so the user does not land
            // back on it.
            ActivityManager.getInstance().finishSingleFragmentActivity(BldIrtMatchCodeFragment.class);
            finish();
        }
    }
}
