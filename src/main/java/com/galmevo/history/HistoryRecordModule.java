/*
 * Registers the history-record feature with the module framework. init starts the native side and
 * lists the data classes used by the JNI calls. run hooks up the event mapper, a device-cleanup
 * interceptor and a side-menu entry, and release removes the event mapper again. Static helpers
 * build tab-item configurations for the history pages and pick or cache the per-device history UI
 * implementation, kept per device handle in HistoryRecordAgent. The native methods at the end are
 * the query and update entry points; their non-native overloads only fill in a fixed source type
 * or convert the argument and result.
 */
package com.galmevo.history;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.menu.MenuDataBuilderInterface;
import com.galmevo.decouple.menu.MenuItemData;
import com.galmevo.decouple.menu.MenuMediator;
import com.galmevo.history.api.BaseHisRecdInfo;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.CommMacbeeV2HisRecdUIImpl;
import com.galmevo.history.api.impl.McbHisRecdAgentUIImpl;
import com.galmevo.history.api.impl.TimestampHisRecdUIImpl;
import com.galmevo.history.data.ClibHisRecdCurveItem;
import com.galmevo.history.data.ClibLnkgHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.ClibTmGDataInfo;
import com.galmevo.history.data.ClibTmGDataV2Info;
import com.galmevo.history.data.ClibTmGHisRecdInfo;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.ClibTmGMaxInfo;
import com.galmevo.history.data.ClibTmGMaxV2Info;
import com.galmevo.history.data.ClibTmGMcbHisRecdInfo;
import com.galmevo.history.data.ClibTmRDataParam;
import com.galmevo.history.data.ClibTmRDataV2Param;
import com.galmevo.history.data.ClibTmRMaxParam;
import com.galmevo.history.data.ClibTmRMaxV2Param;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.event.HisRecdEventMapper;
import com.galmevo.history.ui.CommFilterableHisRecdFragment;
import com.galmevo.history.ui.CommHistoryRecordFragment;
import com.galmevo.history.ui.CommHistorySetsFragment;
import com.galmevo.history.ui.CommHistorySettingFragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.dev.DevCleanInterceptor;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.storage.helper.CompatConfigHelper;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * <p> 历史记录模块 </p>
 *
 */
public class HistoryRecordModule implements ModuleInterface {
	/**
	 * Fixed module identifier returned by moduleName.
	 */
	private static final String NAME = "module_history_record";

	/**
	 * Filled by init and returned as-is by getJniClass, so callers hold this very list; each init
	 * call appends again without clearing it first.
	 */
	private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

	@Override
	public String moduleName() {
		return NAME;
	}	
	
	@Override
	public int init(){
        // Native initialisation runs first; its return value is ignored and init reports 0
        // regardless.
        jniInitModule();

        // Each entry is the JniUtil copy description of one data class used with the native calls
        // below, such as ClibTmGHisRecdInfo in jniUpdateHisRecdCurve; this first group covers
        // record infos, record items and curve items.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbHisRecdInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbHisRecdItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGHisRecdInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGHisRecdItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgHisRecdInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLnkgHisRecdItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHisRecdCurveItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGHisRecdItem.class));

        // Second group: the V2 max/data info and parameter classes taken by jniQueryTmGMaxV2,
        // jniQueryTmGDataV2 and their update counterparts, plus the TmG Mcb info taken by
        // jniUpdateTmgMcbHisRecdInfo; the deprecated non-V2 classes are not listed.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGMaxV2Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGDataV2Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmRMaxV2Param.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmRDataV2Param.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTmGMcbHisRecdInfo.class));
		return 0;
	}
	
	@Override
	public void release(){
	    // Removes the event mapper registered under this name; run adds a HisRecdEventMapper, so
	    // release only undoes run if that mapper is stored under this same name.
	    ShareData.sClibEventPump.removeEventMapper("history_record_event_mapper");
	}

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public void procCompatible(String vsno) {
        // 从初始版本升级时，把旧配置中的历史记录存储时间迁移到应用配置中
        if("0.0".equals(vsno)) {
            // Only an upgrade from the version string "0.0" copies the old stored term; any other
            // value, including null, skips the migration because equals is called on the literal.
            ShareData.sAppConfigHelper.setHistoryRecordTerm(CompatConfigHelper.getHelper().getHisStoreTerm());
        }
    }

    @Override
    public void run() {
        // Paired with the removal by name in release.
        ShareData.sClibEventPump.addEventMapper(new HisRecdEventMapper());

        // 注册设备清理拦截器
        ShareData.sExtDataManager.addCleanDevInterceptor(new DevCleanInterceptor() {
            @Override
            public boolean cleanupDev(@NonNull DevInterface devInterfa) {
                // Only history-record devices with a positive serial number are cleaned, and the
                // result of clearHisItems is returned; every other device gets false, e.g. a
                // HisRecdDev with sn 0 returns false without touching its stored items.
                if (devInterfa instanceof HisRecdDev && devInterfa.getSn() > 0L) {
                    return HistoryRecordAgent.getInstance().clearHisItems((BaseDev) devInterfa);
                }
                return false;
            }

            @Override
            public @NonNull String type() {
                return "type.HisRecd";
            }
        });
        MenuMediator.addMenuDataBuilder(new MenuDataBuilderInterface() {
            @Override
            public @Nullable MenuItemData buildMenuData() {
                // A new MenuItemData is built on each call; the page is stored as a class name and
                // is the same CommHistorySetsFragment that registerHistorySetPageTab uses for the
                // main tab.
                MenuItemData menuItemData = new MenuItemData();
                menuItemData.mMenuDrawableRes = R.drawable.hsry_tab_history;
                menuItemData.mMenuColorDrawableRes = R.drawable.hsry_colorful_history;
                menuItemData.mMenuDesc = ThemeManager.getString(R.string.hsry_tab_history);
                menuItemData.mPage = CommHistorySetsFragment.class.getName();
                return menuItemData;
            }

            @Override
            public String getMenuName() {
                return "menu.history";
            }
        });
    }

    /**
     * 注册历史记录主Tab的TabItem配置
     */
    public static void registerHistorySetPageTab() {
        // The tab shows CommHistorySetsFragment; its top-title item uses the setting drawable and,
        // when clicked, opens CommHistorySettingFragment from the current fragment and returns
        // true.
        CmpgMainTabFragment.registerTabItem(new MainTabData(new BaseTabFragment.TabItemData(
                CommHistorySetsFragment.class,
                R.drawable.hsry_tab_history, R.string.hsry_tab_history), new MainTabData.TopTitleItem(
                2,
                new MainTabData.OnItemClickListener() {
                    @Override
                    public boolean onClick(BaseFragment fragment, View view, int position,
                                           @Nullable String flag) {
                        CommHistorySettingFragment.showThisPage(fragment);
                        return true;
                    }
                }).buildDrawable(R.drawable.bsvw_comm_tab_setting))
                .buildWeight(128));
    }

    /**
     * 注册只用于展示的一个子历史记录
     * @see #buildTabItem(boolean)
     * @return 该tabitem配置对应的Fragment始终是无筛选功能的历史记录fragment
     */
	public static @NonNull BaseTabFragment.TabItemData buildTabItem() {
	    // Same as buildTabItem(false): the result always points to the non-filterable
	    // CommHistoryRecordFragment.
	    return buildTabItem(false);
	}

    /**
     * 注册只是用于展示的一个子历史记录，显示的是历史记录筛选的页面
     *
     * @param isFiltertyped 是否为带筛选功能的页面
     * @return 该tabitem配置对应的就是历史记录的主页面
     */
    public static @NonNull BaseTabFragment.TabItemData buildTabItem(boolean isFiltertyped) {
        // Both branches share the icon, the label and the control-bar hide style; only the
        // fragment class differs, and it matches the name getHisTabClsName returns for the same
        // flag.
        if (isFiltertyped) {
            return new BaseTabFragment.TabItemData(
                    CommFilterableHisRecdFragment.class,
                    R.drawable.bsvw_comm_tab_history_record,
                    R.string.bsvw_tab_history_record).setCtrlBarHideStyle();
        }
        return new BaseTabFragment.TabItemData(
                CommHistoryRecordFragment.class,
                R.drawable.bsvw_comm_tab_history_record,
                R.string.bsvw_tab_history_record).setCtrlBarHideStyle();
    }

    /**
     * 根据需要获取对应的历史记录fragment的类名称
     *
     * @param isFiltertyped 是否为带筛选功能的页面
     * @return 历史记录主页面的类名称
     */
    public static String getHisTabClsName(boolean isFiltertyped) {
        // Keep in step with buildTabItem(boolean): true selects CommFilterableHisRecdFragment,
        // false selects CommHistoryRecordFragment.
        return isFiltertyped ? CommFilterableHisRecdFragment.class.getName() : CommHistoryRecordFragment.class.getName();
    }

    /**
     * 使用外界给定的历史记录作为tabitem显示在主Tab的历史记录标签
     *
     * @param cls 历史记录主页面的fragment
     * @return 历史记录的主页面的tabitem
     */
	public static @NonNull BaseTabFragment.TabItemData buildTabItem(Class<? extends BaseListFragment> cls) {
		// Lets a caller supply its own list fragment while keeping the standard history icon,
		// label and hide style.
		return new BaseTabFragment.TabItemData(
                cls,
                R.drawable.bsvw_comm_tab_history_record,
                R.string.bsvw_tab_history_record).setCtrlBarHideStyle();
	}


    /*---------------------------------------- 以下是UI工厂类 ----------------------------------------*/
    /**
     * 创建普通的历史记录UI实现产品
     *
     * @param handle 设备的句柄值
     * @param isMacbeeV2 是否为天元
     * @param isMcbAgent 是否是插座模式
     * @param hisRecdType 历史记录类型，用来区分耗电量和记录
     * @return 创建的实现
     */
	public static IHisRecdUI<ClibMcbHisRecdItem> createNormalHisRecdUIImpl(int handle, boolean isMacbeeV2, boolean isMcbAgent, HisRecdDataType hisRecdType) {
        // Passes useCurve as true, which only matters when the McbAgent branch has to build a new
        // implementation.
        return createNormalHisRecdUIImpl(handle, isMacbeeV2, isMcbAgent, true, hisRecdType);
    }

    /**
     * 创建普通的历史记录UI实现产品
     *
     * @param handle 设备的句柄值
     * @param isMacbeeV2 是否为天元
     * @param isMcbAgent 是否是插座模式
     * @param useCurve 插座模式下传给实现的曲线开关
     * @param hisRecdType 历史记录类型，用来区分耗电量和记录
     * @return 创建的实现
     */
    public static IHisRecdUI<ClibMcbHisRecdItem> createNormalHisRecdUIImpl(int handle, boolean isMacbeeV2, boolean isMcbAgent, boolean useCurve, HisRecdDataType hisRecdType) {
        // Starts from the implementation cached for this handle, which may be null or of another
        // kind.
        IHisRecdUI result = HistoryRecordAgent.getInstance().getHisRecdUI(handle);
        // isMacbeeV2 takes precedence over isMcbAgent, and the Timestamp implementation is the
        // fallback. A cached object is replaced only when its class differs, so a handle first
        // created with useCurve false keeps that setting on a later call with useCurve true; the
        // same holds for hisRecdType.
        if (isMacbeeV2) {
            if (!(result instanceof CommMacbeeV2HisRecdUIImpl)) {
                result = new CommMacbeeV2HisRecdUIImpl(handle);
                // Saving replaces whatever was cached for the handle, so later calls for the same
                // handle and kind return this instance.
                HistoryRecordAgent.getInstance().saveHisRecdUI(handle, result);
            }
        } else if (isMcbAgent) {
            if (!(result instanceof McbHisRecdAgentUIImpl)) {
                result = new McbHisRecdAgentUIImpl(handle, useCurve);
                HistoryRecordAgent.getInstance().saveHisRecdUI(handle, result);
            }
        } else {
            if (!(result instanceof TimestampHisRecdUIImpl)) {
                result = new TimestampHisRecdUIImpl(handle, hisRecdType);
                HistoryRecordAgent.getInstance().saveHisRecdUI(handle, result);
            }
        }

        return result;
    }

    /* ------------------------------------------------JNI------------------------------------------------ */

    public static native int jniInitModule();

    /**
     * sourceType is passed through as a byte; the overload below supplies -1.
     */
    public static native int jniCommQueryHistory(int handle, int hisRecdType, int timeStart, int timeEnd, byte sourceType);
    public static int jniCommQueryHistory(int handle, int hisRecdType, int timeStart, int timeEnd) {
        return jniCommQueryHistory(handle, hisRecdType, timeStart, timeEnd, (byte)-1);
    }

    public static native int jniUpdateHisRecdInfo(int handle, int hisRecdType, String clsName, BaseHisRecdInfo info);
    public static int jniUpdateHisRecdCurve(int handle, ClibTmGHisRecdInfo info) {
        // The record type is sent as the ordinal of the info's data type, so reordering the
        // HisRecdDataType constants changes the value native code receives; the raw native result
        // is mapped through KitRs.clibRsMap before it is returned.
        return KitRs.clibRsMap(HistoryRecordModule.jniUpdateHisRecdInfo(handle, info.getDataType().ordinal(), JniUtil.toJniClassName(ClibTmGHisRecdInfo.class), info));
    }

    public static native int jniQueryTmGMaxV2(int handle, String userSn, ClibTmRMaxV2Param maxParam);
    public static native int jniUpdateTmGMaxV2Info(int handle, String userSn, ClibTmGMaxV2Info info);
    public static native int jniMacbeeV2HistoryShow(int handle,  byte sourceType, boolean isShow);
    public static int jniMacbeeV2HistoryShow(int handle,  boolean isShow) {
        // Shorthand that passes source type 0.
        return jniMacbeeV2HistoryShow(handle, (byte)0x0, isShow);
    }

    public static native int jniQueryTmGDataV2(int handle, String userSn, ClibTmRDataV2Param dataParam);
    public static native int jniUpdateTmGDataV2Info(int handle, String userSn, ClibTmGDataV2Info info);
    public static native int jniUpdateTmgMcbHisRecdInfo(int handle, byte sourceType, String clsName, ClibTmGMcbHisRecdInfo info);

    @Deprecated // 应使用jniQueryTmGMaxV2代替
    public static native int jniQueryTmGMax(int handle, String userSn, ClibTmRMaxParam maxParam);

    @Deprecated // 应使用 jniUpdateTmGMaxV2Info 代替
    public static native int jniUpdateTmGMaxInfo(int handle, String userSn, ClibTmGMaxInfo info);

    @Deprecated // 应使用 jniQueryTmGDataV2 代替
	public static native int jniQueryTmGData(int handle, String userSn, ClibTmRDataParam dataParam);

    @Deprecated // 应使用 jniUpdateTmGDataV2Info 代替
    public static native int jniUpdateTmGDataInfo(int handle, String userSn, ClibTmGDataInfo info);

}
