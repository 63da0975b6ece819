/*
 * Wraps an optional SDK info object and derives from it everything a list row, card or page needs:
 * identity (handle, serial), online and authorization state, status text and colors, and a rename
 * flow driven by the swipe menu. When the info object is null, most getters return a neutral value
 * (0, null, false or NONE), so subclasses without SDK info still render. getMajorDesc,
 * getMajorColorRid and getShortDesc all build on getCommDevStatusRes, which checks offline before
 * unauthorized, and fall back to online or connecting text. Renaming runs showEditDialog, then
 * showModifyNameDialog, then modifyDevName, which sends the new name to the SDK by handle.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.swipe.OnDefaultSwipeEditListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备对象的基类：设备列表中的每一项、控制页、快捷控制页和设置页都从它读取设备信息。<br/>
 * 设备信息来自 wukit 层 DataManager 克隆出来的 DevInfoInterface（Clib* 数据由 SDK 填充），
 * 所以一个 BaseDev 是创建时刻的快照，需要新状态时通过 {@link UiShareData#sApiFactory} 重新获取。
 */
public abstract class BaseDev implements DevInterface, DevUiInterface {
    /** 滑动菜单：编辑（改名） */
    public static final int SWIPE_ACTION_EDIT = 17;

    /** SDK 给出的设备信息，分组等虚拟设备为 null */
    protected DevInfoInterface mDevInfo;

    /**
     * devInfo may be null; the accessors below guard against that instead of rejecting it here.
     */
    public BaseDev(DevInfoInterface devInfo) {
        mDevInfo = devInfo;
    }

    /**
     * For subclasses that have no SDK info of their own; until they override them, the info-backed
     * getters then report offline, handle 0 and no linkage support.
     */
    protected BaseDev() {
        this(null);
    }

    /*------------------------------------------------- 基本信息 -------------------------------------------------*/

    /**
     * 设备信息对象
     */
    @Nullable
    public DevInfoInterface getDevInfo() {
        return mDevInfo;
    }

    /**
     * 设备摘要，子类一般从自己的 info 中返回
     */
    protected ClibDevDigest getDigest() {
        return mDevInfo != null ? mDevInfo.getDigest() : null;
    }

    /** 设备句柄，没有设备信息时为 0 */
    public int getHandle() {
        return mDevInfo != null ? mDevInfo.getHandle() : 0;
    }

    /** 设备序列号，没有设备信息时为 0 */
    public long getSn() {
        // Prefers the info object's serial; only when it is null does it fall back to getDigest,
        // which subclasses may override to supply a digest from their own data.
        if (mDevInfo != null) {
            return mDevInfo.getSn();
        }
        ClibDevDigest digest = getDigest();
        return digest != null ? digest.mSn : 0L;
    }

    /**
     * 设备扩展类型（同一类设备的不同型号），没有摘要时为 0
     */
    public int getExtType() {
        // Reads through getDigest rather than mDevInfo, so a subclass that overrides getDigest
        // also changes the reported ext type.
        ClibDevDigest digest = getDigest();
        return digest != null ? digest.getExttype() : 0;
    }

    /**
     * 判断设备信息是否是给定句柄的
     */
    public boolean isCareHandle(int handle) {
        // Without info, this compares against getHandle, which subclasses may override; in the
        // base class that is 0, so isCareHandle(0) is then true.
        return mDevInfo != null ? mDevInfo.isCareHandle(handle) : getHandle() == handle;
    }

    /** 设备是否在线 */
    public boolean isOnline() {
        return mDevInfo != null && mDevInfo.isOnline();
    }

    /**
     * 数据是否有效：有设备信息且设备在线时，SDK 的数据才是当前的
     */
    public boolean checkDataValid() {
        // isOnline is overridable, so a subclass that changes it also changes this result; the
        // null check still requires real SDK info.
        return mDevInfo != null && isOnline();
    }

    /**
     * 设备是否已授权：SDK 报告授权失败的设备（按序列号）未授权
     */
    public boolean isAuthorized() {
        // Asks the SDK on every call and scans the array linearly; a null array counts as no
        // failures, so the device is authorized. Example: a failed list of {5, 9} with serial 9
        // returns false.
        long[] failedSns = Clib.jniGetAuthFailedDev();
        if (failedSns != null) {
            long sn = getSn();
            for (long failed : failedSns) {
                if (failed == sn) {
                    return false;
                }
            }
        }
        return true;
    }

    /** 是否支持联动 */
    public boolean isSupportLnkg() {
        return mDevInfo != null && mDevInfo.isSupportLnkg();
    }

    /** isSupportLnkg 的值是否有效 */
    public boolean isSupportLnkgValid() {
        return mDevInfo != null && mDevInfo.isSupportLnkgValid();
    }

    /** 是否支持某项联动能力 */
    public boolean checkLnkgSupportBit(int supportBit) {
        return mDevInfo != null && mDevInfo.checkLnkgSupportBit(supportBit);
    }

    /** 设备需要什么操作之后才能被绑定 */
    public int getLnkgBindRequire() {
        return mDevInfo != null ? mDevInfo.getLnkgBindRequire() : 0;
    }

    /** 是否是虚拟设备（没有自己的设备信息，例如网关下的遥控） */
    public boolean isVirtualDev() {
        return false;
    }

    /**
     * 设备是否有可用的升级
     */
    public boolean canUpgrade() {
        return false;
    }

    /**
     * 升级设备固件
     *
     * @return 0 开始升级，-10 正在升级，-22 已是最新，其他为失败
     */
    public int upgrade() {
        return canUpgrade() ? -1 : -22;
    }

    /**
     * 设备常见问题网页，没有时返回 null
     */
    @Nullable
    public String getFaqUrl() {
        return null;
    }

    /**
     * 用户给设备起的名字，没有时由界面显示默认名
     */
    public String getNickName() {
        return null;
    }

    /**
     * 修改设备名称
     *
     * @param name 新的名称
     * @return 错误码，0 成功
     */
    public int modifyDevName(String name) {
        // An empty name is rejected locally with -1 and never reaches the SDK; otherwise the SDK's
        // raw result goes through KitRs.clibRsMap to become the returned error code.
        if (SysUtils.Text.isEmpty(name)) {
            return -1;
        }
        return KitRs.clibRsMap(Clib.jniModifyNickname(getHandle(), name));
    }

    /**
     * 设备分组ID，相同ID的设备在列表中归入同一个 {@link BranchDev}
     */
    public String branchId() {
        return null;
    }

    /** 设备排序等级 */
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.NONE;
    }

    /*------------------------------------------------- 图标与描述 -------------------------------------------------*/

    /** 设备列表中的图标 */
    public abstract int getIconRid();

    /** 标签等小图标，默认与列表图标相同 */
    public int getSmallIconRid() {
        return getIconRid();
    }

    /** 设备类型名称 */
    public int getNameRid() {
        return 0;
    }

    /** 图标着色：在线为主色，离线为离线色 */
    public int getIconColorRid() {
        return isOnline() ? R.color.comm_main : R.color.comm_offline_color;
    }

    /** 主描述的颜色 */
    public int getMajorColorRid() {
        // Reuses the status lookup in color mode; a normal device (status 0) gets the main color,
        // while offline and unauthorized devices keep their own status colors.
        int rid = getCommDevStatusRes(true);
        return rid != 0 ? rid : R.color.comm_main;
    }

    /**
     * 设备列表中的主描述（状态）
     */
    public SpannableStringBuilder getMajorDesc(Context context) {
        // Text priority: the offline or unauthorized status string, else online when the data is
        // valid, else connecting.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int rid = getCommDevStatusRes(false);
        if (rid != 0) {
            builder.append(parseCommDevStatusText(rid));
        } else if (checkDataValid()) {
            builder.append(ThemeManager.getString(R.string.bsvw_comm_online));
        } else {
            builder.append(ThemeManager.getString(R.string.bsvw_comm_connecting));
        }
        // The span covers the whole text built so far; with EXCLUSIVE_EXCLUSIVE, text a caller
        // appends later does not take this color.
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** 设备列表中的次描述，默认没有 */
    public SpannableStringBuilder getMinorDesc(Context context) {
        return new SpannableStringBuilder();
    }

    /** 标签页中的描述，默认同主描述 */
    public SpannableStringBuilder getLabelDesc(Context context) {
        return getMajorDesc(context);
    }

    /**
     * 首页卡片上的短描述
     */
    @NonNull
    public CharSequence getShortDesc() {
        // Same fallback order as getMajorDesc, but the text is uncolored and comes through
        // getShortDevStatusRes, so a subclass can change the card status without changing the list
        // status.
        int rid = getShortDevStatusRes(false);
        if (rid != 0) {
            return ThemeManager.getString(rid);
        }
        return ThemeManager.getString(checkDataValid() ? R.string.bsvw_comm_online
                : R.string.bsvw_comm_connecting);
    }

    /** 模式图标，没有时返回 null */
    @Nullable
    public int[] getModeIconRids() {
        return null;
    }

    /**
     * 通用的设备状态资源（离线、未授权）。
     *
     * @param color true 返回颜色资源，false 返回文字资源
     * @return 资源ID，设备正常时返回 0
     */
    protected int getCommDevStatusRes(boolean color) {
        // Offline is checked first, so a device that is both offline and unauthorized shows as
        // offline, and the SDK authorization query runs only for online devices. The offline color
        // comes from the current theme attribute, falling back to the default offline color.
        if (!isOnline()) {
            return color ? UiShareData.sThemeManager.getThemeResId(
                    R.styleable.CustomTheme_color_dev_offline, R.color.comm_offline_color)
                    : R.string.bsvw_comm_offline;
        }
        if (!isAuthorized()) {
            return color ? R.color.comm_alarm_color : R.string.bsvw_comm_unauthorized;
        }
        return 0;
    }

    /**
     * 把 {@link #getCommDevStatusRes(boolean)} 的文字资源转为文字
     */
    protected CharSequence parseCommDevStatusText(int statusRid) {
        return statusRid != 0 ? ThemeManager.getString(statusRid) : "";
    }

    /**
     * 快捷卡片的状态资源。
     *
     * @param color true 返回颜色资源（总是有效），false 返回文字资源（正常时为 0）
     */
    protected int getShortDevStatusRes(boolean color) {
        // In color mode a normal device maps to the main color, so callers never get 0 for a
        // color; text mode keeps 0 to mean "use the default online or connecting text".
        int rid = getCommDevStatusRes(color);
        if (color && rid == 0) {
            return R.color.comm_main;
        }
        return rid;
    }

    /*------------------------------------------------- 控制 -------------------------------------------------*/

    /** 设备列表的快捷属性（开/关、布防/撤防等），没有时为 0 */
    public abstract int getDevAttr();

    /**
     * 控制快捷属性
     *
     * @return 错误码，0 成功
     */
    public abstract int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int param);

    /**
     * 滑动菜单项，默认只有编辑
     */
    public EnhBitSet getSwipeActions() {
        // A new set is built on each call, so callers may set or clear bits without affecting any
        // other device.
        EnhBitSet actions = new EnhBitSet();
        actions.set(SWIPE_ACTION_EDIT);
        return actions;
    }

    /**
     * 执行滑动菜单项
     *
     * @return 错误码，0 成功，-1 不支持
     */
    public int doSwipeAction(@NonNull BaseFragment fragment, int actionId) {
        // Only the edit action is handled here; any other ID reports -1 (unsupported), so
        // subclasses that add actions to getSwipeActions override this method.
        if (actionId == SWIPE_ACTION_EDIT) {
            showEditDialog(fragment);
            return 0;
        }
        return -1;
    }

    /** 编辑：修改名称 */
    private void showEditDialog(@NonNull BaseFragment fragment) {
        // The helper asks this listener for the edit items of the handle; the only item is the
        // rename entry, and its click opens the rename dialog for the device the helper passes
        // back.
        SwipeItemHelper.getInstance().showCustomSwipeEditDialog(fragment, getHandle(),
                new OnDefaultSwipeEditListener() {
                    @Override
                    public List<SwipeEditItem> getEditItems(int handle) {
                        List<SwipeEditItem> items = new ArrayList<>();
                        items.add(buildModifyName(handle).setOnClickListener(
                                new SwipeEditItem.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(@NonNull BaseFragment fragment,
                                                            @NonNull BaseDev dev) {
                                        showModifyNameDialog(fragment, dev);
                                    }
                                }));
                        return items;
                    }
                });
    }

    /**
     * Static and driven by the dev argument, so it renames whichever device the swipe item reports
     * rather than the instance that built the menu.
     */
    private static void showModifyNameDialog(@NonNull final BaseFragment fragment,
                                             @NonNull final BaseDev dev) {
        // Pre-filled with the current nickname, or with an empty string when that is null.
        DialogFactory.showModifyNameDialog(fragment, SysUtils.Text.stringNotNull(dev.getNickName()),
                ThemeManager.getString(R.string.bsvw_name_desc), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog hands the entered name back through the clicked view's tag.
                        String name = (String) view.getTag();
                        // Empty input is stopped here with its own message, so modifyDevName's -1
                        // for empty names is not reached from this path; any other nonzero result
                        // shows a generic failure toast, and success shows nothing.
                        if (SysUtils.Text.isEmpty(name)) {
                            AlertToast.showAlert(fragment, ThemeManager.getString(R.string.bsvw_name_not_empty));
                            return;
                        }
                        if (dev.modifyDevName(name) != 0) {
                            AlertToast.showAlert(fragment, ThemeManager.getString(R.string.bsvw_comm_fail));
                        }
                    }
                });
    }

    /**
     * 进入设备控制页
     *
     * @param context 上下文
     * @param exec    true 进入，false 只询问是否有控制页
     * @return 是否有（已进入）控制页
     */
    public boolean gotoControlPage(Context context, boolean exec) {
        return false;
    }

    /**
     * 从页面进入设备控制页，默认交给 {@link #gotoControlPage(Context, boolean)}
     */
    public boolean gotoControlPage(BaseFragment fragment, boolean exec) {
        // A null fragment, or one without a context, turns exec off, so subclasses that override
        // only the Context version are asked, not told to navigate, when they get a null context.
        Context context = fragment != null ? fragment.getContext() : null;
        return gotoControlPage(context, exec && context != null);
    }

    /**
     * 显示设备的快捷控制面板 (CmpgDevShortFragment)。没有快捷面板的设备返回 false，
     * 调用者再进入控制页。
     *
     * @param fragment 当前页面
     * @param exec     true 显示
     * @return 是否显示了快捷面板
     */
    public boolean showControlPage(BaseFragment fragment, boolean exec) {
        return false;
    }

    /**
     * 设备设置页的内容，没有设置页时为 null
     */
    public DefaultDevSettingImpl getDevSettingInterface() {
        return null;
    }

    @Override
    public String toString() {
        // getHandle and getSn are virtual, so a branch prints the values of its prime device.
        return getClass().getSimpleName() + "{handle=" + getHandle() + ", sn=" + getSn() + "}";
    }
}
