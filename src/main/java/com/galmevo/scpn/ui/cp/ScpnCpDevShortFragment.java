/*
 * Shows a device shortcut page listing only the panel keys that have bound linkage rules, as a
 * grid of buttons that run those rules when tapped. updateDev rebuilds mHolderDataList from the
 * slave's key bindings and returns false when no key is bound; onInitDataFailed then opens the
 * control page. createDevChildView sets up the RecyclerView sized for that list, and
 * refreshDevPageUi rebuilds the layout only when the bound-key count changes before pushing the
 * data. A key tap goes through mCommCmdHandler into doAction, sendCmd and onExeRuleCmd, which
 * executes the rules and shows the result.
 */
package com.galmevo.scpn.ui.cp;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.ui.scpn60.shortcut.ScpnT10ShortCtrlKeyData;
import com.galmevo.scpn.ui.t10.ScpnT10NameFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.decoration.GridItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class ScpnCpDevShortFragment extends CmpgDevShortFragment {
    private List<BaseHolderData> mHolderDataList = new ArrayList<>();
    private BaseRecyclerAdapter mBaseRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private GridItemDecoration mGridItemDecoration;
    private ScpnCpSlave mSlave;
    /**
     * Number of bound keys from the last updateDev, not the slave's total key count.
     */
    private int mKeyCount;
    /**
     * Item count the grid layout and height were last built for; refreshDevPageUi compares against
     * it to skip an unchanged relayout.
     */
    private int mShownKeyCount;

    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int action, boolean longClick, Object category) {
            sendCmd(action, category);
        }

        @Override
        public void doRefresh() {
            // Re-reads the device data and refreshes the UI only when that succeeds and the page
            // is active.
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    private void sendCmd(int action, Object category) {
        // category carries the key's bound rule id list; without it nothing is executed.
        if (category == null) {
            return;
        }
        onExeRuleCmd(action, (List<Integer>)category);
    }

    private void onExeRuleCmd(int keyId, @NonNull List<Integer> ruleIdList) {
        // A non-zero result from exeRule counts as failure and adds the failure text below the key
        // id in the tip.
        int ret = LnkgRuleBindInfo.exeRule(ruleIdList);
        if (ret != 0)
            showLongMsgTips(keyId + "\n" + getStringSafely(R.string.lnkg_exe_failed));
        else
            showLongMsgTips(keyId + "");
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        if (dev instanceof ScpnCpSlave) {
            mSlave = (ScpnCpSlave) dev;
            // The list is rebuilt first because both mKeyCount and the return value depend on how
            // many keys have bindings.
            getVaildKeyData();
            mKeyCount = mHolderDataList.size();
        }
        // Succeeds only with a slave whose data checks out and at least one bound key; a dev that
        // is not a ScpnCpSlave leaves the earlier mSlave and mKeyCount in place for this check.
        return mSlave != null && mSlave.checkDataValid() && mKeyCount > 0;
    }

    @Override
    protected void onInitDataFailed() {
        if (mSlave != null) {
            //在初始化失败的情况下，跳转到控制页面
            mSlave.gotoControlPage(this, true);
        }
        super.onInitDataFailed();
    }

    private void getVaildKeyData() {
        // Cleared up front so every early return below leaves an empty list, for example a slave
        // with 0 keys or no binding info.
        mHolderDataList.clear();

        int keyCount = mSlave.getKeyCount();
        if (keyCount == 0) { // 按键按钮位数量
            return;
        }

        McbGwDev gwDev = mSlave.getMaster();
        long gwSn = gwDev != null ? gwDev.getSn() : 0L;
        // Binding infos are read by position, index 0 for key 1; the gateway serial defaults to 0
        // when the slave has no master.
        List<LnkgRuleBindInfo> normalBindInfo = LnkgRuleBindInfo.getKeyBindInfos(gwSn, mSlave.getSn(), keyCount, true);
        if (normalBindInfo == null) {
            return;
        }

        // First pass counts keys with at least one bound rule, and each key data receives this
        // total; with 4 keys bound only on keys 1 and 3, normalSize is 2.
        int normalSize = 0;
        for (byte i = 1; i <= keyCount; i++) {
            byte index = (byte)(i - 1);
            // Positions past the end of the list or holding null are skipped rather than read.
            if (index < normalBindInfo.size() && normalBindInfo.get(index) != null) {
                ArrayList<Integer> bindRuleIds = normalBindInfo.get(index).getBindRuleIds();
                if (!SysUtils.Arrays.isEmpty(bindRuleIds))
                    ++normalSize;
            }
        }

        for (byte keyId = 1; keyId <= mSlave.getKeyCount(); keyId++) {
            // Key data is built for every key, but only keys with bound rules reach the list.
            ScpnT10ShortCtrlKeyData shortCtrlKeyData = new ScpnT10ShortCtrlKeyData(keyId, normalSize, mRecyclerView);
            byte index = (byte)(keyId - 1);
            if (index < normalBindInfo.size() && normalBindInfo.get(index) != null) {
                shortCtrlKeyData.mBindRuleIds = normalBindInfo.get(index).getBindRuleIds();
                shortCtrlKeyData.mBindRuleType = normalBindInfo.get(index).getBindType();
                shortCtrlKeyData.mRealKeyName = mSlave.getKeyName(keyId);
                // Uses the user-set name when present, otherwise the slave's local default name
                // for that key.
                shortCtrlKeyData.mDesc = !TextUtils.isEmpty(shortCtrlKeyData.mRealKeyName) ?
                        shortCtrlKeyData.mRealKeyName : mSlave.getLocalDefaultKeyName(keyId);
                shortCtrlKeyData.mItemClickListener = mItemClickListener;
                if (!SysUtils.Arrays.isEmpty(shortCtrlKeyData.mBindRuleIds))
                    mHolderDataList.add(shortCtrlKeyData);
            }
        }
    }

    private void onClickKey(ScpnT10ShortCtrlKeyData data) {
        // Bound keys run their rules; an unbound key with a name shows a not-bound toast; an
        // unbound key without a name opens the bind-rule dialog with the ScpnT10NameFragment class
        // name.
        if (!SysUtils.Arrays.isEmpty(data.mBindRuleIds)) {
            mCommCmdHandler.onHappened(data.mKeyId, data.mBindRuleIds);
        } else if (!TextUtils.isEmpty(data.mRealKeyName)) {
            AlertToast.showShortAlert(this, getStringSafely(R.string.lnkg_not_bind_rule));
        } else {
            LnkgRuleBindInfo.showBindRuleDialog(this, mHandle, data.mKeyId, null, ScpnT10NameFragment.class.getName());
        }
    }

    private IItemClickListener<ScpnT10ShortCtrlKeyData> mItemClickListener = new IItemClickListener<ScpnT10ShortCtrlKeyData>() {
        @Override
        public void onItemClick(View v, ScpnT10ShortCtrlKeyData data) {
            onClickKey(data);
        }
    };

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout parent) {
        // Inflating with parent attaches the layout to it, so the recycler is found by searching
        // the returned parent view.
        View view = View.inflate(getContext(), R.layout.scpn_60_shortcut_show, parent);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.scpn_t10_short_ctrl_recycler);
        mBaseRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerView.setAdapter(mBaseRecyclerAdapter);
        // Span count and height are sized for the current list, and mShownKeyCount records that
        // size for refreshDevPageUi.
        initLocRecyclerView(mKeyCount);
        setRecyclerHeight(mHolderDataList.size());
        mShownKeyCount = mHolderDataList.size();
        return true;
    }

    @Override
    protected void refreshDevPageUi() {
        // A new layout manager and decoration are built only when the bound-key count differs from
        // what was laid out.
        if (mShownKeyCount != mHolderDataList.size()) {
            mShownKeyCount = mHolderDataList.size();
            initLocRecyclerView(mShownKeyCount);
            setRecyclerHeight(mShownKeyCount);
        }
        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);
    }

    @Override
    protected boolean onClickChildView(View v) {
        return false;
    }

    private void initLocRecyclerView(int keySize) {
        int spanCount = keySize;

        // Span count by item count: 1 to 3 use that many spans, 0 and 4 to 6 use 6, 7 or 8 use 12,
        // 9 uses 3 and more than 9 use 1; for example 5 keys give 6 spans and 8 keys give 12.
        if (keySize <= 0 || keySize > 3) {
            if (keySize <= 6) {
                spanCount = 6;
            } else if (keySize <= 8) {
                spanCount = 12;
            } else if(keySize <= 9) {
                spanCount = 3;
            } else {
                spanCount = 1;
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new SimpleGridSpan(mBaseRecyclerAdapter, spanCount));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The previous decoration is removed before a new one is added, so repeated relayouts do
        // not stack decorations.
        mRecyclerView.removeItemDecoration(mGridItemDecoration);
        mGridItemDecoration = new GridItemDecoration();
        mRecyclerView.addItemDecoration(mGridItemDecoration);
    }

    private void setRecyclerHeight(int size) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        int height = 0;

        // Heights are multiples of 82dp: 0 items hide the grid, 1 to 3 items get 82dp, exactly 9
        // get 246dp, and every other count (4 to 8 or over 9) gets 164dp.
        if (size == 0) {
            height = 0;
        } else if (size <= 3) {
            height = SysUtils.Dimen.dp2px(82);
        } else if (size == 9) {
            height = SysUtils.Dimen.dp2px(246);
        } else {
            height = SysUtils.Dimen.dp2px(164);
        }

        layoutParams.height = height;
        mRecyclerView.setLayoutParams(layoutParams);
    }
}
