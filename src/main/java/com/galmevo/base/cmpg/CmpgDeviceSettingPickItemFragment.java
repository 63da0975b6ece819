/*
 * Shows a list of choices on its own page and lets the user check exactly one, then reports that
 * choice when the user goes back. showThisPage puts the callback and the list into static fields,
 * then opens this fragment for a result. initView hooks every item's click listener to this page.
 * onItemClick moves the check mark. onBackPressed passes the checked item to the stored callback.
 * onDestroyView unhooks the items and empties the callback slot so another page can be opened.
 */
package com.galmevo.base.cmpg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.List;

/**
 * 选中某一项页面
 *
 */

public class CmpgDeviceSettingPickItemFragment extends BaseListFragment
        implements IItemClickListener<BaseHolderData> {

    private static final int REQUEST_CODE_NORMAL = 0x44;

    /**
     * Also works as a busy flag: while it is non-null, any further showThisPage call returns
     * without opening a page.
     */
    private static Default60DevSettingImpl.OnCheckedItemListener sCheckListener;

    private static List<SimpleCheckEnhData> sShowingList;

    public static void showThisPage(@NonNull BaseFragment fragment,
                                    String title,
                                    Default60DevSettingImpl.OnCheckedItemListener listener,
                                    List<SimpleCheckEnhData> showingList
    ) {
        // Fails silently when a page is still pending or either argument is null; a null title is
        // allowed.
        if (sCheckListener != null || showingList == null || listener == null) {
            return;
        }
        sCheckListener = listener;
        sShowingList = showingList;
        Bundle bundle = new Bundle();
        bundle.putString("bf.k.title", title);
        SimpleActivity.startFragmentForResult(fragment,
                CmpgDeviceSettingPickItemFragment.class, bundle, REQUEST_CODE_NORMAL);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        // The page can only be built after showThisPage has filled both statics; otherwise false
        // is returned.
        return sCheckListener != null && sShowingList != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE));
        getBarHelper().setTitleBarNewStyle();
        // Routes every row tap to onItemClick.
        for (SimpleCheckEnhData item : sShowingList) {
            item.mItemClickListener = this;
        }

        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        decoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16), 0);
        setItemDecoration(decoration);
        updateListDatas(sShowingList);
        // Reads the title under the same key that showThisPage wrote it to.
        setTitle(mExtra.getString("bf.k.title"));
    }

    @Override
    public boolean onBackPressed() {
        // The callback fires only if some item is checked. RESULT_OK is still set with no data, so
        // the choice reaches the caller only through the callback.
        SimpleCheckEnhData data = findCheckItem();
        if (sCheckListener != null && data != null) {
            sCheckListener.onChecked(data);
        }
        setResult(Activity.RESULT_OK, null);
        return super.onBackPressed();
    }

    /**
     * Returns the first checked item in list order. Returns null if the list is null or nothing is
     * checked.
     */
    private SimpleCheckEnhData findCheckItem() {
        if (sShowingList != null) {
            for (SimpleCheckEnhData item : sShowingList) {
                if (item.checked) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sShowingList != null) {
            for (SimpleCheckEnhData item : sShowingList) {
                // Only listeners that point at this instance are cleared, so items hooked by a
                // newer instance keep working.
                if (item.mItemClickListener == this) {
                    item.mItemClickListener = null;
                }
            }
        }
        // Frees the single slot so the next showThisPage call can open a page, except across a
        // configuration change; sShowingList is kept.
        Activity activity = getActivity();
        if (activity == null || !activity.isChangingConfigurations()) {
            sCheckListener = null;
        }
    }

    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        SimpleCheckEnhData item = (SimpleCheckEnhData) holderData;
        SimpleCheckEnhData checked = findCheckItem();
        // Tapping the item that is already checked does nothing. Otherwise the first checked item
        // is unchecked and redrawn before the tapped one is checked.
        if (item == checked) {
            return;
        }
        if (checked != null) {
            checked.checked = false;
            checked.notifyDataChanged();
        }
        item.checked = true;
        item.notifyDataChanged();
    }
}
