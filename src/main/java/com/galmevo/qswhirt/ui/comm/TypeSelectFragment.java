/*
 * Two-column grid of the remote types the device supports, from which the user starts adding a
 * remote. Each item carries its type id as a Byte in mOriData. A tap on id 0 only alerts, id -1
 * goes straight to the naming page in create mode with code 0 and no brand, and any other id opens
 * the brand search for that type.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.holder.IrtTypeData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的选择类型页面
 *
 */
public class TypeSelectFragment extends BaseListFragment implements IItemClickListener {

    private QswIrtDev mIrtDev;

    /**
     * 启动遥控器类型窗口.
     *
     * @param handle 设备句柄
     */
    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, TypeSelectFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (dev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) dev;
        }
        return mIrtDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.wfir_rmt_add_title);
        // The grid has two columns, with divider lines colored from the theme or from the default
        // resource.
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(getContext(), 1f);
        itemDecoration.setLineColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_divide_line,
                ThemeManager.getColor(R.color.comm_black_20)));
        setItemDecoration(itemDecoration);
    }

    @Override
    protected void refreshPageUi(boolean force) {
        super.refreshPageUi(force);
        // Non-forced refreshes keep the current list; the types are rebuilt only when force is
        // true.
        if (!force) {
            return;
        }

        List<BaseHolderData> holderDatas = new ArrayList<>();
        for (QswIrtConst.TypePackage type : mIrtDev.getSupportTypes()) {
            IrtTypeData typeData = new IrtTypeData();
            typeData.mTypeIc = type.getIcon();
            typeData.mTypeDesc = type.getDesc();
            typeData.mItemClickListener = this;
            typeData.mOriData = type.getType();
            holderDatas.add(typeData);
        }
        updateListDatas(holderDatas);
    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        // mOriData was filled from type.getType() in refreshPageUi and is unboxed here as a Byte.
        byte cId = (Byte) data.mOriData;

        // 暂未支持的类型
        if (cId == 0) {
            showAlert(getStringSafely(R.string.wfir_developing));
            return;
        }

        // 自定义遥控器直接进入命名页面
        if (cId == -1) {
            // A custom remote skips brand search, so it passes code 0 and an empty brand to the
            // create bundle.
            Bundle bundle = IrtNameFragment.buildCreateRmtBundle(mHandle, cId, 0, "");
            IrtNameFragment.showThisPage(getContext(), bundle);
            // This page closes only on the custom path; the brand search path leaves it in the
            // back stack.
            finish();
        } else {
            BrandSearchFragment.showThisPage(getContext(), mHandle, cId);
        }
    }

    @Override
    protected void initField() {
    }
}
