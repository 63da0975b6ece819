/*
 * Shows one remote controller (ClibScmCb2Dev) on an S0 Cben gateway as a virtual device tile. The
 * nested generator walks the gateway's controller list and builds one instance for each controller
 * that is created and still marked as shown. At construction, each instance resolves the gateway's
 * own device interface to borrow its authorization and serial. Names, the control page and
 * deletion are all keyed by the gateway plus the controller id. Deleting a controller marks it not
 * shown, so the generator leaves it out of later lists.
 */
package com.galmevo.mcbgw.cben.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.DevUiInterface;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;
import com.galmevo.mcbgw.cben.ui.CbenGw60ZkLightFragment;
import com.galmevo.mcbgw.cben.ui.CbenGwLightFragment;
import com.galmevo.mcbgw.cben.ui.helper.CbenConfigHelper;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.McbIDevUiGenerator;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.swipe.OnDefaultSwipeEditListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbGwS0CbenRmtDev extends WifiDev {
    /**
     * Reused on every getSwipeActions call, so callers always get this same instance back.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();
    private S0CbenGwInfo mCbenInfo;
    /**
     * Taken from whichever gateway device was resolved. It stays 0 when createDevInterface returns
     * neither type.
     */
    private long mDevSn;
    /**
     * At most one of mCbenGwDev and mS0CbenDev is set, depending on what createDevInterface
     * returns.
     */
    private CbenGwDev mCbenGwDev;
    private McbGwS0CbenDev mS0CbenDev;
    private ClibScmCb2Dev mCbenRmt;

    public McbGwS0CbenRmtDev(S0CbenGwInfo gwInfo, @NonNull ClibScmCb2Dev cbenRmt) {
        super(gwInfo);
        mCbenInfo = gwInfo;
        DevInterface dev = mCbenInfo.createDevInterface();
        // If the interface is neither type, both references stay null, isAuthorized returns false
        // and mDevSn stays 0.
        if (dev instanceof McbGwS0CbenDev) {
            mS0CbenDev = (McbGwS0CbenDev) dev;
            mDevSn = mS0CbenDev.getSn();
        } else if (dev instanceof CbenGwDev) {
            mCbenGwDev = (CbenGwDev) dev;
            mDevSn = mCbenGwDev.getSn();
        }
        mCbenRmt = cbenRmt;
    }

    @Override
    public boolean isAuthorized() {
        if (mCbenGwDev != null) {
            return mCbenGwDev.isAuthorized();
        }
        if (mS0CbenDev != null) {
            return mS0CbenDev.isAuthorized();
        }
        return false;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Cleared first so no bits are left from an earlier call. An offline controller gets an
        // empty set, with no edit action.
        mSwipeBitSet.clear();
        if (isOnline()) {
            // 17: 编辑
            mSwipeBitSet.set(17);
        }
        return mSwipeBitSet;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int handle) {
        // Only handle 17 (edit) does anything. It does not delegate to the superclass, and it
        // returns 0 for every handle.
        if (handle == 17) {
            doEditAction(fragment);
        }
        return 0;
    }

    @Override
    public int getIconColorRid() {
        // The tile uses the main color when the device is online or when its display state is 1.
        // Otherwise it uses the offline color.
        if (isOnline()) {
            return R.color.comm_main;
        } else if (getDisplayStat() == 1) {
            return R.color.comm_main;
        }
        return R.color.comm_offline_color;
    }

    /**
     * 显示编辑弹框
     * @param fragment 当前页面
     */
    private void doEditAction(@NonNull BaseFragment fragment) {
        // The dialog asks for its items when shown. It gets two: rename, built by buildModifyName,
        // and delete, shown in the alarm color.
        SwipeItemHelper.getInstance().showCustomSwipeEditDialog(fragment, getHandle(), new OnDefaultSwipeEditListener() {
            @Override
            public List<SwipeEditItem> getEditItems(int handle) {
                List<SwipeEditItem> items = new ArrayList<>();
                items.add(buildModifyName(handle).setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseFragment fragment, @NonNull BaseDev dev) {
                        doModifyName(fragment);
                    }
                }));

                items.add(new SwipeEditItem(ThemeManager.getString(R.string.bsvw_comm_delete),
                        ThemeManager.getColor(R.color.comm_alarm_color))
                        .setHandle(handle)
                        .setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                            @Override
                            public void onItemClick(@NonNull BaseFragment fragment, @NonNull BaseDev dev) {
                                doDelVirtualDev(fragment);
                            }
                        }));
                return items;
            }
        });
    }

    /**
     * 修改名字
     * @param fragment 当前fragment
     */
    private void doModifyName(@NonNull BaseFragment fragment) {
        // The name field starts empty. The entered text arrives as the clicked view's tag, and an
        // empty name is rejected with a toast before modifyDevName is called.
        DialogFactory.showModifyNameDialog(fragment, "",
                ThemeManager.getString(R.string.bsvw_name_desc),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String name = (String) view.getTag();
                        if (SysUtils.Text.isEmpty(name)) {
                            AlertToast.showAlert(fragment,
                                    ThemeManager.getString(R.string.bsvw_name_not_empty));
                            return;
                        }
                        modifyDevName(name);
                    }
                });
    }

    /**
     * 删除虚拟设备
     * @param fragment 需要传入类型为{@link BaseFragment}的参数
     */
    private void doDelVirtualDev(BaseFragment fragment) {
        // 显示弹框
        final MsgDialogFragment msgDialogFragment = DialogFactory.buildMsgDialog(ThemeManager.getString(
                R.string.bsvw_del_normal_device_tip), 0);
        msgDialogFragment.setTitle(R.string.bsvw_comm_cancel);
        // Confirming deletes the controller through JNI, using the gateway handle and controller
        // id. It then marks the pair not shown for this serial, so LightVirtualRmtGenerator skips
        // it from then on, and finally dismisses the dialog.
        msgDialogFragment.setPositiveMsg(R.string.bsvw_comm_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行删除
                S0CbenGwInfo.jniDeleteCbenDev(getHandle(), mCbenRmt.getId());
                // 更新数据
                CbenConfigHelper.getInstance().setCbZkNotShow(getSn(), mCbenRmt.getId());
                msgDialogFragment.dismiss();
            }
        });
        msgDialogFragment.show(fragment);
    }

    @Override
    public int modifyDevName(String name) {
        // The name is stored under getSn() and the controller id. The helper's result is returned
        // as is.
        return CbenHelper.setZkName(getSn(), mCbenRmt.getId(), name);
    }

    @Override
    public String getNickName() {
        // Reads the name under mDevSn, the serial of the resolved gateway device, together with
        // the controller id.
        return CbenHelper.getZkName(mDevSn, mCbenRmt.getId());
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return null;
    }

    @Override
    public int getIconRid() {
        return R.drawable.cbgw_rf_light_rmt_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.cbgw_dev_zk_name;
    }

    @Override
    public int getMajorColorRid() {
        // The common status resource comes first. Only when that is 0 does the color fall back to
        // the theme's title color. The offline color is used only if the constructor received a
        // null gwInfo.
        int resId = getCommDevStatusRes(true);
        if (resId == 0) {
            if (mCbenInfo != null) {
                resId = UiShareData.sThemeManager.getThemeResId(
                        com.galmevo.base.R.styleable.CustomTheme_color_theme_item_title,
                        com.galmevo.base.R.color.comm_black_85);
            } else {
                resId = UiShareData.sThemeManager.getThemeResId(
                        com.galmevo.base.R.styleable.CustomTheme_color_dev_offline,
                        com.galmevo.base.R.color.comm_offline_color);
            }
        }
        return resId;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // Without a controller the description is empty. Otherwise it shows the controller's own
        // online state, not the gateway's.
        if (mCbenRmt == null) {
            return desc;
        }
        desc.append(ThemeManager.getString(mCbenRmt.isOnline()
                ? R.string.bsvw_comm_online
                : R.string.bsvw_comm_offline
        ));
        return desc;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean enter) {
        if (enter) {
            // The new UI opens CbenGw60ZkLightFragment, otherwise CbenGwLightFragment opens. Both
            // get the gateway handle and controller id. The method returns true even when enter is
            // false.
            if (UiShareData.sThemeManager.isShowNewUI()) {
                CbenGw60ZkLightFragment.showThisPage(context, getHandle(), mCbenRmt.getId());
            } else {
                CbenGwLightFragment.showThisPage(context, getHandle(), mCbenRmt.getId());
            }
        }
        return true;
    }

    @Override
    public boolean canUpgrade() {
        return false;
    }

    @Override
    public boolean isVirtualDev() {
        return true;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int msgType, int msgAttr) {
        // Attribute control is a no-op here and always reports 0.
        return 0;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public @NonNull DevRanks getDevRank() {
        // Ranked with the Cben gateways when devices are ordered.
        return DevRanks.GATEWAY_CB;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.cbgw_colorful_rmt_ic;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Offers no settings page.
        return null;
    }

    @Override
    public String branchId() {
        // Shares its branch id with CbenGwDev.
        return "branch.McbGwS0CbenDev";
    }

    /**
     * S0网关虚拟设备的构造器
     */
    public static class LightVirtualRmtGenerator implements McbIDevUiGenerator {
        @Override
        public List<DevUiInterface> getDevUiInterfaces(McbGwInfo gwInfo) {
            List<DevUiInterface> list = new ArrayList<>(1);
            // A null gateway, or any other gateway type, yields an empty list.
            if (gwInfo == null || !(gwInfo instanceof S0CbenGwInfo)) {
                return list;
            }
            S0CbenGwInfo s0Gw = (S0CbenGwInfo) gwInfo;
            // Also returns empty when the gateway has no CB2 info or no controller list.
            if (s0Gw == null || s0Gw.mScmCb2Info == null|| s0Gw.mScmCb2Info.mDevs == null) {
                return list;
            }
            // 遍历Cben之控制器
            for (ClibScmCb2Dev cbenRmt : s0Gw.mScmCb2Info.mDevs) {

                // The show flag is looked up by gateway serial and controller id. doDelVirtualDev
                // clears it.
                boolean show = CbenConfigHelper.getInstance().getCbZkIsShow(gwInfo.getSn(), cbenRmt.mId);
                // A controller is listed only if it is both created and shown. For example, a
                // created controller that was deleted earlier is skipped.
                if (cbenRmt.isCreated() && show) {
                    list.add(new McbGwS0CbenRmtDev(s0Gw, cbenRmt));
                }
            }
            return list;
        }
    }
}
