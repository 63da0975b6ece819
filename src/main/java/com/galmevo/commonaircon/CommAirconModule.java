/*
 * Registers the common air conditioner module with the host module system and builds its settings
 * rows and room readouts. init calls the native module initializer and collects JNI copy info for
 * ten data classes, which getJniClass hands back. The native declarations reach the native library
 * for IR matching, key learning, smart temperature, temperature curve and child lock control. The
 * static builders read the ClibCmacInfo snapshot from an ICommonAirconCtrl and turn it into list
 * rows in two styles: "60" rows that open a select page or fragment, and expandable or checkbox
 * rows. Each builder returns null when a feature is switched off, unsupported or lacks data, so
 * callers must skip null rows. The span helpers put theme-tinted icons before room temperature and
 * humidity text.
 */
package com.galmevo.commonaircon;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.data.ClibCmac24HourRecord;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.commonaircon.data.ClibCmacIrtBrands;
import com.galmevo.commonaircon.data.ClibCmacIrtMatchItem;
import com.galmevo.commonaircon.data.ClibCmacIrtTryItem;
import com.galmevo.commonaircon.data.ClibCmacPair;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.commonaircon.data.ClibCmacSTCPoint;
import com.galmevo.commonaircon.ui.CmacSmartTemp60Fragment;
import com.galmevo.commonaircon.ui.CmacSmartTempFragment;
import com.galmevo.commonaircon.ui.CmacTempCurve60Fragment;
import com.galmevo.commonaircon.ui.CmacTempCurveFragment;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleExpChildData;
import com.galmevo.view.recyview.data.SimpleExpandData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.span.VerticalImageSpan;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the ModuleInterface lifecycle, only init, getJniClass and moduleName do work here; run,
 * release and procCompatible have empty bodies.
 */
public class CommAirconModule implements ModuleInterface {
    /**
     * Identifier returned by moduleName.
     */
    private static final String NAME = "module_comm_aircon";

    /** JNI 类拷贝信息列表 */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public int init() {
        // The native return value is not checked; init reports 0 whatever it returns.
        jniInitModule();
        // Copy info is added in a fixed order (info, 24-hour record, SCT, STC, STC point, pair, IR
        // key, brands, match item, try item), and getJniClass exposes the list in that order.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmac24HourRecord.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacSCT.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacSTC.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacSTCPoint.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacPair.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacIrKey.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacIrtBrands.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacIrtMatchItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacIrtTryItem.class));
        return 0;
    }

    @Override
    public void run() {

    }

    @Override
    public void release() {

    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // Returns the field itself, so changes the caller makes to the list reach this module's
        // list.
        return mClassCopyInfos;
    }

    @Override
    public void procCompatible(String oldResName) {
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    /** JNI：初始化本地库 */
    private static native int jniInitModule();
    /** JNI：获取匹配状态 */
    public static native int jniGetCmacMatchStat(@NonNull ClibCmacPair pair, String devId, int handle);
    public static native int jniCmacStartIrtMatch(byte type, String devId);
    /** JNI：开始匹配 */
    public static native int jniCmacMatchStart(int handle);
    /** JNI：停止匹配 */
    public static native int jniCmacMatchStop(int handle);
    /** JNI：检索支持品牌 */
    public static native int jniCmacQueryBrandList(byte type);
    /** JNI：获取品牌列表 */
    public static native int jniCmacGetBrandList(String devId, ClibCmacIrtBrands brands);
    /** JNI：尝试测试 */
    public static native int jniCmacIrtKeyTry(int type, int key);
    /** JNI：停止尝试测试 */
    public static native int jniCmacIrtKeyStop(int type);
    /** JNI：按键学习 */
    public static native int jniCmacIrtLearn(int type, int key, @NonNull String name);
    /** JNI：保存按键 */
    public static native int jniCmacIrtSave(int type, int key, @NonNull String name);
    /** JNI：删除按键 */
    public static native int jniCmacIrtKeyDelete(int type, int key);
    /** JNI：获取匹配步骤 */
    public static native ClibCmacIrtMatchItem[] jniCmacGetMatchStep(String devId);
    /** JNI：请求智温控制 */
    public static native int jniCtrlSmartTemp(int type, boolean wire, String devId, ClibCmacSCT sctInfo);
    /** JNI：请求温控曲线控制 */
    public static native int jniCtrlTempCurve(int type, boolean wire, String devId, ClibCmacSTC stcInfo);
    /** JNI：请求儿童锁控制 */
    public static native int jniCtrlChildLockStat(int type, boolean wire, byte mode);

    /**
     * 生成儿童锁条目信息
     */
    public static SimpleNextData build60ChildLockItem(final Default60DevSettingImpl defaultDevSetting,
                                               @NonNull final ICommonAirconCtrl commonAirconCtrl) {
        // When the app config turns child lock off, no row is built for any device.
        if (!ShareData.sAppConfigHelper.getChildLockSupport()) {
            return null;
        }

        final ClibCmacInfo clibCmacInfo = commonAirconCtrl.getCmacInfo();
        // Mode 0, 1 and 2 map to the off, all and power short strings; any other value leaves
        // descShort null, so the row shows no description.
        final byte         mode = clibCmacInfo == null ? 0 : clibCmacInfo.getChildLockMode();
        String descShort = null;
        if (mode == 0) {
            descShort = ThemeManager.getString(R.string.cmac_childlock_desp_short_off);
        } else if (mode == 1) {
            descShort = ThemeManager.getString(R.string.cmac_childlock_desp_short_all);
        } else if (mode == 2) {
            descShort = ThemeManager.getString(R.string.cmac_childlock_desp_short_power);
        }

        // A null info or a device that does not report child lock support yields no row, even
        // though a mode was worked out above.
        if (clibCmacInfo != null && clibCmacInfo.isSupportChildLock()) {
            // The listener captures the mode read at build time, so the select page preselects
            // that value until the row is built again.
            return defaultDevSetting.buildNextItem(ThemeManager.getString(R.string.cmac_childlock_title), descShort, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users below ADMIN level get no page; the tap is ignored.
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        return;
                    }
                    List<SimpleCheckEnhData> modeItems = new ArrayList<>();
                    // Items are added in the order off, all, power, and the item whose mode equals
                    // the captured mode is marked checked.
                    modeItems.add(defaultDevSetting.buildSelectItem(
                            ThemeManager.getString(R.string.cmac_childlock_desp_short_off),
                            ThemeManager.getString(R.string.cmac_childlock_desp_off),
                            mode == 0));
                    modeItems.add(defaultDevSetting.buildSelectItem(
                            ThemeManager.getString(R.string.cmac_childlock_desp_short_all),
                            ThemeManager.getString(R.string.cmac_childlock_desp_all),
                            mode == 1));
                    modeItems.add(defaultDevSetting.buildSelectItem(
                            ThemeManager.getString(R.string.cmac_childlock_desp_short_power),
                            ThemeManager.getString(R.string.cmac_childlock_desp_power),
                            mode == 2));
                    defaultDevSetting.showSelectPage(ThemeManager.getString(R.string.cmac_childlock_title), new Default60DevSettingImpl.OnCheckedItemListener() {
                        @Override
                        public void onChecked(@NonNull SimpleCheckEnhData data) {
                            byte mode = 0;
                            // The chosen mode is recovered by comparing the item title with the
                            // same localized short strings used to build the items, so both sides
                            // must keep the same resources; an unmatched title falls back to 0
                            // (off).
                            if (ThemeManager.getString(R.string.cmac_childlock_desp_short_off).equals(data.title)) {
                                mode = 0;
                            } else if (ThemeManager.getString(R.string.cmac_childlock_desp_short_all).equals(data.title)) {
                                mode = 1;
                            } else if (ThemeManager.getString(R.string.cmac_childlock_desp_short_power).equals(data.title)) {
                                mode = 2;
                            }
                            // Only a return code of 0 updates the cached mode and refreshes the
                            // UI; on any other code local state is left as is, and the code is
                            // logged either way.
                            int retCode = commonAirconCtrl.ctrlChildLock(mode);
                            if (retCode == 0) {
                                clibCmacInfo.setChildLockMode(mode);
                                defaultDevSetting.refreshThisDataUi();
                            }
                            Log.Tools.i("control child lock,result : " + retCode);
                        }
                    }, modeItems);
                }
            });
        } else {
            return null;
        }
    }

    /**
     * 生成儿童锁条目信息
     */
    public static SimpleExpandData buildChildLockItem(final DefaultDevSettingImpl defaultDevSetting,
                                               final boolean simpleUi, final IItemClickListener<BaseHolderData> itemListener,
                                               @NonNull final ICommonAirconCtrl commonAirconCtrl) {
        // Same app-wide switch as the 60 variant: no row when child lock is off.
        if (!ShareData.sAppConfigHelper.getChildLockSupport()) {
            return null;
        }

        final ClibCmacInfo clibCmacInfo = commonAirconCtrl.getCmacInfo();
        if (clibCmacInfo != null && clibCmacInfo.isSupportChildLock()) {
            // Read once here to preselect one child item; the click handler works out its own mode
            // from the tapped child.
            final byte         mode = clibCmacInfo.getChildLockMode();
            SimpleExpandData item = buildExpandItem(ThemeManager.getString(R.string.cmac_childlock_title),
                    simpleUi, itemListener, new IItemClickListener<SimpleExpChildData>() {
                        @Override
                        public void onItemClick(View v, SimpleExpChildData data) {
                            // Child taps from users below ADMIN level are ignored.
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                return;
                            }
                            // Same title-to-mode mapping as in build60ChildLockItem; for example,
                            // tapping the power child gives mode 2, and a title that matches no
                            // string gives 0.
                            byte mode = 0;
                            if (ThemeManager.getString(R.string.cmac_childlock_desp_short_off).equals(data.title)) {
                                mode = 0;
                            } else if (ThemeManager.getString(R.string.cmac_childlock_desp_short_all).equals(data.title)) {
                                mode = 1;
                            } else if (ThemeManager.getString(R.string.cmac_childlock_desp_short_power).equals(data.title)) {
                                mode = 2;
                            }
                            // The cache and UI change only when the control call returns 0.
                            int retCode = commonAirconCtrl.ctrlChildLock(mode);
                            if (retCode == 0) {
                                clibCmacInfo.setChildLockMode(mode);
                                defaultDevSetting.refreshThisDataUi();
                            }
                            Log.Tools.i("control child lock,result : " + retCode);
                        }
                    }, buildChildItems(mode));
            // Flag set on the returned expandable item before it goes back to the caller.
            item.clickAutoCollapse = true;
            return item;
        } else {
            return null;
        }
    }

    /**
     * 生成温控曲线条目信息
     */
    public static SimpleNextData build60TempCurveItem(final BaseFragment baseFragment, final int handle,
                                                  @NonNull final ICommonAirconCtrl commonAirconCtrl) {
        ClibCmacInfo clibCmacInfo = commonAirconCtrl.getCmacInfo();
        // Without a device info snapshot there is nothing to show.
        if (clibCmacInfo == null) {
            return null;
        }

        ClibCmacSTC stcInfo = clibCmacInfo.getSmartCurve();
        // Row appears only when a curve object exists and reports support; its right text comes
        // from the enable flag, and a tap opens the 60 curve page for this handle.
        if (stcInfo != null && stcInfo.isSupport()) {
            SimpleNextEnhData data = new SimpleNextEnhData();
            data.title = ThemeManager.getString(R.string.cmac_temp_curve);
            data.rightDesc = AcUiUtil.parseFunctionDesc(stcInfo.isEnable());
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View v, BaseHolderData data) {
                    CmacTempCurve60Fragment.showThisPage(baseFragment, handle);
                }
            };
            return data;
        }
        return null;
    }

    /**
     * 生成温控曲线条目信息
     */
    public static SimpleCheckData buildTempCurveItem(final BaseFragment baseFragment, final int handle,
                                              @NonNull final ICommonAirconCtrl commonAirconCtrl) {
        final ClibCmacInfo clibCmacInfo = commonAirconCtrl.getCmacInfo();
        if (clibCmacInfo == null) {
            return null;
        }

        ClibCmacSTC stcInfo = clibCmacInfo.getSmartCurve();
        // Checkbox style row: the box toggles the curve, and a tap on the body opens the curve
        // page.
        if (stcInfo != null && stcInfo.isSupport()) {
            final SimpleCheckData data = new SimpleCheckData();
            data.title = ThemeManager.getString(R.string.cmac_temp_curve);
            // Initial box state mirrors the cached enable flag at build time.
            data.checked = stcInfo.isEnable();
            data.checkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClibCmacInfo infoTemp = clibCmacInfo;
                    if (infoTemp == null) {
                        return;
                    }
                    // The curve is read again at click time from the captured info object, so
                    // changes made after the row was built are used.
                    ClibCmacSTC stcInfo = infoTemp.getSmartCurve();
                    if (stcInfo == null) {
                        return;
                    }
                    // A curve with no points cannot be switched on usefully, so the tap opens the
                    // curve editor instead of sending a control request.
                    if (!stcInfo.hasSTCPoint()) {
                        CmacTempCurveFragment.showThisPage(baseFragment, handle);
                        return;
                    }

                    // Only a CheckBox source gives a state; any other view is treated as
                    // unchecked, which sends a disable request.
                    boolean isCheck = false;
                    if (v instanceof CheckBox) {
                        isCheck = ((CheckBox) v).isChecked();
                    }
                    // Without ADMIN rights, the row's checked flag is set back to the opposite of
                    // the box's new state and the row is notified, so the box shows its previous
                    // state.
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        data.checked = !isCheck;
                        data.notifyDataChanged();
                        return;
                    }
                    // The cached curve object is changed before the control call and is left so
                    // whatever code comes back; only the result is logged.
                    stcInfo.setEnable(isCheck);
                    // 默认设置为第一个曲线
                    stcInfo.setId((byte) 1);
                    int retCode = commonAirconCtrl.ctrlSmartCurve(stcInfo);
                    Log.Tools.i("control temp curve,result : " + retCode);
                }
            };
            // A tap on the row body always opens the curve page, whether or not points exist.
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View v, BaseHolderData data) {
                    CmacTempCurveFragment.showThisPage(baseFragment, handle);
                }
            };
            return data;
        }

        return null;
    }

    /**
     * 生成智能温控条目信息
     */
    @Nullable
    public static SimpleNextData build60SmartTempItem(final BaseFragment baseFragment, final int handle,
                                                  @NonNull final ICommonAirconCtrl commonAirconCtrl) {
        ClibCmacInfo clibCmacInfo = commonAirconCtrl.getCmacInfo();
        if (clibCmacInfo == null) {
            return null;
        }
        // A missing smart temperature object means the device offers no such feature here.
        ClibCmacSCT sctInfo = clibCmacInfo.getSmartTempCtrl();
        if (sctInfo == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // Both the support flag and the data valid flag must hold; otherwise no row is built.
        if (sctInfo.isSupport() && sctInfo.isDataValid()) {
            SimpleNextEnhData data = new SimpleNextEnhData();
            data.title = ThemeManager.getString(R.string.cmac_smart_temp);
            data.rightDesc = AcUiUtil.parseFunctionDesc(sctInfo.isEnable());
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View v, BaseHolderData data) {
                    // Opens the 60 smart temperature page for the same device handle.
                    CmacSmartTemp60Fragment.showThisPage(baseFragment, handle);
                }
            };
            return data;
        }
        return null;
    }

    /**
     * 生成智能温控条目信息
     */
    @Nullable
    public static SimpleCheckData buildSmartTempItem(final BaseFragment baseFragment, final int handle,
                                                 @NonNull final ICommonAirconCtrl commonAirconCtrl) {
        final ClibCmacInfo clibCmacInfo = commonAirconCtrl.getCmacInfo();
        if (clibCmacInfo == null) {
            return null;
        }
        final ClibCmacSCT sctInfo = clibCmacInfo.getSmartTempCtrl();
        if (sctInfo == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // 如果配置文件指定了TGB模式，进行合法性校验设置副标题
        if (sctInfo.isSupport() && sctInfo.isDataValid()) {
            if (sctInfo.isEnable() && commonAirconCtrl.isTgbShowMode()) {
                String modeName = "";
                // The first mode whose modeValue equals the stored mode supplies the name; with no
                // match the name stays empty and the subtitle ends in a bare space.
                List<ICommonAirconCtrl.ACSmartMode> modeInfoS = commonAirconCtrl.getModeDesc(false);
                for (ICommonAirconCtrl.ACSmartMode mode : modeInfoS) {
                    if (mode.modeValue == sctInfo.getMode()) {
                        modeName = mode.modeDesc;
                        break;
                    }
                }
                // The range is shown only when both display values are positive and the UI
                // language is Chinese.
                int min = UiUtils.TempHum.getDisplayTemp(sctInfo.getMin());
                int max = UiUtils.TempHum.getDisplayTemp(sctInfo.getMax());
                if (min > 0 && max > 0 && ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
                    // Equality is checked on the display values but the text uses the formatted
                    // raw values; for example, display min 24 and max 26 give "24~" followed by
                    // the formatted max and then the mode name.
                    if (max == min) {
                        sb.append(UiUtils.TempHum.getCentTempDesc(sctInfo.getMin()));
                    } else {
                        sb.append(min).append("~").append(UiUtils.TempHum.getCentTempDesc(sctInfo.getMax()));
                    }
                    sb.append(" ").append(modeName);
                }
            }
            final SimpleCheckData data = new SimpleCheckData();
            data.title = ThemeManager.getString(R.string.cmac_smart_temp);
            data.rightDesc = sb.toString();
            data.checked = sctInfo.isEnable();
            data.checkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read again at click time so the toggle acts on the current smart temperature
                    // object, not the one seen at build time.
                    ClibCmacSCT infoTemp = clibCmacInfo.getSmartTempCtrl();
                    if (infoTemp == null) {
                        return;
                    }
                    // A minimum of 0 sends the user to the smart temperature page instead of
                    // toggling.
                    if (infoTemp.getMin() == 0) {
                        CmacSmartTempFragment.showThisPage(baseFragment, handle);
                        return;
                    }
                    // Same rule as the curve row: a source that is not a CheckBox counts as
                    // unchecked.
                    boolean isCheck = false;
                    if (v instanceof CheckBox) {
                        isCheck = ((CheckBox) v).isChecked();
                    }
                    // Non-admin users see the box return to its previous state and no request is
                    // sent.
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        data.checked = !isCheck;
                        data.notifyDataChanged();
                        return;
                    }
                    // The cached object carries the new enable flag before the request and keeps
                    // it whatever code the request returns.
                    infoTemp.setEnable(isCheck);
                    int retCode = commonAirconCtrl.ctrlSmartTemp(infoTemp);
                    Log.Tools.i("control temp ctrl,result : " + retCode);
                }
            };
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View v, BaseHolderData data) {
                    CmacSmartTempFragment.showThisPage(baseFragment, handle);
                }
            };
            return data;
        }
        return null;
    }


    /**
     * 构造儿童锁子条目信息
     */
    private static SimpleExpChildData buildExpChildItem(@NonNull String title, String rightDesc, boolean selected) {
        // Plain value holder for one child row: title, description and whether it is marked
        // selected.
        SimpleExpChildData data = new SimpleExpChildData();
        data.title = title;
        data.desc = rightDesc;
        data.selected = selected;
        return data;
    }

    /**
     * 构造扩展的条目信息
     */
    private static SimpleExpandData buildExpandItem(@NonNull String title,
            final boolean simpleUi, final IItemClickListener<BaseHolderData> itemListener,
            final IItemClickListener<SimpleExpChildData> childListener, SimpleExpChildData... expChildItems) {
        SimpleExpandData data = new SimpleExpandData();
        data.title = title;
        // With the simple UI the expandable item starts expanded; otherwise it starts collapsed.
        data.isExpand = simpleUi;
        data.showChildItem = true;
        data.mItemClickListener = itemListener;
        data.childClickListener = childListener;
        // Children are passed in the order given; buildChildItems supplies them in mode order.
        data.setChildItems(expChildItems);
        return data;
    }

    /**
     * 构造儿童锁的子条目
     */
    private static SimpleExpChildData[] buildChildItems(byte mode) {
        // Index i holds the child for mode i (0 off, 1 all, 2 power), so modes 0 to 2 mark exactly
        // one child and any other mode marks none.
        SimpleExpChildData[] childItems = new SimpleExpChildData[3];
        childItems[0] = buildExpChildItem(ThemeManager.getString(R.string.cmac_childlock_desp_short_off),
                ThemeManager.getString(R.string.cmac_childlock_desp_off),
                mode == 0);
        childItems[1] = buildExpChildItem(ThemeManager.getString(R.string.cmac_childlock_desp_short_all),
                ThemeManager.getString(R.string.cmac_childlock_desp_all),
                mode == 1);
        childItems[2] = buildExpChildItem(ThemeManager.getString(R.string.cmac_childlock_desp_short_power),
                ThemeManager.getString(R.string.cmac_childlock_desp_power),
                mode == 2);
        return childItems;
    }

    /**
     * 生成 用于更新房间温度的SpannableStringBuilder；
     * 资源将染上主题配色定义的图标颜色
     */
    public static SpannableStringBuilder generateCustomText(int drawRes, String text) {
        // Icon color comes from the theme's icon tint attribute, falling back to comm_black_20
        // when the theme does not define it.
        int color = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_icon_tint, ThemeManager.getColor(R.color.comm_black_20));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // "room" is a placeholder drawn over by the icon span and the space separates it from the
        // text; for text "26" the builder holds "room 26" with indices 0 to 3 drawn as the icon.
        builder.append("room ").append(text);
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        Drawable drawable = ThemeManager.getDrawable(drawRes).mutate();
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(color));
        int widthDimens = ThemeManager.getDimens(R.dimen.fmwk_dimen_14);
        // ImageSpan sizes itself from the drawable bounds, so both sides are set to the same
        // dimension to keep a square icon.
        drawable.setBounds(0, 0, widthDimens, widthDimens);
        ImageSpan imageSpan = new ImageSpan(drawable);
        // Covers exactly the four placeholder characters; text inserted at the start would join
        // the span, text at index 4 would not.
        builder.setSpan(imageSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 生成 用于更新房间温度的SpannableStringBuilder；
     * 资源将染上主题配色定义的图标颜色
     */
    public static SpannableStringBuilder generateRoomTemp(float temp, int funcTempUnit) {
        // Formats the temperature with the given unit, then places it after the room temperature
        // icon.
        return generateCustomText(R.drawable.bsvw_ic_disp_roomtemp,
                UiUtils.TempHum.getCentTempDesc(temp, funcTempUnit));
    }

    /**
     * 生成 用于更新房间温湿度的SpannableStringBuilder；
     * 资源将染上主题配色定义的图标颜色
     */
    public static SpannableStringBuilder generateRoomTempHum(int temp, int hum) {
        int color = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_icon_tint, ThemeManager.getColor(R.color.comm_black_20));
        int imgWidth = ThemeManager.getDimens(R.dimen.fmwk_dimen_14);
        // Humidity is shown only for values above 0; zero or negative values leave out the
        // humidity text and icon.
        boolean enableHum = hum > 0;

        // "temp" and "hum" are literal markers that are also passed to checkSetSpan with the icon
        // spans, so the marker text and the strings passed there must stay equal; for temp 25 and
        // hum 60 the text is "temp", the formatted 25, two spaces, "hum" and the formatted 60.
        StringBuilder normal = new StringBuilder()
                .append("temp").append(UiUtils.TempHum.getCentTempDesc(temp));
        VerticalImageSpan imageSpan = UiUtils.View.buildImageSpan(imgWidth,
                R.drawable.bsvw_comm_room_temp, color);
        VerticalImageSpan humiSpan = null;

        if (enableHum) {
            normal.append("  ").append("hum").append(UiUtils.TempHum.getHumDesc(hum));
            // The humidity span is built only when humidity is shown, so humiSpan is null
            // otherwise and used only under the same condition below.
            humiSpan = UiUtils.View.buildImageSpan(imgWidth, R.drawable.bsvw_comm_humi, color);
        }

        SpannableString spanable = new SpannableString(normal);
        UiUtils.View.checkSetSpan(spanable, imageSpan, "temp");
        if (enableHum) {
            UiUtils.View.checkSetSpan(spanable, humiSpan, "hum");
        }
        // Copies the spanned text into a builder to match the return type shared with
        // generateCustomText.
        SpannableStringBuilder temberBuilder = new SpannableStringBuilder(spanable);
        return temberBuilder;
    }
}
