package com.galmevo.community.ui.label;

import android.os.Bundle;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;

/**
 * 旧界面的标签设备控制页: 显示标签中的设备并统一开关/布撤防.
 * 与新界面 {@link CmtyLabel60ControlFragment} 的流程和参数相同, 由 {@link CmtyLabelHelper} 按主题选择.
 */
public class CmtyLabelDevControlFragment extends CmtyLabel60ControlFragment {

    /**
     * @param fragment 页面调用方
     * @param labelId 标签id
     * @param labelType 标签类型
     */
    public static void showThisPage(BaseFragment fragment, int labelId, int labelType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("ldf.k.lable_id", labelId);
        bundle.putInt("ldf.k.lable_type", labelType);
        SimpleActivity.startFragment(fragment.getContext(), CmtyLabelDevControlFragment.class, bundle);
    }
}
