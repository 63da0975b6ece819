/*
 * Shows a newly configured Wi-Fi device's serial and lets the user rename it. This is the first
 * page of a step flow that may go on to a password page and a label-picking page. initView fills
 * the name field and decides whether the password step exists, sometimes only after a delayed
 * re-check of linkage support; each decision with support adds one to mTotalStep. On confirm the
 * name goes to the native layer, a 30-second timeout is posted and kit events are awaited: event 5
 * moves to the next page, while event 6 or the timeout shows an alert. The password and label
 * pages are both opened for a result with REQUEST_CODE_PICK_LABEL, and onActivityResult advances
 * the step count and leaves this page.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.helper.NickNameHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.ClearableEditText;
import com.galmevo.view.widget.PageIndicatorView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class CmpgStyle60ConfigNextFragment extends BaseFragment implements KitEventHandler, Runnable {

    /**
     * Request code shared with the password page, which opens the label page with the same code
     * and passes its result back, so onActivityResult here handles both routes.
     */
    protected static final int REQUEST_CODE_PICK_LABEL = 0xF0;
    /**
     * Step count used when the extras carry none; initField and refreshPasswordModifyUi add to it.
     */
    public static final int TOTAL_STEP = 1;

    /**
     * Extra naming a fragment class to open after the last step; without it gotoNextPage falls
     * back to the control page or finishes.
     */
    public static final String KEY_NEXT_PAGE_CLASS = "key.nextpage.class";
    /**
     * Bundle keys for the total step count and the current step; on this page the current step
     * starts at 0.
     */
    public static final String KEY_TOTAL_ID = "total.step";
    public static final String KEY_CUR_ID = "current.step";

    /**
     * Milliseconds to wait for a rename result event before run() reports failure.
     */
    private static final int DEF_MODIFY_TIME = 30000;
    /**
     * Milliseconds before mRefreshModifyPwd re-reads linkage support that was not yet valid.
     */
    private static final int DEF_LOADING_TIME = 10000;
    private static final String DEF_PWD = "123456";

    protected WifiDev mWifiDev;
    private TextView mTvSn;
    private ClearableEditText mCet;
    private EditText mEtName;
    protected PageIndicatorView mPivView;


    protected int mTotalStep;
    private int mCurStep;
    /**
     * Posted by refreshModifyPwd; it reloads the device, sets password support from linkage
     * support and closes the wait dialog.
     */
    private Runnable mRefreshModifyPwd;
    /** True from posting mRefreshModifyPwd until it runs, so a resume can post it again. */
    private boolean mRefreshModifyPwdPending;
    protected Button mBtnOk;

    /**
     * Byte limit for the UTF-8 name; it stays 32 until initView replaces it with the native limit.
     */
    private int MAX_NICKNAME_LEN = 32;
    /**
     * Earlier names for this serial, offered in the selection dialog opened from the field's extra
     * view.
     */
    private List<NickNameHelper.NameItem> mCacheItems = new LinkedList<>();


    /**
     * 各种名称修改的状态. 目前一个页面主要就是修改设备名称, 密码
     */
    protected enum MOD_STATE {
        /** 没有修改 */
        NONE,
        /** 开始新修改 */
        START,
        /** 修改成功 */
        SUCCESS,
        /** 修改失败 */
        FAIL
    }

    /** 设备名称修改状态 */
    protected MOD_STATE modNickname = MOD_STATE.NONE;
    /**
     * True when the password page follows; false on linkage apps whose device supports linkage.
     */
    private boolean mSupportModifyPwd;

    public CmpgStyle60ConfigNextFragment() {
    }

    public static void showThisPage(@NonNull Context context, Bundle bundle) {
        SimpleActivity.startFragment(context, CmpgStyle60ConfigNextFragment.class, bundle);
    }


    @Override
    protected void initField() {
        // Bundle.getInt returns TOTAL_STEP for a missing key, and a configured label page adds one
        // step, so 1 becomes 2.
        mTotalStep = mExtra.getInt(KEY_TOTAL_ID, TOTAL_STEP);
        if (UiShareData.sCmpgManager.getPickLabelPage() != null) {
            mTotalStep ++;
        }

        setTitle(getStringSafely(R.string.bsvw_dev_setting_dev_info));
        mRefreshModifyPwd = new Runnable() {
            @Override
            public void run() {
                mRefreshModifyPwdPending = false;
                initDatas();
                // Linkage support is read here without checking its validity again; the password
                // step exists only when linkage is not supported.
                setSupportModifyPwd(!mWifiDev.isSupportLnkg());
                dismissWaitDialog();
            }
        };
    }

    @Override
    protected boolean initDatas() {
        // Returns true for any device, not only a WifiDev; mWifiDev keeps its earlier value when
        // the device is of another type.
        BaseDev status = getBaseDev();
        if (status instanceof WifiDev) {
            mWifiDev = (WifiDev) status;
        }

        return status != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_config_next);
    }

    @Override
    protected void initView() {
        getBarHelper().setTitleBarNewStyle();

        mTvSn = (TextView) findViewById(R.id.bsvw_tv_sn);
        mEtName = (EditText) findViewById(R.id.bsvw_et_name);
        mBtnOk = (Button) findViewById(R.id.bsvw_btn_ok);
        mPivView = (PageIndicatorView) findViewById(R.id.bsvw_page_indict);
        mCet = (ClearableEditText) findViewById(R.id.bsvw_cet);
        mEtName = mCet.getInputEditView();

        mTvSn.setText(BsLogicUtils.Business.formatSnShow(mWifiDev.getSn()));

        // The native layer gives the name limit for this handle; checkInput compares the UTF-8
        // byte length against it.
        MAX_NICKNAME_LEN = Clib.jniGetMaxNameLen(mHandle, 0);
        mCet.setMaxLength(MAX_NICKNAME_LEN, true);

        setOnClickListener(mBtnOk);

        refreshDevNickName();

        // Decides the password step now, or after DEF_LOADING_TIME when linkage support is not yet
        // known.
        refreshModifyPwd();

        UiUtils.View.tryShowSoftInput(getContext(), mEtName, 100);

    }

    /**
     * 初始设备名称
     */
    private void refreshDevNickName() {
        NickNameHelper.NameItem item;
        String devName = null;

        // A stored name is used only when getOrgNameEnable is set and the helper has a last entry
        // for this serial; otherwise the themed name for the device type fills the field.
        if (ShareData.sUserConfigHelper.getOrgNameEnable()
                && null != (item = NickNameHelper.getHelper().findLast(mWifiDev.getSn()))) {
            devName = item.devName;
        }

        if (SysUtils.Text.isEmpty(devName)) {
            devName = ThemeManager.getString(mWifiDev.getNameRid());
        }

        mEtName.setText(devName);
        // Puts the cursor at the end of the prefilled name.
        mEtName.setSelection(mEtName.getEditableText().length());

        initReName();

        NickNameHelper.getHelper().smartConfigDev();
    }

    /**
     * 刷新密码修改流程是否支持
     * 联动支持数据尚未有效时, 显示等待框并延迟刷新
     */
    protected void refreshModifyPwd() {
        // Non-linkage apps always offer the password step.
        if (ShareData.sAppConfigHelper.isLnkgApp()) {
            if (mWifiDev.isSupportLnkgValid()) {
                setSupportModifyPwd(!mWifiDev.isSupportLnkg());
            } else {
                // Set before posting, so a pause and resume during the wait posts the check again.
                mRefreshModifyPwdPending = true;
                postDelay(mRefreshModifyPwd, DEF_LOADING_TIME);
                showWaitDialog("");
            }
        } else {
            setSupportModifyPwd(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // 设备数据有效时, 点返回按钮进入设备控制页
        if (mWifiDev.checkDataValid()) {
            mWifiDev.gotoControlPage(this, true);
        }

        return super.onBackPressed();
    }

    private boolean supportModifyPwd() {
        return mSupportModifyPwd;
    }

    private void setSupportModifyPwd(boolean supportModifyPwd) {
        mSupportModifyPwd = supportModifyPwd;
        refreshPasswordModifyUi();
    }

    protected void refreshPasswordModifyUi()
    {
        // Each call with support adds a step, so a count of 2 (label page only) becomes 3 when the
        // password page follows.
        if (mSupportModifyPwd) {
            mTotalStep ++;
        }

        // A single-step flow leaves the indicator in its layout state.
        if (mTotalStep > 1)
        {
            mPivView.setVisibility(View.VISIBLE);
            mPivView.setTotalIndic(mTotalStep);
            mPivView.setCurrentIndic(mCurStep);
        }

        // mCurStep starts at 0 here, so at first the button reads complete only when mTotalStep is
        // 1, meaning no label page and no password step.
        if (mCurStep + 1 == mTotalStep) {
            mBtnOk.setText(getStringSafely(R.string.bsvw_comm_complete));
        }

    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (R.id.bsvw_btn_ok == v.getId()) {
            // Nothing is sent unless the trimmed name passes checkInput.
            if (checkInput()) {
                doChangeOk();
            }
        }
    }

    private void initReName() {
        // Clearing first keeps repeated calls from duplicating names.
        mCacheItems.clear();
        mCacheItems.addAll(NickNameHelper.getHelper().findAll(mWifiDev.getSn(), false));
        if (mCacheItems.isEmpty())
        {
            // With no earlier names, the extra view gets no click handler.
            mCet.setOutExtraViewClick(null);
        }
        else
        {
            mCet.setOutExtraViewClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NickNameHelper.getHelper().showSeltNameDialog(CmpgStyle60ConfigNextFragment.this, mCacheItems,
                            new StripDialogFragment.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(String name)
                                {
                                    mEtName.setText(name);
                                    mEtName.setSelection(mEtName.getEditableText().length());
                                }
                            });
                }
            });
        }

    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // A linkage re-check dropped on pause is posted again, with its full wait.
        if (mRefreshModifyPwdPending) {
            removePost(mRefreshModifyPwd);
            postDelay(mRefreshModifyPwd, DEF_LOADING_TIME);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // A pending linkage re-check is dropped on pause; onCompatResume posts it again.
        removePost(mRefreshModifyPwd);
    }

    private void doChangeOk() {
        // Sends the trimmed text, which is the value checkInput measured.
        String name = mEtName.getText().toString().trim();
        int ret = Clib.jniModifyNickname(mHandle, name);

        // Maps the native code to a kit result; any non-zero value alerts and closes the page
        // without waiting for events.
        ret = KitRs.clibRsMap(ret);

        if (ret != 0) {
            Log.Fragment.e("modify nickname failed,handle=%d, name=%s, ret=%d", mHandle, name, ret);
            showAlert(getStringSafely(R.string.bsvw_comm_settings_nickname_fail));
            finish();
            return;
        }

        // Marks a request in flight; doFailedEvent returns early while the state is START.
        modNickname = MOD_STATE.START;
        UiUtils.View.tryHideSoftInput(getActivity());
        onSendCmdOK();
    }

    /**
     * 发送完成指令处理
     */
    protected void onSendCmdOK()
    {
        showWaitDialog("");
        // Removing first leaves only one pending timeout if the name is sent again.
        removePost(this);
        postDelay(this,  DEF_MODIFY_TIME);
        // 注册监听
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops event delivery even when no success event arrived.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     *  检查名称输入
     */
    private boolean checkInput() {
        String name = mEtName.getText().toString().trim();

        int nameLen = 0;
        // An empty or whitespace-only name is rejected before encoding.
        if (TextUtils.isEmpty(name)) {
            AlertToast.showAlertCenter(this, getString(R.string.bsvw_nickname_empty));
            return false;
        }

        try {
            // Length counts UTF-8 bytes, not characters: with a limit of 32, ten three-byte CJK
            // characters (30 bytes) pass and eleven (33 bytes) are rejected.
            nameLen = name.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            AlertToast.showAlertCenter(this, getString(R.string.bsvw_nickname_invalid));
            return false;
        }

        if (nameLen > MAX_NICKNAME_LEN) {
            AlertToast.showAlertCenter(this, getString(R.string.bsvw_nickname_toolong));
            return false;
        }

        return true;
    }

    @Override
    public void onKitEventReceived(int event, int error, int handle) {
        UiUtils.Dev.logKitEvent(this, event, error, handle);
        switch (event) {
            case 5: // 修改名称成功
                // A repeated success event is ignored once the state is SUCCESS. A success after
                // FAIL still advances, because a failure does not unregister the listener.
                if (modNickname != MOD_STATE.SUCCESS) {
                    // 如果状态由失败变为成功, 处理名称修改成功
                    modNickname = MOD_STATE.SUCCESS;
                    doSuccessEvent();
                }
                break;
            case 6: // 修改名称失败
                // FAIL is set before doFailedEvent so that it shows the failure text.
                modNickname = MOD_STATE.FAIL;
                doFailedEvent();
                break;
            case 4: // 拓展数据注册清理事件
                // Event 4 cleans extended data for this device without changing the rename state.
                ShareData.sExtDataManager.cleanUpDev(mWifiDev);
                break;
        }
    }

    /**
     * 处理修改名称成功
     */
    private void doSuccessEvent() {
        // Reached only after SUCCESS is set, which isEffectStat accepts, so this check passes
        // here.
        if (!isEffectStat(modNickname))
            return;

        // Unregisters and cancels the timeout before navigating, so later events and the timeout
        // no longer reach this page.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        removePost(this);
        dismissWaitDialog();

        doSwitchPage();
    }

    private void doSwitchPage() {
        // The password page comes first when supported and reaches the label page itself;
        // otherwise the label page opens, and without one the flow goes straight to the next page.
        if (supportModifyPwd()) {
            CmpgStyle60ConfigNextPwdFragment.showThisPage(this, buildNextPageBundle());
        } else if (UiShareData.sCmpgManager.getPickLabelPage() != null ) {
            SimpleActivity.startFragmentForResult(this, UiShareData.sCmpgManager.getPickLabelPage(), buildNextPageBundle(), REQUEST_CODE_PICK_LABEL);
        } else {
            gotoNextPage();
        }
    }

    private void gotoNextPage() {
        // An explicit next-page class comes first, then the control page if device data is valid;
        // otherwise this page just closes.
        if (mExtra.getString(KEY_NEXT_PAGE_CLASS) != null) {
            SimpleActivity.startFragment(getContext(), mExtra.getString(KEY_NEXT_PAGE_CLASS), buildNextPageBundle());
        } else if (mWifiDev.checkDataValid()) {
            mWifiDev.gotoControlPage(this, true);
        } else {
            finish();
        }
    }

    private Bundle buildNextPageBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", mHandle);
        bundle.putInt(KEY_TOTAL_ID, mTotalStep);
        // Next pages get the same total and a current step one past this page's.
        bundle.putInt(KEY_CUR_ID, mCurStep + 1);
        return bundle;
    }

    /**
     * 接到标签选择页的返回后, 进入下一页并立刻调用finish()
     * @param requestCode 请求码
     * @param resultCode 结束码
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the password or label page advances; other results leave this
        // page open.
        if (requestCode == REQUEST_CODE_PICK_LABEL && resultCode == Activity.RESULT_OK) {
            // gotoNextPage needs the device; if it cannot be reloaded a toast is shown, and the
            // page still finishes.
            if (initDatas()) {
                // Steps are counted past the pages already shown. With a total of 3, the password
                // page was at 1 and the label page at 2, so mCurStep goes from 0 to 2 and the next
                // page receives 3; without the password page it goes from 0 to 1.
                if (mSupportModifyPwd) {
                    mCurStep ++;
                }
                mCurStep ++;
                gotoNextPage();
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_obtain_data));
            }
            finish();
        }
    }

    /**
     * 处理修改名称失败
     */
    private void doFailedEvent() {
        // 开始修改用户状态无效
        if (modNickname == MOD_STATE.START)
            return;

        showAlert(modNickname == MOD_STATE.FAIL ? getStringSafely(R.string.bsvw_comm_settings_nickname_fail) : "");

        // Closes the wait dialog and cancels the timeout but keeps listening, so a later success
        // event can still advance.
        dismissWaitDialog();
        removePost(this);
    }

    /**
     * 检查当前状态是否是有效状态. 只有初始或成功的状态是有效的
     */
    private boolean isEffectStat(MOD_STATE stat) {
        return (stat == MOD_STATE.NONE || stat == MOD_STATE.SUCCESS);
    }

    /**
     * 执行名称修改然后没有单播回复的超时任务
     */
    @Override
    public void run() {
        // Runs DEF_MODIFY_TIME after sending if no result event came; the listener stays
        // registered, so a late success still moves on.
        showAlert(getStringSafely(R.string.bsvw_comm_fail));
        dismissWaitDialog();
    }

}
