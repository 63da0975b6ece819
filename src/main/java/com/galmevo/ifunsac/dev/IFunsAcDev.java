/*
 * Wraps one router-style device with access-point control. It reads status and configuration from
 * the info object given at construction and sends configuration changes through native calls. The
 * list-card text, colors and icons come from the router status in that info, and the control page
 * is opened with the device handle. Each control method passes getHandle() to a native call and
 * maps the result with KitRs.clibRsMap, so callers receive the mapped code rather than the raw
 * one.
 */
package com.galmevo.ifunsac.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ifunsac.R;
import com.galmevo.ifunsac.data.ClibApTemplateItem;
import com.galmevo.ifunsac.data.ClibRouterStat;
import com.galmevo.ifunsac.data.IFunsAcInfo;
import com.galmevo.ifunsac.ui.IFunsAcTabFragment;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibApAcStat;
import com.galmevo.wukit.data.ClibApConfig;
import com.galmevo.wukit.data.ClibDHCPConfig;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWanConfig;
import com.galmevo.wukit.data.ClibWanConfigReqItem;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

public class IFunsAcDev extends WifiDev implements IFunsAcCtrl {
	/**
	 * Source for all status and config getters; a null info makes each of them return null.
	 */
	private IFunsAcInfo mInfo;

	/**
	 * One bit set is reused for every getSwipeActions call, so each call clears it and returns the
	 * same instance, and a caller holding an earlier result sees it change.
	 */
	private EnhBitSet mSwipeBitSet = new EnhBitSet();

	private DefaultDevSettingImpl mDevSettingImpl = null;

	public IFunsAcDev(IFunsAcInfo info) {
		super(info);
		mInfo = info;
	}

	@Override
	public EnhBitSet getSwipeActions() {
		mSwipeBitSet.clear();
		mSwipeBitSet.set(17);
		return mSwipeBitSet;
	}

	@Override
	protected ClibWifiDevInfo getCommWifiInfo() {
		return mInfo != null ? mInfo.mCommonInfo : null;
	}

	@Override
	protected ClibDevDigest getDigest() {
		return mInfo != null ? mInfo.mDigest : null;
	}

	@Override
	public int getIconRid() {
		return R.drawable.ifac_dev_icon;
	}

	@Override
	public int getNameRid() {
		return R.string.ifac_dev_name;
	}

	@Override
	public int getMajorColorRid() {
		// A nonzero common status color takes priority; otherwise the main color is used.
		int rid = getCommDevStatusRes(true);
		if (0 != rid) {
			return rid;
		}
		return R.color.comm_main;
	}

	@Override
	public SpannableStringBuilder getMajorDesc(Context context) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		int commStatusRid = getCommDevStatusRes(false);
		// When a common status applies, its text replaces the router details entirely.
		if (0 != commStatusRid) {
			ssb.append(parseCommDevStatusText(commStatusRid));
		} else {
			ClibRouterStat mStat = getRouterStat();
			if (null != mStat) {
				ClibApAcStat apAcStat = mStat.getApAcStat();
				if (null != apAcStat && apAcStat.isSupportAcMode()) {
					// Modes 1 and 2 add their label followed by two spaces; other values add
					// nothing. Example: mode 1 with an AP list of 3 items gives the routing label,
					// two spaces, the AP count label and then 3.
					switch (apAcStat.getAcMode()) {
						case 1:
							ssb.append(ThemeManager.getString(R.string.ifac_model_routing)).append("  ");
							break;
						case 2:
							ssb.append(ThemeManager.getString(R.string.ifac_model_bypass)).append("  ");
							break;
						default:break;
					}
				}
				if (mStat.isSupportApList()) {
					ssb.append(ThemeManager.getString(R.string.ifac_ap_count));
					ssb.append(String.valueOf(mStat.getApItemCount()));
				}
			}
			// If neither the mode nor the AP count produced text, including when there is no
			// router status at all, the connecting text is shown.
			if (0 >= ssb.length()) {
				ssb.append(ThemeManager.getString(R.string.bsvw_comm_connecting));
			}
		}

		// The whole text is tinted with the color getMajorColorRid reports, so the card color and
		// text color come from the same rule.
		ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
				0, ssb.length(), 33);

		return ssb;
	}

	@Override
	public DefaultDevSettingImpl getDevSettingInterface() {
		// The setting object is created once and then reused, but the handle is set on every call
		// so that it tracks the device's current handle.
		if (null == mDevSettingImpl) {
			mDevSettingImpl = new Default60DevSettingImpl();
		}
		mDevSettingImpl.setHandle(getHandle());
		return mDevSettingImpl;
	}

	@Override
	public boolean gotoControlPage(Context context, boolean goControl) {
		// When goControl is false, no page is opened and false is returned.
		if (goControl) {
			UserAnalysisAgent.Dev.ifanBox(context);
			Bundle bundle = new Bundle();
			bundle.putBoolean("bf.k.st", true);
			bundle.putInt("bf.k.handle", getHandle());
			SimpleActivity.startFragment(context, IFunsAcTabFragment.class, bundle);
			return true;
		}
		return false;
	}

	@Override
	public int ctrlDevAttr(@NonNull BaseFragment f, int attrId, int param){
		// Returns -1 for every attribute and parameter and does nothing else.
		return -1;
	}

	@Override
	public int getDevAttr(){
		return 0;
	}

	@NonNull
	@Override
	public DevRanks getDevRank() {
		return DevRanks.IFANS_BOX;
	}

	@Nullable
	public ClibRouterStat getRouterStat() {
		if (null != mInfo) {
			return mInfo.mRouterStat;
		}
		return null;
	}

	@Nullable
	public ClibApConfig getApConfig() {
		if (null != mInfo) {
			return mInfo.mApConfig;
		}
		return null;
	}

	@Nullable
	public ClibDHCPConfig getDhcpConfig() {
		if (null != mInfo) {
			return mInfo.mDhcpConfig;
		}
		return null;
	}

	@Nullable
	public ClibWanConfig getWanConfig() {
		if (null != mInfo) {
			return mInfo.mWanConfig;
		}
		return null;
	}

	public int configDevAp(ClibApConfig apConfig) {
		// Each config method passes the JNI form of the argument's class name along with the
		// object, and maps the native return value through KitRs.clibRsMap.
		return KitRs.clibRsMap(Clib.jniCtrlApConfig(getHandle(),
				JniUtil.toJniClassName(ClibApConfig.class), apConfig));
	}

	public int configDevDHCP(ClibDHCPConfig dhcpConfig) {
		return KitRs.clibRsMap(Clib.jniCtrlDHCPConfig(getHandle(),
				JniUtil.toJniClassName(ClibDHCPConfig.class), dhcpConfig));
	}

	public int configDevWanItem(ClibWanConfigReqItem wanConfigItem) {
		return KitRs.clibRsMap(Clib.jniCtrlWanConfig(getHandle(),
				JniUtil.toJniClassName(ClibWanConfigReqItem.class), wanConfigItem));
	}

	public int ctrlRepeatOnoff(boolean on) {
		return KitRs.clibRsMap(Clib.jniCtrlRepeatOnoff(getHandle(), on));
	}

	@Override
	public int ctrlApTemplateItem(ClibApTemplateItem templateItem) {
		return KitRs.clibRsMap(jniCtrlApTemplateItem(getHandle(),
				JniUtil.toJniClassName(ClibApTemplateItem.class), templateItem));
	}

	@Override
	public int setApName(byte apId, String apName) {
		return KitRs.clibRsMap(jniSetApName(getHandle(), apId, apName));
	}

	@Override
	public int setAcMode(byte acMode) {
		return KitRs.clibRsMap(jniSetAcMode(getHandle(), acMode));
	}

	@Override
	public int setApMode(byte mode) {
		return KitRs.clibRsMap(jniSetApMode(getHandle(), mode));
	}

	@Override
	public int delApTemplate(byte templateId) {
		return KitRs.clibRsMap(jniDelApTemplate(getHandle(), templateId));
	}

	@Override
	public int relateApTemplate(byte templateId, byte[] apId) {
		return KitRs.clibRsMap(jniRelateApTemplate(getHandle(), templateId, apId));
	}

	/**
	 * Native entry points behind the IFunsAcCtrl methods above; each takes the device handle first
	 * and returns a raw result that the callers map.
	 */
	private native static int jniCtrlApTemplateItem(int handle, String className, ClibApTemplateItem templateItem);
	private native static int jniSetApName(int handle, byte apId, String apName);
	private native static int jniSetAcMode(int handle, byte acMode);
	private native static int jniSetApMode(int handle, byte mode);
	private native static int jniDelApTemplate(int handle, byte templateId);
	private native static int jniRelateApTemplate(int handle, byte templateId, byte[] apId);

	@Override
	public String branchId() {
		return "branch.IFunsAcDev";
	}

    @Override
    public int getSmallIconRid() {
        return R.drawable.ifac_colorful_dev_ic;
    }

	@Override
	@NonNull
	public CharSequence getShortDesc() {
		// temp is the short status string id; 0 means no status applies, in which case the AP
		// count or the connecting text is shown instead.
		int temp = getShortDevStatusRes(false);
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		if (0 == temp) {
			ClibRouterStat mStat = getRouterStat();
			if (null != mStat && mStat.isSupportApList()) {
				ssb.append(ThemeManager.getString(R.string.ifac_ap_count));
				ssb.append(String.valueOf(mStat.getApItemCount()));
			}
			if (0 >= ssb.length()) {
				ssb.append(ThemeManager.getString(R.string.bsvw_comm_connecting));
			}
		} else {
			ssb.append(ThemeManager.getString(temp));
		}

		// The tint always uses the short status color id, whether or not temp was 0.
		ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true))),
				0, ssb.length(), 33);

		return ssb;
	}
}
