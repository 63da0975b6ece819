/*
 * Shows the page that follows network setup of a Wukong device. A boolean in the launch bundle
 * picks one of two flows: normal or rematch. In the normal flow, once the base class reports a
 * connection, a TimeCounter ticks and each tick polls the device state, counting the OK button
 * down from SF_MAX_COUNT until the device reports a nonzero online time. Routing then goes to a
 * configured label page (request 240) if no label was picked yet, otherwise to code matching or
 * the control page. In the rematch flow the pair panel list is shown. Choosing an item sets the IR
 * code id through JNI and registers for kit event 4, whose arrival refreshes the list and confirms
 * success when the device's current id equals the chosen one.
 */
package com.galmevo.wukong.ui.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgSmartConfigNextFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.smartconfig.TimeCounter;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongIr;
import com.galmevo.wukong.data.ClibWukongIrPanel;
import com.galmevo.wukong.dev.WukongDev;

import java.util.ArrayList;
import java.util.List;

public class WukongEditInfoFragment extends CmpgSmartConfigNextFragment implements TimeCounter.ITimeCallBack, IItemClickListener {
    /**
     * A RESULT_OK coming back with this request code marks the label as picked, opens the control
     * page and finishes this fragment.
     */
    private static final int REQUEST_CODE_NOT_ANANISY = 245;
    private static final String KEY_REMATCH = "key.wk.rematch";
    /**
     * Number of timer ticks before the server connection times out; at counterValue 3 the button
     * shows 7.
     */
    private static final int SF_MAX_COUNT = 10;
    private TimeCounter mTimeCounter;
    /**
     * Gates the label page: preset to true in rematch and set to true when the label page returns
     * RESULT_OK.
     */
    private boolean mHasPickLabel = false;
    private boolean mRematch;
    private WukongDev mWukongDev;
    private RecyclerView mRcIrtList;
    private TextView mTvIrtTitle;
    private BaseRecyclerAdapter mAdapter;
    /**
     * Current pair id as last read from the device in initIrtList; 0 is treated as unknown in
     * onKitEventReceived.
     */
    private int mCurIrId = 0;
    /**
     * Id the user confirmed and the device accepted; onKitEventReceived compares it with mCurIrId
     * to detect completion.
     */
    private int mCurSelectedIrId = 0;
    private Button mBtnPassMatch;

    /**
     * 普通配网成功
     * @param ctx 上下文
     * @param handle 设备句柄
     */
    public static void showThisPage(@NonNull Context ctx, int handle) {
        showThisPage(ctx, handle, false);
    }

    /**
     * 重新匹配
     * @param ctx 上下文
     * @param handle 设备句柄
     * @param rematch 是否重新匹配
     */
    public static void showThisPage(@NonNull Context ctx, int handle, boolean rematch) {
        Bundle argument = new Bundle();
        // The handle uses the same key as the extras this fragment forwards to the label page.
        argument.putInt("bf.k.handle", handle);
        argument.putBoolean(KEY_REMATCH, rematch);
        SimpleActivity.startFragment(ctx, WukongEditInfoFragment.class, argument);
    }

    @Override
    protected void initField() {
        super.initField();
        setTitle(getStringSafely(R.string.wukg_match_type));
        mTimeCounter = new TimeCounter();
        mTimeCounter.setTimeCallBack(this);

        // Defaults to false, so a launch through the two-argument overload runs the normal flow.
        mRematch = mExtra.getBoolean(KEY_REMATCH, false);
        if (mRematch) {
            // 重新匹配不需要选择标签
            mHasPickLabel = true;
        }
    }

    @Override
    protected boolean initDatas() {
        super.initDatas();
        if (mWifiDev instanceof WukongDev) {
            mWukongDev = (WukongDev) mWifiDev;
        }
        // The result stays false while no WukongDev has been assigned, and the device is looked up
        // again on each event 4.
        return mWukongDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wukg_fragment_edit_info);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvIrtTitle = (TextView) findViewById(R.id.wukg_tv_irt_title);
        mRcIrtList = (RecyclerView) findViewById(R.id.wukg_irt_list);
        mBtnPassMatch = (Button) findViewById(R.id.wukg_pass_match);
        setOnClickListener(mBtnPassMatch);
    }

    @Override
    protected void refreshModifyPwd() {
        // 重新匹配模式不需要刷新修改WiFi密码按钮
        if (mRematch) {
            return;
        }
        super.refreshModifyPwd();
    }

    @Override
    protected boolean supportModifyPwd() {
        // 非重新匹配模式并且设备支持修改密码
        return !mRematch && super.supportModifyPwd();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // This button is visible only in the normal flow, because initExtraLayout hides it in
        // rematch.
        if (v.getId() == R.id.wukg_pass_match) {
            // 直接跳转的情况
            Bundle extra = new Bundle();
            extra.putInt("bf.k.handle", mHandle);
            // 没有选择过标签, 且标签页配置了
            if (!mHasPickLabel && UiShareData.sCmpgManager.getPickLabelPage() != null) {
                // 前往标签页
                if (UiShareData.sCmpgManager.getPickLabelPage() != null) {
                    // Request code 240 is matched in onActivityResult, which then continues to
                    // code matching.
                    com.galmevo.base.ui.activity.SimpleActivity.startFragmentForResult(
                            this, UiShareData.sCmpgManager.getPickLabelPage(), extra, 240);
                } else {
                    // 没有下一页了 可直选结束配网
                    finish();
                }
                return;
            }

            // 否则直接进入控制界面
            mWukongDev.gotoControlPage(this, true);
            finish();
        }
    }

    @Override
    protected void refreshPageUi(boolean isConnected) {
        super.refreshPageUi(isConnected);
        if (isConnected) {
            // Polling starts only after the connection is reported; every tick then queries the
            // device state.
            mTimeCounter.start();
            // 初始化额外布局
            initExtraLayout();
        }
    }

    @Override
    public boolean onBackPressed() {
        // 如果是重新匹配, 返回时直接销毁页面
        if (mRematch) {
            // In rematch the page closes directly and skips the base class's back handling.
            finish();
            return true;
        }
        return super.onBackPressed();
    }

    private void initExtraLayout() {
        // 数字匹配相关可隐藏显示布局
        if (mRematch) {
            mTvIrtTitle.setVisibility(View.VISIBLE);
            mRcIrtList.setVisibility(View.VISIBLE);
            mBtnPassMatch.setVisibility(View.GONE);

            ClibWukongIr wukongIr = mWukongDev.getWukongIr();
            // 没有编码配对 不显示列表
            if (wukongIr == null || wukongIr.mPairPanels == null || wukongIr.mPairPanels.length == 0) {
                // With no pairs, the title and list are hidden and the pass button stays gone,
                // leaving nothing to pick.
                mTvIrtTitle.setVisibility(View.GONE);
                mRcIrtList.setVisibility(View.GONE);
                return;
            }
            SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
            decoration.setLineColor(getColor(R.color.comm_read_gray));
            mAdapter = SimpleAdapterHelper.recyclerAdapter();
            mRcIrtList.setLayoutManager(new LinearLayoutManager(getContext()));
            // Item animations are off, so rebuilding the list after each event 4 swaps rows
            // without animation.
            mRcIrtList.setItemAnimator(null);
            mRcIrtList.addItemDecoration(decoration);
            mRcIrtList.setAdapter(mAdapter);
            initIrtList();
        } else {
            mTvIrtTitle.setVisibility(View.GONE);
            mRcIrtList.setVisibility(View.GONE);
            mBtnPassMatch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化编码id列表
     */
    private void initIrtList() {
        ClibWukongIr wukongIr = mWukongDev.getWukongIr();
        ClibWukongIrPanel[] pairs = null;

        if (wukongIr != null) {
            pairs = wukongIr.mPairPanels;
            // mCurIrId is refreshed from the device on every call, even when the pair array turns
            // out to be null.
            mCurIrId = wukongIr.mCurPairId;
        }
        if (pairs == null) {
            return;
        }
        List<BaseHolderData> irtData = new ArrayList<>();
        int length = pairs.length;
        for (int i = 0; i < length; i++) {
            ClibWukongIrPanel pair = pairs[i];
            if (pair == null) {
                // Null entries are skipped, so the row count can be smaller than the array length.
                continue;
            }

            WukongEditIrtData data = new WukongEditIrtData();
            data.mIrtInfo = pair;
            // Only rows whose id equals the device's current id are marked; with mCurIrId 0 and no
            // panel of id 0, none is marked.
            data.mSelected = pair.mId == mCurIrId;
            data.mItemClickListener = this;
            irtData.add(data);
        }

        // Replaces the whole data set on each call rather than patching single rows.
        mAdapter.updateAndNotifyData(irtData);
    }

    @Override
    public void timeCallBack(int counterValue) {
        // For example, counterValue 4 gives a countdown of 6, and counterValue 10 gives 0, which
        // triggers the timeout.
        int countdown = SF_MAX_COUNT - counterValue;
        // 已连接服务器
        if (isConnectedServer()) {
            mBtnOk.setText(getStringSafely(R.string.wukg_edit_start));
            mBtnOk.setEnabled(true);
            mTimeCounter.stop();
            return;
        }

        if (countdown <= 0) {
            mTimeCounter.stop();
            showAlert(getStringSafely(R.string.wukg_edit_connect_time_out));
            mBtnOk.setText(getStringSafely(R.string.wukg_edit_start));
            mBtnOk.setEnabled(true);
        } else {
            String text = String.format(getStringSafely(R.string.wukg_edit_connect_server), countdown);
            mBtnOk.setText(text);
            mBtnOk.setEnabled(false);
        }
    }

    private boolean isConnectedServer() {
        // Each check issues a state query and then reads the stored state; being online means a
        // nonzero mOnlineTime in the network state.
        mWukongDev.queryStateInfo();
        DevStateInfo stateInfo = mWukongDev.getStateInfo();
        return stateInfo != null
                && stateInfo.mNetworkState != null
                && stateInfo.mNetworkState.mOnlineTime != 0;
    }

    @Override
    public void onItemClick(View currentView, BaseHolderData holderData) {
        WukongEditIrtData data = (WukongEditIrtData) holderData;
        // Tapping the row that is already selected does nothing.
        if (data.mSelected) {
            // 如果当前已选中, 不需要重复弹出对话框
            return;
        }
        // 点击id后给出弹出提示框
        showRemindMatchDialog(data.mIrtInfo.mId);
    }

    private void showRemindMatchDialog(int rid) {
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(getStringSafely(R.string.wukg_edit_ir_remind), 0);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接设置编码, 并且显示匹配界面
                int ret = WukongDev.jniWukongSetIrCodeId(mHandle, rid);
                // The JNI result is mapped through KitRs.clibRsMap, and 0 is treated as success.
                ret = KitRs.clibRsMap(ret);
                Log.Fragment.d("wk edit curIrId=%d, setIrId=%d, ret=%d", mCurIrId, rid, ret);
                if (ret != 0) {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                } else {
                    // Stored before registering for events so that the event handler can compare
                    // against it.
                    mCurSelectedIrId = rid;
                    showWaitDialog("");
                    // The wait dialog stays up until event 4 brings a current id equal to rid; on
                    // failure nothing is registered.
                    ShareData.sKitEventDispatcher.registerEvent(WukongEditInfoFragment.this,
                            mHandle, 4);

                }
                // The dialog closes after both success and failure.
                dialog.dismiss();
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(this);
    }

    @Override
    protected void onSendCmdOK() {
        // When password change is not supported (always the case in rematch), the base step is
        // skipped and routing happens directly.
        if (supportModifyPwd()) {
            super.onSendCmdOK();
        } else {
            doSwitchPage();
        }
    }

    @Override
    protected void onPasswordOk() {
        // Marks the nickname step as succeeded before the base class handles the password success.
        modNickname = MOD_STATE.SUCCESS;
        super.onPasswordOk();
    }

    @Override
    protected void doSwitchPage() {
        // 符合以下任何条件, 跳转到匹配页
        // 已选择过标签, 或未配置标签页
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", mHandle);
        // Uses the same label-page gate as the pass button, but falls through to code matching
        // instead of the control page.
        if (!mHasPickLabel && UiShareData.sCmpgManager.getPickLabelPage() != null) {
            // 前往标签页
            if (UiShareData.sCmpgManager.getPickLabelPage() != null) {
                com.galmevo.base.ui.activity.SimpleActivity.startFragmentForResult(
                        this, UiShareData.sCmpgManager.getPickLabelPage(), extra, 240);
            }
            return;
        }

        WukongCodeMatchFragment.showThisPage(getContext(), mHandle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This fragment is not finished here, so it stays below the code match page; any other
        // result goes to the superclass.
        if (requestCode == 240 && resultCode == Activity.RESULT_OK) {
            // 选择标签后保存
            mHasPickLabel = true;
            // 选择标签页完成后, 前往编码匹配界面
            WukongCodeMatchFragment.showThisPage(getContext(), mHandle);
            return;
        }

        if (requestCode == REQUEST_CODE_NOT_ANANISY && resultCode == Activity.RESULT_OK) {
            mHasPickLabel = true;
            mWukongDev.gotoControlPage(this, true);
            finish();
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onKitEventReceived(int event, int arg1, int arg2) {
        super.onKitEventReceived(event, arg1, arg2);
        // Event 4 is the one registered in showRemindMatchDialog after a successful set of the
        // code id.
        if (event == 4) {
            // Event 4 is ignored if the device is no longer a WukongDev, or if no current id is
            // known after the list is refreshed.
            if (!initDatas()) {
                return;
            }

            initIrtList();
            // A current id of 0 means the device gave none yet, so waiting continues.
            if (mCurIrId == 0) {
                return;
            }

            Log.Fragment.d("wk ue_event, curIrId=%d, setIrId=%d", mCurIrId, mCurSelectedIrId);
            // For example, if 12 was chosen and the device now reports 12, the alert shows, the
            // dialog closes and listening stops; any other id keeps waiting.
            if (mCurIrId == mCurSelectedIrId) {
                // 当前编码id等于设置的编码id, 认为配置完成
                showAlert(getStringSafely(R.string.wukg_match_success_title));
                dismissWaitDialog();

                // 关闭监听
                ShareData.sKitEventDispatcher.unRegisterEvent(this);
            }
        }
    }
}
