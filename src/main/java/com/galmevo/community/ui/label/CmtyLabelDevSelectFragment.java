package com.galmevo.community.ui.label;

import android.os.Bundle;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;

/**
 * 旧界面的标签设备选择页: 选择标签包含的设备, 完成后新建或修改标签.
 * 与新界面 {@link CmtyLabel60SelectFragment} 的流程和参数相同, 由 {@link CmtyLabelHelper} 按主题选择.
 */
public class CmtyLabelDevSelectFragment extends CmtyLabel60SelectFragment {

    /**
     * @param fragment 页面调用方
     * @param labelId 标签ID，0 表示新建标签
     * @param labelName 标签名称
     */
    public static void showThisPage(BaseFragment fragment, int labelId, String labelName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("lbf.k.label_id", labelId);
        bundle.putString("lbf.k.label_name", labelName);
        SimpleActivity.startFragmentForResult(fragment, CmtyLabelDevSelectFragment.class, bundle, 0);
    }
}
