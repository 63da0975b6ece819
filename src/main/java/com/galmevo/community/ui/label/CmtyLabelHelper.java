/*
 * Static helpers for the label screens: they map the label type codes to a display title and a
 * DevAppliType, turn a device type bitmask into a set of bit indices, and sort group, device and
 * child lists in place. They also build the themed container for a label's group list and choose
 * between two page variants using the theme's new-UI flag. Each sort method first orders the outer
 * list and then the items inside each group or branch, so one call leaves the whole tree ordered.
 * No state is kept between calls.
 */
package com.galmevo.community.ui.label;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.ui.data.CmtyDevCtrlChildData;
import com.galmevo.community.ui.data.CmtyDevCtrlGroupData;
import com.galmevo.community.ui.data.CmtyDevSeltChildData;
import com.galmevo.community.ui.data.CmtyDevSeltGroupData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleExpVerticalListData;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Has only static members and no instances are created here; callers use the methods directly.
 */
public final class CmtyLabelHelper {

    /**
     * Label type codes read by parseLabelType and parseLabelAppliType; any other value falls into
     * their default branches.
     */
    public static final int TYPE_LABEL_CUSTOM = 0;
    public static final int TYPE_LABEL_TEMP = 1;
    public static final int TYPE_LABEL_DEFENCE = 2;
    public static final int TYPE_LABEL_LIGHT = 3;
    public static final int TYPE_LABEL_OTHER = 4;



    /**
     * 获取标签类型对应的名称
     */
    public static String parseLabelType(int type) {
        String title = "";
        switch (type) {
            case TYPE_LABEL_CUSTOM :
                title = ThemeManager.getString(R.string.cmty_tab_label);
                break;
            case TYPE_LABEL_TEMP :
                title = ThemeManager.getString(R.string.cmty_label_default_temp);
                break;
            case TYPE_LABEL_DEFENCE :
                title = ThemeManager.getString(R.string.cmty_label_default_defence);
                break;
            case TYPE_LABEL_LIGHT :
                title = ThemeManager.getString(R.string.cmty_label_default_light);
                break;
            case TYPE_LABEL_OTHER :
                title = ThemeManager.getString(R.string.cmty_label_default_other);
                break;
            // Unknown type values fall back to the same title as TYPE_LABEL_CUSTOM.
            default :
                title = ThemeManager.getString(R.string.cmty_tab_label);
                break;
        }
        return title;
    }

    /**
     * 根据设备类型获取设备类型图片
     */
    static EnhBitSet parseDevAttr(int typeMask, boolean isSelectDev){
        // Each flag in typeMask is tested on its own and adds its indices to one shared set, so
        // flags that overlap just set the same index again; with isSelectDev false a mask of 0x3
        // yields indices 13 and 12, while with true it yields only 14 and 15.
        EnhBitSet typeImgs = new EnhBitSet();
        if ((typeMask & 0x1) != 0) {
            if (isSelectDev) {
                typeImgs.set(14);
                typeImgs.set(15);
            } else {
                typeImgs.set(13);
            }
        }

        // Flags 0x1 and 0x2 give the same indices in selection mode and differ only outside it.
        if ((typeMask & 0x2) != 0) {
            if (isSelectDev) {
                typeImgs.set(14);
                typeImgs.set(15);
            } else {
                typeImgs.set(12);
            }
        }

        if ((typeMask & 0x4) != 0) {
            if (isSelectDev) {
                typeImgs.set(8);
                typeImgs.set(9);
            } else {
                typeImgs.set(7);
            }
        }

        if ((typeMask & 0x8) != 0) {
            if (isSelectDev) {
                typeImgs.set(8);
                typeImgs.set(9);
            } else {
                typeImgs.set(6);
            }
        }

        // 0x8000 only counts outside selection mode, while 0x40, 0x80 and 0x100 below only count
        // inside it, so a mask of 0x8040 gives index 16 when isSelectDev is false and index 17
        // when it is true.
        if ((typeMask & 0x8000) != 0 && !isSelectDev) {
            typeImgs.set(16);
        }

        if ((typeMask & 0x1000) != 0) {
            if (isSelectDev) {
                typeImgs.set(14);
                typeImgs.set(15);
            } else {
                typeImgs.set(15);
            }
        }

        if ((typeMask & 0x2000) != 0) {
            if (isSelectDev) {
                typeImgs.set(14);
                typeImgs.set(15);
            } else {
                typeImgs.set(14);
            }
        }

        // 0x4000 sets 14 and 15 whatever isSelectDev is.
        if ((typeMask & 0x4000) != 0) {
            typeImgs.set(14);
            typeImgs.set(15);
        }

        if ((typeMask & 0x40) != 0 && isSelectDev) {
            typeImgs.set(17);
        }

        if ((typeMask & 0x80) != 0 && isSelectDev) {
            typeImgs.set(20);
        }

        if ((typeMask & 0x100) != 0 && isSelectDev) {
            typeImgs.set(1);
        }
        // A mask with none of the tested flags returns an empty set.
        return typeImgs;
    }

    /**
     * @return 标签类型对应的设备应用类型
     */
    public static DevAppliType parseLabelAppliType(int type) {
        // Starts as NONE, so TYPE_LABEL_CUSTOM and unknown types both return NONE.
        DevAppliType appliType = DevAppliType.NONE;
        switch (type) {
            case TYPE_LABEL_CUSTOM:
                break;
            case TYPE_LABEL_TEMP:
                appliType = DevAppliType.TEMP_CONTROL;
                break;
            case TYPE_LABEL_DEFENCE:
                appliType = DevAppliType.SECURITY;
                break;
            case TYPE_LABEL_LIGHT:
                appliType = DevAppliType.LIGHTING;
                break;
            case TYPE_LABEL_OTHER:
                appliType = DevAppliType.APPLIANCE;
                break;
            default:
                break;
        }
        return appliType;
    }


    /**
     * 按照标题对区域分组排序
     */
    static void sortLabelGroupCtrlGroup(@NonNull List<CmtyDevCtrlGroupData> list) {
        // Groups are ordered by title text through SysUtils.Text.compareTo before their children
        // are reordered.
        Collections.sort(list, new Comparator<CmtyDevCtrlGroupData>() {
            @Override
            public int compare(CmtyDevCtrlGroupData lhs,CmtyDevCtrlGroupData rhs) {
                return SysUtils.Text.compareTo(lhs.title, rhs.title);
            }
        });

        sortCtrlChildItemByOnline(list);
    }

    /**
     * 按照设备数量排序区域设备列表数据, 将设备最多排在最前
     */
    static void sortLabelDevCtrlGroup(@NonNull List<CmtyDevCtrlGroupData> list) {
        Collections.sort(list, new Comparator<CmtyDevCtrlGroupData>() {
            @Override
            public int compare(CmtyDevCtrlGroupData lhs,CmtyDevCtrlGroupData rhs) {
                // Groups with more children come first: for lhs with 2 children and rhs with 5,
                // rSize - lSize is 3, so the 5-child group moves ahead.
                int lSize = lhs.getChildCount();
                int rSize = rhs.getChildCount();
                // 都没有子节点, 在比较哪个区域在线
                // 一个在线一个离线, 在线优先
                if (lSize == 0 && rSize == 0) {
                    if (lhs.online && rhs.online) {
                        return 0;
                    }

                    if (!lhs.online && !rhs.online) {
                        return 0;
                    }

                    return lhs.online ? -1 : 1;
                }

                // When at least one group has children, online state is ignored: counts 0 and 3
                // give 3, so the non-empty group goes first even if it is offline.
                return rSize - lSize;
            }
        });

        // Child rows are reordered after the groups, inside each group.
        sortCtrlChildItemByOnline(list);
    }


    /**
     * 线上设备排序 在线优先
     */
    private static void sortCtrlChildItemByOnline(@NonNull List<CmtyDevCtrlGroupData> list) {
        // Online children come before offline ones and each side is ordered by title, so online B,
        // offline A, online A becomes online A, online B, offline A.
        List<BaseHolderData> childList;
        for (CmtyDevCtrlGroupData cmtyDevCtrlGroupData : list) {
            // Empty groups are skipped, so getChildList is only read for groups that have
            // children.
            if (!cmtyDevCtrlGroupData.isChildEmpty()) {
                childList = cmtyDevCtrlGroupData.getChildList();
                Collections.sort(childList, new Comparator<BaseHolderData>() {
                    @Override
                    public int compare(BaseHolderData lhs, BaseHolderData rhs) {
                        if (lhs instanceof CmtyDevCtrlChildData && rhs instanceof CmtyDevCtrlChildData) {
                            CmtyDevCtrlChildData l = (CmtyDevCtrlChildData) lhs;
                            CmtyDevCtrlChildData r = (CmtyDevCtrlChildData) rhs;
                            if (l.online && r.online) {
                                return SysUtils.Text.compareTo(l.title, r.title);
                            }

                            if (!l.online && !r.online) {
                                return SysUtils.Text.compareTo(l.title, r.title);
                            }

                            return l.online ? -1 : 1;
                        }
                        // Rows that are not both CmtyDevCtrlChildData are not compared by content;
                        // lhs is reported as the greater one.
                        return 1;
                    }
                });
                // The sorted list is written back through setChildList, so the group gets the new
                // order whether or not getChildList returned its own list.
                cmtyDevCtrlGroupData.setChildList(childList);
            }
        }
    }



    /**
     * 按照设备数量和在线状态排序区域设备列表数据
     */
    static void sortLabelDevSeltGroup(@NonNull List<CmtyDevSeltGroupData> list) {
        // Same ordering as sortLabelDevCtrlGroup, applied to selection groups: child count
        // descending, and for two empty groups the online one first.
        Collections.sort(list, new Comparator<CmtyDevSeltGroupData>() {
            @Override
            public int compare(CmtyDevSeltGroupData lhs, CmtyDevSeltGroupData rhs) {
                int lSize = lhs.getChildCount();
                int rSize = rhs.getChildCount();
                // 都没有子节点, 在比较哪个区域在线
                // 一个在线一个离线, 在线优先
                if (lSize == 0 && rSize == 0) {
                    if (lhs.online && rhs.online) {
                        return 0;
                    }

                    if (!lhs.online && !rhs.online) {
                        return 0;
                    }

                    return lhs.online ? -1 : 1;
                }

                return rSize - lSize;
            }
        });
        sortSeltChildItemByOnline(list);
    }

    /**
     * 按照在线状态排序
     */
    private static void sortSeltChildItemByOnline(@NonNull List<CmtyDevSeltGroupData> list) {
        // Mirrors sortCtrlChildItemByOnline but compares CmtyDevSeltChildData rows.
        List<BaseHolderData> childList;

        for (CmtyDevSeltGroupData cmtyDevCtrlGroupData : list) {
            if (!cmtyDevCtrlGroupData.isChildEmpty()) {
                childList = cmtyDevCtrlGroupData.getChildList();
                Collections.sort(childList, new Comparator<BaseHolderData>() {
                    @Override
                    public int compare(BaseHolderData lhs, BaseHolderData rhs) {
                        if (lhs instanceof CmtyDevSeltChildData && rhs instanceof CmtyDevSeltChildData) {
                            CmtyDevSeltChildData l = (CmtyDevSeltChildData) lhs;
                            CmtyDevSeltChildData r = (CmtyDevSeltChildData) rhs;
                            if (l.online && r.online) {
                                return SysUtils.Text.compareTo(l.title, r.title);
                            }

                            if (!l.online && !r.online) {
                                return SysUtils.Text.compareTo(l.title, r.title);
                            }

                            return l.online ? -1 : 1;
                        }
                        return 1;
                    }
                });
                cmtyDevCtrlGroupData.setChildList(childList);
            }
        }
    }

    /**
     * 按照在线状态和设备数量以及名称对设备列表进行排序
     */
    static void sortLabelDevs(List<BaseDev> devList) {
        // Shared by both passes: it orders plain devices in the top-level sort and then the
        // children of every BranchDev, so both levels put online before offline and then sort by
        // the name from UiUtils.Dev.getDevName.
        final Comparator<BaseDev> devComparator = new Comparator<BaseDev>() {
            @Override
            public int compare(BaseDev lhs, BaseDev rhs) {
                boolean lOnline = lhs.isOnline();
                boolean rOnline = rhs.isOnline();

                if ((lOnline && rOnline) || (!lOnline && !rOnline)) {
                    String lName = UiUtils.Dev.getDevName(lhs);
                    String rName = UiUtils.Dev.getDevName(rhs);
                    return SysUtils.Text.compareTo(lName, rName);
                }

                return lOnline ? -1 : 1;
            }
        };

        // Every BranchDev goes ahead of plain devices; among branches the larger getDevSize leads,
        // so sizes 3 and 5 give 5 - 3 = 2 and the 5-device branch comes first.
        Collections.sort(devList, new Comparator<BaseDev>() {
            @Override
            public int compare(BaseDev lhs, BaseDev rhs) {
                boolean lhsBranch = lhs instanceof BranchDev;
                boolean rhsBranch = rhs instanceof BranchDev;

                if (lhsBranch && rhsBranch) {
                    return ((BranchDev) rhs).getDevSize() - ((BranchDev) lhs).getDevSize();
                }

                if (lhsBranch || rhsBranch) {
                    return lhsBranch ? -1 : 1;
                }

                return devComparator.compare(lhs, rhs);
            }
        });

        BranchDev parentDev;
        // Once the top-level order is fixed, each branch sorts its own children with the same
        // online-then-name rule.
        for (BaseDev baseDev : devList) {
            if (baseDev instanceof BranchDev) {
                parentDev = (BranchDev) baseDev;
                parentDev.sortChildDevs(devComparator);
            }
        }
    }

    /**
     * 创建标签的GroupData
     * @param groupList 标签已经包含的设备
     * @return 群组数据
     */
    static SimpleExpVerticalListData createLabelGroupData(Context context, List<BaseHolderData> groupList) {
        // Only display fields are filled; groupList is kept as the same reference, so later
        // changes to that list show up in the result.
        SimpleExpVerticalListData result = new SimpleExpVerticalListData();

        // 分割线
        SimpleItemDecoration itemDecorationV2 = new SimpleItemDecoration(context);
        itemDecorationV2.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_8));

        result.mBackgroundColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_13, Color.WHITE);
        result.mShadowColor = BsvwThemeProvider.getProvider().getMainColorShadowColor();
        result.mItemDecoration = itemDecorationV2;
        result.mHorMargin = ThemeManager.getDimens(R.dimen.dp_16);
        result.mGroupList = groupList;

        return result;
    }


    /**
     * 显示标签控制页面
     * @param fragment 碎片
     * @param labelId 标签id
     * @param labelType 标签类型
     */
    public static void showLabelDevControlPage(@NonNull BaseFragment fragment, int labelId, int labelType) {
        // Both variants receive the same id and type; the choice depends only on the theme
        // manager's new-UI flag at the moment of the call.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            CmtyLabel60ControlFragment.showThisPage(fragment, labelId, labelType);
        } else {
            CmtyLabelDevControlFragment.showThisPage(fragment, labelId, labelType);
        }
    }


    /**
     * 显示标签设备选择页面
     * @param fragment 碎片
     * @param labelId 标签id
     * @param labelName 标签名称
     */
    static void showLabelDevSelectPage(@NonNull BaseFragment fragment, int labelId, String labelName) {
        // Same variant choice as showLabelDevControlPage, passing the id and the entered name.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            CmtyLabel60SelectFragment.showThisPage(fragment, labelId, labelName);
        } else {
            CmtyLabelDevSelectFragment.showThisPage(fragment, labelId, labelName);
        }
    }
}
