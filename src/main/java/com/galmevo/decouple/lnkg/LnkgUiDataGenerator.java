package com.galmevo.decouple.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;

import java.util.List;

/**
 * 设备模块为某一联动控件类型提供界面数据 (联动模块不直接依赖设备模块)
 */
public interface LnkgUiDataGenerator {
    /**
     * @param handles 选中的设备
     * @param extras 控件相关的附加参数
     */
    LnkgUiDataBase generatUiData(List<Long> handles, Object... extras);

    /**
     * @return 控件值的显示文本
     */
    String parseUiValue(List<Long> handles, Integer... values);

    /**
     * @return 是否处理了控件点击
     */
    boolean onClickUiItem(@NonNull BaseFragment fragment, Bundle bundle, int index);
}
