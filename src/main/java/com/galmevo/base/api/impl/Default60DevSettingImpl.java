/*
 * Builds the row data for a device settings list, wrapping several parent-built items in enhanced
 * variants and placing rows inside titled group blocks. callListItemsData takes the parent's flat
 * list and passes it through compatOldListData, which folds the rows following a flagged title
 * into a group made by buildGroupData. loadGroupItem, loadToLastGroup and loadCommDevInfoItems
 * append to a caller's list and return the trailing group, so more children can be added to it.
 * showSelectPage and showChoseItemDialog open a pick page or a wheel dialog on mBaseFragment for
 * choosing a value.
 */
package com.galmevo.base.api.impl;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingPickItemFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SeekBarChoseData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleExpChildData;
import com.galmevo.view.recyview.data.SimpleExpandData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SeekBarChoseEnhData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.recyview.home.SimpleTextEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>设备的设置界面信息加载工具类</p>
 */

public class Default60DevSettingImpl extends DefaultDevSettingImpl {

    @Override
    protected SimpleTextData buildTipsItems(@NonNull String tips) {
        // Returns the parent's tips item unchanged.
        SimpleTextData textData = super.buildTipsItems(tips);
        return textData;
    }

    @Override
    protected SimpleTextData buildTitleItem(@NonNull String title, String desc, View.OnClickListener click) {
        // Wraps the parent's title item and gives it vertically centred text with 12dp top and
        // bottom margins and a 16dp left margin.
        SimpleTextEnhData textData = new SimpleTextEnhData(super.buildTitleItem(title, desc, click));
        textData.mTextGravity = Gravity.CENTER_VERTICAL;
        textData.mMarginTop = ThemeManager.getDimens(R.dimen.dp_12);
        textData.mMarginLeft = ThemeManager.getDimens(R.dimen.dp_16);
        textData.mMarginBottom = ThemeManager.getDimens(R.dimen.dp_12);
        return textData;
    }

    /**
     * 加载一个组
     * @param items 当前加载的列表
     * @param groupName 组的名字
     * @return 返回加载的组, 以便在组之后添加子项
     */
    protected SimpleVerticalListData loadGroupItem(@NonNull List<BaseHolderData> items,
                                                   @NonNull String groupName) {
        // The title is added before the group, so the group ends up as the last element, which is
        // the layout loadToLastGroup expects.
        SimpleVerticalListData listData = buildGroupData();
        BaseHolderData title = buildTitleItem(groupName, null, null);
        items.add(title);
        items.add(listData);
        return listData;
    }

    @Override
    public List<BaseHolderData> callListItemsData(Void param) {
        // The parent's flat list is regrouped before it is returned.
        return compatOldListData(super.callListItemsData(param));
    }

    /**
     * 加载数据到最后一个组中
     * @param items 当前加载的列表
     * @param data 需要添加的子项, 可以传null
     * @return 返回最后一个组的对象
     */
    protected SimpleVerticalListData loadToLastGroup(@NonNull List<BaseHolderData> items, BaseHolderData data) {
        // Returns null for an empty list and also when the last element is not a group, so callers
        // must check the result.
        if (items.size() == 0) {
            return null;
        }
        BaseHolderData holderData = items.get(items.size() - 1);
        if (holderData instanceof SimpleVerticalListData) {
            // With null data nothing is added, so the call only fetches the last group.
            if (data != null) {
                ((SimpleVerticalListData) holderData).addChildData(data);
            }
            return (SimpleVerticalListData) holderData;
        }
        return null;
    }

    /**
     * A SimpleTextData whose extraObj is Boolean true marks a group title, and the following rows
     * are collected until the next title or the end. Example: [T1, a, b, T2, c] becomes [T1,
     * group(a, b), T2, group(c)].
     */
    public List<BaseHolderData> compatOldListData(@NonNull List<BaseHolderData> items) {
        // 兼容处理
        List<BaseHolderData> newData = new ArrayList<>(items.size());

        List<BaseHolderData> dataList = new ArrayList<>();
        BaseHolderData titleTemp = null;
        for (BaseHolderData data : items) {
            if (data instanceof SimpleTextData) {
                if (data.extraObj instanceof Boolean && (Boolean)data.extraObj) {
                    //  添加分组
                    if (titleTemp != null && dataList.size() > 0) {
                        newData.add(titleTemp);
                        SimpleVerticalListData groupListData = buildGroupData();
                        groupListData.setGroupList(dataList);
                        newData.add(groupListData);
                        dataList.clear();
                    }
                    titleTemp = data;
                } else {
                    // Unflagged text rows go straight to the output even while a title is pending,
                    // so they land ahead of that title.
                    newData.add(data);
                }

            } else if (data instanceof SimpleVerticalListData) {
                // A group that is already built is kept as is, with the pending title placed
                // directly before it, and the pending title is then cleared.
                if (titleTemp != null) {
                    newData.add(titleTemp);
                }
                newData.add(data);
                titleTemp = null;
            } else {
                // Non-text rows are grouped only while a title is pending; otherwise they pass
                // straight through.
                if (titleTemp != null) {
                    dataList.add(data);
                } else {
                    newData.add(data);
                }
            }
        }
        // Flushes the last group at the end; a trailing title with no rows after it is dropped.
        if (titleTemp != null && dataList.size() > 0) {
            newData.add(titleTemp);
            SimpleVerticalListData groupListData = buildGroupData();
            groupListData.setGroupList(dataList);
            newData.add(groupListData);
            dataList.clear();
        }

        return newData;
    }

    /**
     * 加载设备信息
     * @param allData 数据列表
     * @param dev 设备对象
     * @return 返回组信息, 以便添加新的子项
     */
    protected SimpleVerticalListData loadCommDevInfoItems(@NonNull List<BaseHolderData> allData,
                                                          @NonNull BaseDev dev) {
        allData.addAll(buildCommDevInfoItems(dev));
        // The cast depends on buildCommDevInfoItems ending with a group; this class's override
        // always adds its group last.
        return (SimpleVerticalListData) allData.get(allData.size() - 1);
    }

    /**
     * 构建分组的数据
     * @return 返回数据对象
     */
    protected SimpleVerticalListData buildGroupData() {
        SimpleVerticalListData data = new SimpleVerticalListData();
        // Each call makes a new group whose background colour comes from the theme attribute
        // CustomTheme_color_text_set, with 16dp vertical padding between children.
        int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, -1);
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        decoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));
        data.mBackgroundColor = color;
        data.mItemDecoration = decoration;
        return data;
    }

    @Override
    public SimpleNextData buildNextItem(@NonNull String title, String desc,
                                        View.OnClickListener click) {
        // Returns the parent's item unchanged; the enhanced type comes from createSimpleNextData.
        return super.buildNextItem(title, desc, click);
    }

    @Override
    protected SimpleNextData createSimpleNextData() {
        // Factory hook, so next items that the parent builds are created as SimpleNextEnhData.
        return new SimpleNextEnhData();
    }

    @Override
    @Deprecated
    protected SimpleExpandData buildExpandItem(@NonNull String title,
                                               boolean enableExpand,
                                               IItemClickListener<BaseHolderData> click,
                                               IItemClickListener<SimpleExpChildData> childClick,
                                               SimpleExpChildData... datas) {
        return super.buildExpandItem(title, enableExpand, click, childClick, datas);
    }

    @Override
    @Deprecated
    protected SimpleExpChildData buildExpChildItem(@NonNull String title,
                                                   String desc, boolean checked) {
        return super.buildExpChildItem(title, desc, checked);
    }


    @Override
    protected SimpleCheckData buildCheckItem(@NonNull String title, String desc, boolean checkable,
                                             View.OnClickListener click) {
        // Wraps the parent's check item in the enhanced type.
        return new SimpleCheckEnhData(super.buildCheckItem(title, desc, checkable, click));

    }

    /**
     * Builds a bare item with no click handler in hook style, suited to the lists passed to
     * showSelectPage.
     */
    public SimpleCheckEnhData buildSelectItem(@NonNull String title, String desc,
                                              boolean select) {
        SimpleCheckEnhData checkEnhData = new SimpleCheckEnhData();
        checkEnhData.title = title;
        checkEnhData.desc = desc;
        checkEnhData.checked = select;
        checkEnhData.mHookStyle = true;

        return checkEnhData;
    }

    @NonNull
    @Override
    protected List<BaseHolderData> buildCommDevInfoItems(@NonNull BaseDev dev) {
        // Produces a title followed by one group holding the device-info and check-upgrade rows.
        // Each row is added only when its builder returns non-null, and the group is added even if
        // it is empty.
        List<BaseHolderData> items = new ArrayList<>(4);

        items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_dev_info), null, null));

        SimpleVerticalListData vData = buildGroupData();
        SimpleNextData nextData;
        if ((nextData = buildCommDeviceInfoItem(null)) != null) {
            vData.addChildData(nextData);
        }
        if ((nextData = buildCommCheckUpgradeItem(dev)) != null) {
            vData.addChildData(nextData);
        }
        items.add(vData);

        return items;
    }


    /**
     * 选择项回调
     */
    public interface OnCheckedItemListener {
        void onChecked(@NonNull SimpleCheckEnhData data);
    }

    public void showSelectPage(String title, OnCheckedItemListener checkedItemListener,
                               List<SimpleCheckEnhData> items) {
        // Delegates to the pick page, which receives the listener and items as given.
        CmpgDeviceSettingPickItemFragment.showThisPage(mBaseFragment, title,
                checkedItemListener, items);
    }

    protected void showChoseItemDialog(String title, String[] items, String currItem,
                                       OnSelectItemListener<String> callback) {
        // Builds a single-column wheel dialog with currItem preselected.
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(title, null);
        // 2: 滚轮项类型
        WheelDialogFragment.Item dialogItem = WheelDialogFragment.buildItem(2);
        dialogItem.addDataSource(items).currentValue(currItem);
        dialogFragment.addItems(dialogItem);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the selection is read back using the same
                // key 2 that created the item. The index and value go to the callback, which may
                // be null.
                dialogFragment.dismiss();
                String selVal = dialogFragment.getSelectedValue(2);
                int selIdx = dialogFragment.getSelectedIndex(2);
                if (callback != null) {
                    callback.onSelectItem(selIdx, selVal);
                }
            }
        });
        dialogFragment.setNegativeMsg(R.string.common_cancel);
        dialogFragment.show(mBaseFragment);
    }

    @Override
    protected SeekBarChoseData buildCommRingItem(String title, int val, int max,
                                                 View.OnClickListener click,
                                                 SeekBarChoseData.OnSeekBarListener seekBarListener) {
        SeekBarChoseData choseData = super.buildCommRingItem(title, val, max, click, seekBarListener);
        // Wraps the parent's seek bar item in the enhanced type.
        return new SeekBarChoseEnhData(choseData);
    }
}
