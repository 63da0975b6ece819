/*
 * Wraps a QswIrtInfo record as a WifiDev: the constructor casts the given info, and every getter
 * reads through that one mIrtInfo reference, returning null, an empty list, an empty string or a
 * default when data is missing. Remote lookups chain from findIrtById to findIrtKey to the name
 * getters, while getAllIrts and getAllRmtKey drop entries whose isValid is false. Status colour
 * and text both start from getCommDevStatusRes, and getMajorDesc colours its text with
 * getMajorColorRid. Subclasses override the name, control page, rank and supported type list.
 */
package com.galmevo.qswhirt.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;

import java.util.ArrayList;
import java.util.List;

public class QswIrtDev extends WifiDev {

    /**
     * Returned by branchId; the subclasses here do not override branchId, so they report this same
     * id.
     */
    public static final String QSW_IRT_BRANCHID = "branch.qswirt";

    /**
     * The same object passed to the constructor, kept as QswIrtInfo so its fields can be read
     * directly; it is null when the constructor got null.
     */
    private QswIrtInfo mIrtInfo;
    /**
     * Reused on every getSwipeActions call, so bits set there accumulate rather than being
     * rebuilt.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    public QswIrtDev(DevInfoInterface info) {
        super(info);
        // The cast throws ClassCastException for any other info type; a null info passes and
        // leaves every getter on its null branch.
        mIrtInfo = (QswIrtInfo)info;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mIrtInfo != null ? mIrtInfo.mCommonInfo : null;
    }

    public ClibIrtChannelInfo getChannelInfo() {
        return mIrtInfo != null ? mIrtInfo.mChannelInfo : null;
    }

    public boolean supportChannel() {
        ClibIrtChannelInfo info = getChannelInfo();
        return info != null ? info.isSupportChannel() : false;
    }

    public ClibIrtChannelData[] getChannels() {
        ClibIrtChannelInfo info = getChannelInfo();
        // Channels are returned only when channel info exists and reports support; otherwise
        // callers get null, not an empty array.
        return (info == null || !info.isSupportChannel()) ?
                null : info.getChannels();
    }

    public byte getChannelDelayMills() {
        ClibIrtChannelInfo info = getChannelInfo();
        // Falls back to 100 when there is no channel info; otherwise the byte comes straight from
        // the channel info.
        return (info == null) ? 100 : info.getChannelDelay();
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mIrtInfo != null ? mIrtInfo.getDigest() : null;
    }

    @Override
    public String branchId() {
        return QSW_IRT_BRANCHID;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        return 0;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        return null;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Bit 17 is set on each call, and the field itself is returned, so any changes a caller
        // makes persist into later calls.
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public int getIconRid() {
        return R.drawable.wfir_ic_dev;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.wfir_colorful_ic_dev;
    }

    @Override
    public int getNameRid() {
        return R.string.wfir_dev_name;
    }

    @Override
    public int getMajorColorRid() {
        // When getCommDevStatusRes(true) returns 0, the colour depends on whether the remote list
        // is present: the theme title colour if mIrts exists, otherwise the offline colour, each
        // with its own fallback resource.
        int statusRid = getCommDevStatusRes(true);

        if (statusRid == 0) {
            if (mIrtInfo != null && mIrtInfo.mIrts != null) {
                statusRid = UiShareData.sThemeManager.getThemeResId(com.galmevo.base.R.styleable.CustomTheme_color_theme_item_title,
                        com.galmevo.base.R.color.comm_black_85);
            } else {
                statusRid = UiShareData.sThemeManager.getThemeResId(com.galmevo.base.R.styleable.CustomTheme_color_dev_offline,
                        com.galmevo.base.R.color.comm_offline_color);
            }
        }
        return statusRid;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Here the status is asked for with false; a result of 0 gives the online text, and any
        // other value is turned into text by parseCommDevStatusText.
        int statusRid = getCommDevStatusRes(false);

        if (statusRid == 0) {
            builder.append(ThemeManager.getString(R.string.bsvw_comm_online));
        } else {
            builder.append(parseCommDevStatusText(statusRid));
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ThemeManager.getColor(getMajorColorRid()));
        // The span covers the whole text, so the status text always carries the major colour;
        // EXCLUSIVE_EXCLUSIVE leaves text appended later uncoloured.
        builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean openPage) {
        if (openPage) {
            // True is returned whether or not the page was opened.
            QswIrControlFragment.showThisPage(context, getHandle());
        }
        return true;
    }

    @Override
    public boolean checkDataValid() {
        // Valid only when the base check passes, the info exists and its mValid flag is set.
        return super.checkDataValid() && mIrtInfo != null && mIrtInfo.mValid;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.QSW_REMOTE;
    }

    /**
     * 获取支持的所有红外遥控
     *
     * @return 红外遥控列表
     */
    public List<ClibQswIrt> getAllIrts() {
        // A new list is built on each call, so callers may modify it; an entry is kept only if it
        // passes isValid and QswIrtConst.isSupportCategory accepts its category.
        List<ClibQswIrt> validIrts = new ArrayList<>();
        if (mIrtInfo != null && mIrtInfo.mIrts != null) {
            for (ClibQswIrt irt : mIrtInfo.mIrts) {
                if (irt.isValid() && QswIrtConst.isSupportCategory(irt.getCategoryId())) {
                    validIrts.add(irt);
                }
            }
        }
        return validIrts;
    }

    /**
     * 获取指定红外遥控的所有按键
     *
     * @param irtId 遥控ID
     * @return 按键列表
     */
    public List<ClibQswIrtExtKey> getAllRmtKey(byte irtId) {
        // An unknown id or a remote without keys gives a new empty list, never null; invalid keys
        // are filtered out.
        ClibQswIrt irt = findIrtById(irtId);
        if (irt != null && irt.mExtKeys != null) {
            List<ClibQswIrtExtKey> validExtKeys = new ArrayList<>();
            for (ClibQswIrtExtKey key : irt.mExtKeys) {
                if (key.isValid()) {
                    validExtKeys.add(key);
                }
            }
            return validExtKeys;
        }
        return new ArrayList<>(0);
    }

    /**
     * 根据红外遥控的ID查找指定红外遥控
     *
     * @param irtId 遥控ID
     * @return 指定遥控
     */
    public ClibQswIrt findIrtById(byte irtId) {
        // Linear scan that returns the first remote whose getDevId equals irtId, so later
        // duplicates are never found; unlike getAllIrts, validity and category are not checked.
        if (mIrtInfo != null && mIrtInfo.mIrts != null) {
            for (ClibQswIrt irt : mIrtInfo.mIrts) {
                if (irt.getDevId() == irtId) {
                    return irt;
                }
            }
        }
        return null;
    }

    /**
     * 根据红外遥控和按键ID查找遥控按键
     *
     * @param irtId 遥控ID
     * @param keyId 按键ID
     * @return 遥控按键
     */
    public ClibQswIrtExtKey findIrtKey(byte irtId, byte keyId) {
        // Returns the first key of the found remote whose getKeyId equals keyId, or null; key
        // validity is not checked.
        ClibQswIrt irt = findIrtById(irtId);
        if (irt != null && irt.getExtKeys() != null) {
            for (ClibQswIrtExtKey key : irt.mExtKeys) {
                if (key.getKeyId() == keyId) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * 获取遥控名称
     *
     * @param irtId 遥控ID
     * @return 遥控名称
     */
    public String getRmtName(byte irtId) {
        ClibQswIrt irt = findIrtById(irtId);
        if (irt != null) {
            // A null name and a missing remote both give an empty string, so callers never receive
            // null.
            return irt.mName == null ? "" : irt.mName;
        }
        return "";
    }

    /**
     * 获取按键名称
     *
     * @param irtId 遥控ID
     * @param keyId 按键ID
     * @return 按键名称
     */
    public String getKeyName(byte irtId, byte keyId) {
        ClibQswIrtExtKey key = findIrtKey(irtId, keyId);
        if (key != null) {
            return key.mName == null ? "" : key.mName;
        }
        return "";
    }

    /**
     * 获取支持的遥控列表
     *
     * @return 支持的红外遥控列表
     */
    public List<QswIrtConst.TypePackage> getSupportTypes() {
        // Type ids are passed in this order, ending with -1; the light subclasses pass the same
        // list without 20.
        return QswIrtConst.getTypeList(1, 2, 3, 4, 5, 6, 13, 20, 7, 8, -1);
    }
}
