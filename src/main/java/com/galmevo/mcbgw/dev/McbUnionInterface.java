package com.galmevo.mcbgw.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;

/**
 * 能加入网关联动（union）规则的从设备：在规则成员列表中显示自己的一行，并让用户选择按键
 */
public interface McbUnionInterface {
    /**
     * 联动类型：1 普通联动，2 延时联动
     */
    int getUnionType();

    /**
     * 规则成员列表中此从设备的一行
     * @param dev 此从设备在规则中的成员信息，还不是成员时为 null
     */
    BaseHolderData getMcbUnionHolderData(@NonNull BaseFragment fragment, ClibUnionCtrlDev dev);
}
