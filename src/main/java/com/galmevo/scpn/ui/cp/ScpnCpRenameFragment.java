/*
 * Lets the user rename each key of the panel and choose its icon, then writes all names to the
 * device on completion. initField reads the current names into nameMaps, and refreshPageUi builds
 * one editable row per key from that map. Each row's text watcher writes edits back into nameMaps,
 * so a later rebuild keeps the typed text. The complete button saves names with setKeyName and
 * closes the page; tapping a row icon opens ScpnCpSelectKeyIconFragment for that key.
 */
package com.galmevo.scpn.ui.cp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.scpn.R;
import com.galmevo.scpn.data.CLibScpnKey;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleKeyRenameData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 命名
 *
 */
public class ScpnCpRenameFragment extends BaseListFragment {

    private ScpnCpSlave                   mSlave;                                        // 设备对象
    private List<SimpleKeyRenameData> mHolderDataList = new ArrayList<>();           // 存放holder数据集合
    /**
     * Holds ids 1 to keyCount with no gaps, which refreshPageUi relies on by looping up to the map
     * size.
     */
    Map<Byte, String>                     nameMaps        = new HashMap<>();         // 按钮id对应的名字
    private IItemClickListener<SimpleKeyRenameData> mIconClickListener = null;  // 图标的点击事件，防止重复创建对象

    /**
     * 开始ScpnCpRenameFragment页面
     *
     * @param context
     * @param handle
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, ScpnCpRenameFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // 设置设备控制界面，允许输出法挤压activity，否则会被遮挡
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 通过句柄拿到设备对象
        ScpnCpSlave ServerDev = (ScpnCpSlave) UiShareData.sApiFactory.getDev(mHandle);
        // With no device the map stays empty and refreshPageUi builds no rows.
        if (ServerDev != null) {
            mSlave = ServerDev;
            // 按钮数量
            int keyCount = mSlave.getKeyCount();
            // 按钮id对应的名字 存入Map
            for (byte keyId = 1; keyId <= keyCount; keyId++) {
                CLibScpnKey key = mSlave.getKey(keyId);
                //如果用户没有命名的，则名字为空
                nameMaps.put(keyId, (key != null && key.mIsValid) ? key.mName : "");
            }
        }
    }

    @Override
    protected boolean initDatas() {
        // Looks the device up again by handle; a missing device fails initialization.
        mSlave = (ScpnCpSlave) UiShareData.sApiFactory.getDev(mHandle);
        return mSlave != null;
    }

    @Override
    protected void initView() {
        super.initView();
        // 设置抬头
        setTitle(getStringSafely(R.string.bsvw_comm_rename));
        setItemDecoration(new SimpleItemDecoration(getContext()));
        // 完成
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_complete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickComplete();
            }
        });
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // 清空数据列表
        mHolderDataList.clear();
        // 得到每个按钮对应的名字，和按钮的id ，添加到view
        for (byte id = 1; id <= nameMaps.size(); id++) {
            // Copied into a separate variable so the anonymous watcher can capture the key id; the
            // loop variable itself changes and cannot be captured.
            final int finalKeyId = id;
            // 新建holderdata 得到holder数据列表
            SimpleKeyRenameData renameData = new SimpleKeyRenameData(id, mSlave.getKeyIconResId(id), nameMaps.get(id));
            renameData.mHintText = getStringSafely(R.string.scpn_cp_ctrl_not_name);
            // 设置图标点击事件
            renameData.mCenterClickListener = buildIconClickListener();

            // 添加输入监听事件
            renameData.setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 修改每个按钮id对应的名字，添加到map集合
                    String name = s.toString();
                    nameMaps.put((byte) finalKeyId, name);
                }
            });
            mHolderDataList.add(renameData);
        }
        // 添加到adapter
        updateListDatas(mHolderDataList);
    }

    /**
     * 点击完成，保存名字修改，退出设置
     */
    private void onClickComplete() {
        if (mSlave == null) {
            return;
        }
        // Without admin permission the method returns and nothing is saved.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        // 每个按钮调用修改接口，设置按钮名字
        for (SimpleKeyRenameData holderData : mHolderDataList) {
            // Saves every row, changed or not, using the row's output text rather than nameMaps.
            mSlave.setKeyName(holderData.mId, holderData.mOutputText);
        }
        // 退出
        finish();
    }

    private void onClickIcon(SimpleKeyRenameData holderData) {
        // Opens the icon picker for this row's key id with the same device handle.
        ScpnCpSelectKeyIconFragment.showThisPage(getContext(), mHandle, holderData.mId);
    }

    private IItemClickListener<SimpleKeyRenameData> buildIconClickListener() {
        if (mIconClickListener == null) {
            mIconClickListener = new IItemClickListener<SimpleKeyRenameData>() {
                @Override
                public void onItemClick(View view, SimpleKeyRenameData holderData) {
                    onClickIcon(holderData);
                }
            };
        }
        return mIconClickListener;
    }
}
