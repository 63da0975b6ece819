/*
 * Lists probe-discovered devices that can be added directly. Entries from
 * ShareData.sDataManager.getProbeInfo() that pass isProbAddDirectDev become ProbListData rows.
 * showThisPage opens the new-UI variant class instead when the theme manager reports the new UI.
 * When the rows are rebuilt, the page closes the configuration-type page, and its continue button
 * moves on to smart configuration through CmpgSmartConfigFragment.showThisPageDirect.
 */
package com.galmevo.base.cmpg.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.ProbeDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ProbListFragment;
import com.galmevo.base.cmpg.data.ProbListData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ProbeDevInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 可直接添加的探测设备列表
 */
public class CmpgProbListFragment extends BaseListFragment {

    /**
     * 前往当前的界面
     * @param context 上下文对象
     */
    public static void showThisPage(@NonNull Context context) {
        if (WuThemeManager.getManager().isShowNewUI()) {
            SimpleActivity.startFragment(context, CmpgStyle60ProbListFragment.class);
        } else {
            SimpleActivity.startFragment(context, CmpgProbListFragment.class);
        }
    }

    /**
     * 是否有配网列表
     */
    public static boolean hasProbList() {
        // Uses the same filter as the rows built in refreshPageUi, so it is true exactly when that
        // list would have at least one row; an empty probe list gives false.
        List<ProbeDevInfo> devInfos = ShareData.sDataManager.getProbeInfo();
        for (ProbeDevInfo info : devInfos) {
            if (isProbAddDirectDev(info)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProbAddDirectDev(ProbeDevInfo info) {
        if (info == null) {
            return false;
        }
        ClibDevDigest digest = info.getDigest();
        // A device qualifies only when it has a digest, its home id is 0, and the data manager
        // accepts its subtype, exttype and extratype for direct adding. For example, a device with
        // home id 5 is rejected even if its types match.
        if (digest != null && info.getHomeId() == 0 &&
                ShareData.sDataManager.isProbAddDirectType(digest.getSubtype(), digest.getExttype(), digest.getExtratype())) {
            return true;
        }
        return false;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_prob_list);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.bsvw_comm_new_dev);
        setItemDecoration(new SimpleItemDecoration(getContext()));

        setOnClickListener(findViewById(R.id.btn_new_scan_dev_continue));
    }

    @Override
    protected void refreshPageUi(boolean recoveryPage) {
        super.refreshPageUi(recoveryPage);
        // Rows are rebuilt only when recoveryPage is true; otherwise the list keeps what it
        // already shows.
        if (!recoveryPage) {
            return;
        }
        // 关闭配置类型页面
        ActivityManager.getInstance().finishSingleFragmentActivity(CmpgConfigTypeFragment.class);
        // 配网列表
        List<ProbeDevInfo> devInfos = ShareData.sDataManager.getProbeInfo();
        // The list starts empty, so if no device qualifies, updateListDatas receives an empty list
        // and the page shows no rows.
        List<BaseHolderData> datas = new ArrayList<>();
        for (ProbeDevInfo info : devInfos) {
            if (isProbAddDirectDev(info)) {
                ProbListData data = new ProbListData();
                data.probeDev = new ProbeDev(info);
                data.mBaseFragment = this;

                datas.add(data);
            }
        }

        updateListDatas(datas);
    }


    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        // The button was registered in initView, and its click arrives here; smart configuration
        // is started with this fragment as the source.
        if (v.getId() == R.id.btn_new_scan_dev_continue) {
            CmpgSmartConfigFragment.showThisPageDirect(this);
        }
    }

}
