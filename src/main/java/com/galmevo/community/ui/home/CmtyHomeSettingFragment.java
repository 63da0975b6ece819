/*
 * Builds the home settings page as two list groups, settings first and menu entries second, and
 * rebuilds both from current stored values each time refreshPageUi runs. Each settings row reads
 * its current value when it is built; clicking it writes the new value and calls refreshPageUi so
 * the rows come back with the new text. Subclasses can override refreshSettingItems or the build
 * methods, and a build method that returns null leaves its row out. The menu group holds account
 * management, then one row per menu from MenuMediator, then about.
 */
package com.galmevo.community.ui.home;

import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.ui.menu.CmtyAccountManageFragment;
import com.galmevo.decouple.menu.MenuItemData;
import com.galmevo.decouple.menu.MenuMediator;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭的设置页面: 一组设置项(由 {@link #refreshSettingItems()} 生成, 子类可以重建),
 * 之后是各模块的菜单入口和关于入口
 */
public class CmtyHomeSettingFragment extends BaseListFragment {
    /** 设置项分组, 子类在 {@link #refreshSettingItems()} 中填写其 mGroupList */
    protected SimpleVerticalListData mSettingItem = new SimpleVerticalListData();
    /** 菜单与关于分组 */
    private SimpleVerticalListData mMenuItem = new SimpleVerticalListData();

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.bsvw_menu_setting));
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Both groups are refilled before being handed to updateListDatas, so the list always
        // shows freshly built rows.
        refreshSettingItems();
        refreshMenuItems();
        // The order of the adds puts the settings group above the menu group.
        List<BaseHolderData> datas = new ArrayList<>(2);
        datas.add(mSettingItem);
        datas.add(mMenuItem);
        updateListDatas(datas);
    }

    /**
     * 生成设置项到 mSettingItem.mGroupList
     */
    protected void refreshSettingItems() {
        List<BaseHolderData> groups = new ArrayList<>();
        groups.add(buildCheckItem(ThemeManager.getString(R.string.bsvw_dev_use_org_name),
                ThemeManager.getString(R.string.bsvw_dev_use_org_name_desc),
                ShareData.sUserConfigHelper.getOrgNameEnable(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the CheckBox's checked state; a click coming from a view that is
                        // not a CheckBox stores false.
                        ShareData.sUserConfigHelper.setOrgNameEnable(
                                v instanceof android.widget.CheckBox && ((android.widget.CheckBox) v).isChecked());
                    }
                }));
        // Optional rows are added only when their builder returns non-null; buildThemeModeItem
        // returns null when fewer than two themes are supported.
        addIfNotNull(groups, buildTempUnitItem());
        addIfNotNull(groups, buildLanguageItem());
        addIfNotNull(groups, buildThemeModeItem());
        // Adds the network status row and, because the argument is true, the diagnostic log
        // switch.
        groups.addAll(buildNetworkDetectItems(true));
        // The list is replaced rather than appended to, so rows never pile up across refreshes.
        mSettingItem.mGroupList = groups;
    }

    private static void addIfNotNull(List<BaseHolderData> list, @Nullable BaseHolderData data) {
        if (data != null) {
            list.add(data);
        }
    }

    /**
     * 账号管理, 模块注册的菜单入口, 最后是关于
     */
    private void refreshMenuItems() {
        List<BaseHolderData> menus = new ArrayList<>();
        SimpleNextData account = new SimpleNextEnhData();
        account.title = ThemeManager.getString(R.string.cmty_account_manage);
        account.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                CmtyAccountManageFragment.showThisPage(getContext());
            }
        };
        menus.add(account);
        // Adds one row per registered menu; the final loop variable lets each click open its own
        // menu's page.
        for (final MenuItemData menu : MenuMediator.buildMenuDatas()) {
            SimpleNextData item = new SimpleNextEnhData();
            item.title = menu.mMenuDesc;
            item.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData data) {
                    // Opens the menu's fragment class with no extras.
                    SimpleActivity.startFragment(getContext(), menu.mPage, null);
                }
            };
            menus.add(item);
        }
        SimpleNextData about = new SimpleNextEnhData();
        about.title = ThemeManager.getString(R.string.bsvw_about_about_us);
        about.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                UiShareData.sCmpgManager.gotoAboutPage(getContext(), null);
            }
        };
        menus.add(about);
        mMenuItem.mGroupList = menus;
    }

    /**
     * 开关设置项
     * @param title 标题
     * @param desc 描述, 可为空
     * @param checked 当前是否打开
     * @param listener 点击开关后的处理, 参数为开关控件(CheckBox)
     */
    protected SimpleCheckData buildCheckItem(CharSequence title, @Nullable CharSequence desc,
                                             boolean checked, View.OnClickListener listener) {
        SimpleCheckData data = new SimpleCheckData();
        data.title = title;
        data.desc = desc;
        data.checked = checked;
        data.checkListener = listener;
        return data;
    }

    /**
     * 温度单位设置项: 点击在摄氏与华氏之间切换
     */
    @Nullable
    protected SimpleNextData buildTempUnitItem() {
        SimpleNextData data = new SimpleNextData();
        data.title = ThemeManager.getString(R.string.cmty_setting_temp_unit);
        // The unit is captured when the row is built and the click switches away from it; this
        // stays correct because refreshPageUi rebuilds the row after each click. If Fahrenheit is
        // stored, the row shows Fahrenheit and a click stores Celsius; any other stored value
        // shows Celsius and a click stores Fahrenheit.
        final boolean fah = ShareData.sUserConfigHelper.getTempUnit() == UserConfigHelper.TempUnit.TEMP_UNIT_FAH;
        data.rightDesc = ThemeManager.getString(fah ? R.string.cmty_setting_temp_fah : R.string.cmty_setting_temp_cen);
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData d) {
                ShareData.sUserConfigHelper.setTempUnit(fah ? UserConfigHelper.TempUnit.TEMP_UNIT_CEN
                        : UserConfigHelper.TempUnit.TEMP_UNIT_FAH);
                refreshPageUi();
            }
        };
        return data;
    }

    /**
     * 语言设置项: 点击在中文与英文之间切换
     */
    @Nullable
    protected SimpleNextData buildLanguageItem() {
        SimpleNextData data = new SimpleNextData();
        data.title = ThemeManager.getString(R.string.cmty_setting_language);
        // A language that is not Chinese is shown as English, and a click switches it to Chinese;
        // from Chinese a click switches to English.
        final boolean zh = ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH);
        data.rightDesc = ThemeManager.getString(zh ? R.string.cmty_setting_language_zh : R.string.cmty_setting_language_en);
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData d) {
                ShareData.sLanguageManager.setCurLanguage(zh ? LanguageManager.LanguageId.LANG_EN
                        : LanguageManager.LanguageId.LANG_ZH);
                refreshPageUi();
            }
        };
        return data;
    }

    /**
     * 主题模式设置项: 应用支持多个主题时, 点击切换到下一个支持的主题
     */
    @Nullable
    protected SimpleNextData buildThemeModeItem() {
        final List<WuThemeStyle> styles = UiShareData.sThemeManager.getSupportThemeStyles();
        // With a null list or only one style there is nothing to switch to, so the row is left
        // out.
        if (styles == null || styles.size() < 2) {
            return null;
        }
        final WuThemeStyle cur = UiShareData.sThemeManager.getWuTheme();
        SimpleNextData data = new SimpleNextData();
        data.title = ThemeManager.getString(R.string.cmty_setting_theme);
        // The label only tells deep themes from the rest, so with three or more styles two of them
        // can show the same text.
        data.rightDesc = ThemeManager.getString(cur.isDeep() ? R.string.cmty_setting_theme_dark
                : R.string.cmty_setting_theme_light);
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData d) {
                // Steps to the next style and wraps around. With styles [A, B, C] and current B,
                // idx is 1 and (1 + 1) % 3 picks C; from C, idx 2 gives 0 and picks A. If the
                // current style is not in the list, idx is -1 and the first style is picked.
                int idx = styles.indexOf(cur);
                UiShareData.sThemeManager.changeTheme(styles.get((idx + 1) % styles.size()));
                refreshPageUi();
            }
        };
        return data;
    }

    /**
     * 网络检测设置项: 当前网络状态(点击重新检测), 以及可选的网络诊断日志开关
     * @param withDetectLog 是否包含网络诊断日志开关
     */
    protected List<BaseHolderData> buildNetworkDetectItems(boolean withDetectLog) {
        List<BaseHolderData> items = new ArrayList<>();
        SimpleNextData net = new SimpleNextData();
        net.title = ThemeManager.getString(R.string.cmty_setting_network);
        // The network state is read once, when the row is built; clicking the row just rebuilds
        // the page, which reads it again.
        net.rightDesc = ThemeManager.getString(netStateDesc(SysUtils.Net.getNetState()));
        net.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData d) {
                refreshPageUi();
            }
        };
        items.add(net);
        if (withDetectLog) {
            // This switch has no description text.
            items.add(buildCheckItem(ThemeManager.getString(R.string.cmty_setting_network_log), null,
                    ShareData.sUserConfigHelper.getDetectEnable(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareData.sUserConfigHelper.setDetectEnable(
                                    v instanceof android.widget.CheckBox && ((android.widget.CheckBox) v).isChecked());
                        }
                    }));
        }
        return items;
    }

    private static int netStateDesc(NetUtil.NetState state) {
        // A null state is shown as having no network.
        if (state == null) {
            return R.string.cmty_setting_network_none;
        }
        // Wi-Fi and the 2G, 3G and 4G mobile states get their own text; any other state falls to
        // the no-network text.
        switch (state) {
            case WIFI:
                return R.string.cmty_setting_network_wifi;
            case M_2G:
            case M_3G:
            case M_4G:
                return R.string.cmty_setting_network_mobile;
            default:
                return R.string.cmty_setting_network_none;
        }
    }
}
