/*
 * Base list fragment for the schedule-style settings screens, giving subclasses helpers that build
 * list rows and group containers. initView runs the parent setup first and then switches the title
 * bar to the new style. buildCheckItem and buildNextItem produce row data wired to a
 * View.OnClickListener. buildGroupData produces a vertical group with a theme background color and
 * vertical spacing.
 */
package com.galmevo.commonaircon.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;

/**
 * description: 新版作息基类
 */
public abstract class CmacBaseSmartFragment extends BaseListFragment {

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
    }

    /**
     * 构建复选数据项
     */
    protected SimpleCheckEnhData buildCheckItem(@NonNull String title, boolean checked, View.OnClickListener listener) {
        // rightDesc is set to null, so a check row built here carries no right-side description.
        SimpleCheckEnhData data = new SimpleCheckEnhData();
        data.title = title;
        data.rightDesc = null;
        data.checked = checked;
        data.checkListener = listener;
        return data;
    }

    /**
     * 构建下一页控件
     */
    protected SimpleNextData buildNextItem(@NonNull String title, String rightDesc, View.OnClickListener listener) {
        // The object is a SimpleNextEnhData returned as SimpleNextData; its arrow is hidden even
        // though the row opens another page.
        SimpleNextData data = new SimpleNextEnhData();
        data.title = title;
        data.rightDesc = rightDesc;
        data.showArrow = false;
        if (listener != null) {
            // Adapts the item click: the clicked row's data is stored as the view tag before the
            // listener runs, so the listener can read it through getTag. A null listener leaves no
            // item click handler.
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View v, BaseHolderData data) {
                    v.setTag(data);
                    listener.onClick(v);
                }
            };
        }
        return data;
    }

    /**
     * 构建数据分组 一组竖向列表
     */
    protected SimpleVerticalListData buildGroupData() {
        SimpleVerticalListData data = new SimpleVerticalListData();
        // Reads the group background color from the theme attribute, passing -1 as the fallback
        // value.
        int grpColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, -1);
        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(getContext());
        // 上下间距
        itemDecoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));

        data.mBackgroundColor = grpColor;
        data.mItemDecoration = itemDecoration;

        return data;
    }
}
