/*
 * Drives the learning of one key on one remote: it shows a busy dialog, asks the device to start
 * learning, then waits for kit events to show the prompt and report the outcome. initField reads
 * the handle, dev id, key id and name from the extras and registers learn events. initView then
 * calls postStartLearn, which starts at once if the remote is among the device's valid remotes.
 * Otherwise the page waits, with mIsPosting set, until a 1705 event finds the remote. Events 1903
 * and 1904 end the page with a success or failure toast. Pressing back stops learning unless the
 * page was still waiting.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.event.CmacEventHelper;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.view.custom.CustomProgressBarDialog;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 红外遥控学习界面
 *
 */
public class BldIrtLearnWaitFragment extends BaseFragment implements KitEventHandler {
    // 进度条
    private CustomProgressBarDialog barDialog;
    // 提示文字
    private TextView mTvRemind;
    // 图片
    private ImageView mIvDeviceIc;
    /**
     * Filled by getExtraData and used by every device call and event registration in this page.
     */
    private int mHandle;
    private byte mDevId;
    /**
     * Sent as the category of every learn request; nothing in this page changes it.
     */
    private byte mCategory = (byte) 0xFF;
    private String mName;

    /**
     * Read as a short but narrowed to a byte when learning starts, so an id above 127 wraps; for
     * example, 200 is sent as -56.
     */
    private short mKeyId;
    private ClibBldIrtDev mCurRemoter;
    // 是否正在等待设备就绪
    private boolean mIsPosting;

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Two id ranges are registered while resumed: 1700 to 1799, which contains 1705 and 1739,
        // and 0 to 99.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                1700, 1799);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void initField() {
        // 获取数据
        getExtraData();

        // Learn events are registered separately here and removed only in onDestroy. Kit events,
        // by contrast, are removed on pause.
        CmacEventHelper.registerLearnEvent(this, getHandle());
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        // Returns false if the device is missing or of another type, or if it has no remote list.
        // mCurRemoter is set only on a match and never cleared, so an earlier find survives later
        // calls.
        if (baseDev == null || !(baseDev instanceof McbBldIrtSlave)) {
            return false;
        }

        McbBldIrtSlave bldIrtSlave = (McbBldIrtSlave) baseDev;
        if (bldIrtSlave == null || bldIrtSlave.getBldRemoters() == null) {
            return false;
        }

        for (ClibBldIrtDev bldRemoter : bldIrtSlave.getBldRemoters()) {
            if (!bldRemoter.mValid) {
                continue;
            }
            if (bldRemoter.mDevId == mDevId) {
                mCurRemoter = bldRemoter;
                break;
            }
        }
        return mCurRemoter != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_learn_wait);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CmacEventHelper.unRegisterLearnEvent(this);
    }

    public static void showThisPage(Context context, int handle, byte devId, short keyId, @NonNull String keyName) {
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", handle);
        extra.putShort("key_id", keyId);
        extra.putByte("dev_id", devId);
        extra.putString("key_name", keyName);
        SimpleActivity.startFragment(context, BldIrtLearnWaitFragment.class, extra);
    }


    private void getExtraData() {
        mHandle = mExtra.getInt("bf.k.handle", 0);
        mDevId = mExtra.getByte("dev_id" ,(byte) 0);
        mKeyId = mExtra.getShort("key_id" ,(short) 0);
        mName = mExtra.getString("key_name");
        // A missing name becomes an empty string, because the name is passed on to the learn
        // request.
        mName = (mName == null) ? "" : mName;
    }

    @Override
    protected void initView() {
        // 初始化进度条, 文字,图片
        mTvRemind = (TextView) findViewById(R.id.irrt_learn_wait_title);
        mIvDeviceIc = (ImageView) findViewById(R.id.irrt_learn_wait_img_rm);
        barDialog = CustomProgressBarDialog.DimProgressDialog(getActivity());

        // The prompt text is set now but stays invisible until event 1739 arrives.
        mTvRemind.setText(R.string.bldirt_key_learn_remind);
        mTvRemind.setVisibility(View.INVISIBLE);

        // 设置标题
        setTitle(R.string.bldirt_key_learn_info);

        // Learning is requested as soon as the views exist.
        postStartLearn();
    }

    @Override
    public boolean onBackPressed() {
        if (handleBackClick()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * 处理返回操作, 未在等待设备时停止学习并关闭页面
     *
     * @return 是否拦截 true拦截
     */
    private boolean handleBackClick () {
        // 判断Fragment是否在销毁状态
        if (isFinishing()) {
            // While the page is finishing, back is left to the default handling.
            return false;
        }

        // A stop is sent only after learning was requested. While the page is still waiting, no
        // learning has started.
        if (!mIsPosting) {
            // 停止学习
            McbBldIrtInfo.jniStopLearnKey(mHandle);
        }

        finish();
        return true;
    }

    // 开始学习, 设备未就绪时先等待
    private void postStartLearn() {
        // 判断是否需要等待设备进入空闲
        initDatas();
        // If no remote is found, the device is not ready yet. The busy message then stays up until
        // doModifyEvent finds the remote.
        mIsPosting = mCurRemoter == null;
        if (mIsPosting) {
            barDialog.setMsg(getString(R.string.bldirt_dev_busy));
            barDialog.show();
        } else {
            doStartLearn();
        }
    }

    private void doStartLearn() {
        // Any non-zero return from the learn request counts as failure: a toast is shown, the
        // dialog is dismissed and the page closes.
        if (McbBldIrtInfo.jniLearnIrtKey(mHandle, mCategory, mDevId, (byte) mKeyId, mName) != 0) {
            AlertToast.showAlertCenter(getString(R.string.bsvw_comm_fail));
            barDialog.dismiss();
            finish();
            return;
        }
        // After a successful request the dialog shows the prepare message and stays up until event
        // 1739 or a finish event arrives.
        barDialog.setMsg(getString(R.string.bldirt_prepare_data));
        barDialog.show();
    }

    @Override
    public void onKitEventReceived(int eventId, int eventSrc, int subEventId) {
        UiUtils.Dev.logKitEvent(this, eventId, eventSrc, subEventId);

        // 页面正在关闭时不处理事件
        if (isFinishing()) {
            // Events that arrive while the page is closing are dropped, so no views are touched
            // after finish.
            return;
        }

        // 当前页面只需要关注一些特定事件, 因此直接在此处做过滤
        switch (eventId) {
            case 1739:
                // 显示学习提示
                mTvRemind.setVisibility(View.VISIBLE);
                barDialog.dismiss();
                break;
            case 1705:
                // 设备修改事件
                doModifyEvent();
                break;
            case 1903: {
                // On success the name page's activity is also closed before this page ends.
                ActivityManager.getInstance().finishSingleFragmentActivity(BldIrtRemoterNameFragment.class);
                doFinishEvent(true);
                break;
            }
            case 1904:
                doFinishEvent(false);
                break;
            default:
                break;
        }
    }

    private void doModifyEvent() {
        // 重新查找遥控器, 就绪后开始学习
        initDatas();
        // Learning starts once, on the first modify event that finds the remote while the page is
        // waiting. Later modify events only repeat the lookup.
        if (mIsPosting && mCurRemoter != null) {
            doStartLearn();
            mIsPosting = false;
        }
    }

    private void doFinishEvent(boolean success) {
        if (success) {
            AlertToast.showAlertCenter(this, getString(R.string.bldirt_key_learn_success));
        } else {
            AlertToast.showAlertCenter(this, getString(R.string.bldirt_key_learn_failed));
        }
        // Both outcomes dismiss the dialog and close the page after the toast.
        barDialog.dismiss();
        finish();
    }
}
