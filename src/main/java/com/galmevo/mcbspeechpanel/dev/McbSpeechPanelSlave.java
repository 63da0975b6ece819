/*
 * Device object for a speech panel slave, reading everything from the McbSpeechPanelInfo passed at
 * construction. Status text and colour come from getCommDevStatusRes, falling back to the online
 * string and the main colour. The template state and its language are read from the info.
 * queryVoiceTemplate hands a MbspTemplateParam to the native query and maps its result code, while
 * ctrlDevAttr and getDevAttr return fixed values whatever the input.
 */
package com.galmevo.mcbspeechpanel.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateState;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;
import com.galmevo.mcbspeechpanel.ui.MbspControlPageFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

public class McbSpeechPanelSlave extends MacbeeSlave {

    /**
     * Reused across calls, so getSwipeActions hands every caller the same set object, reset on
     * each call.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();
    private McbSpeechPanelInfo mInfo;

    public McbSpeechPanelSlave(McbSpeechPanelInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        // Falls back to 0 when the info or its common info is missing.
        int handle = 0;
        if(mInfo != null && mInfo.mCommonInfo != null) {
            handle = mInfo.mCommonInfo.getMasterHandle();
        }
        return handle;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_SPEECH_PANEL;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mbsp_dev_icon_in_gw;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SPEECH_PANEL;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        mSwipeBitSet.clear();
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mbsp_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.mbsp_dev_name;
    }

    @Override
    public int getMajorColorRid() {
        int rid = getCommDevStatusRes(true);
        // When getCommDevStatusRes gives 0, the main colour is used instead.
        if(rid == 0) {
            rid = R.color.comm_main;
        }
        return rid;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // Same status string as getShortDesc, coloured over its full length with the colour that
        // getMajorColorRid chooses.
        SpannableStringBuilder desc = new SpannableStringBuilder();
        int stat = getCommDevStatusRes(false);
        String statStr = ThemeManager.getString(stat != 0 ? stat : R.string.bsvw_comm_online);
        desc.append(statStr);
        desc.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mbsp_dev_icon_colorful;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        int stat = getCommDevStatusRes(false);
        String statStr = ThemeManager.getString(stat != 0 ? stat : R.string.bsvw_comm_online);
        return statStr;
    }

    @Override
    public boolean gotoControlPage(Context ctx, boolean checkStat) {
        // Returns false without opening anything when checkStat is false; only a true checkStat
        // opens the control page for this device's handle.
        if(!checkStat) {
            return false;
        }

        MbspControlPageFragment.showThisPage(ctx, getHandle());
        return true;
    }

    @Override
    public String branchId() {
        // An unbound slave goes to the generic unbound branch; a bound one uses the id declared as
        // McbSpeechPanelBranchDev.sBranchId.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.McbSpeechPanelSlave";
    }

    /**
     * 获取模板状态：厂商id，设备id，主版本号，次版本号和语言。
     *
     * @return null，表示模板不存在。非null，模板存在。
     */
    @Nullable
    public ClibMbspTemplateState getTemplateState() {
        // Null when the info or its template state is missing, which MbspTemplateParam.buildParam
        // answers with its default parameters.
        return null != mInfo ? mInfo.mState : null;
    }

    /**
     * 获取模板对应的语言.
     *
     * @return 模板对应的语言，参考{@link MbspTemplateJson#KEY_LANGUAGE_CN}，{@link MbspTemplateJson#KEY_LANGUAGE_EN}
     */
    public String getTempLanguage() {
        // Maps the language byte to a JSON language key: 1 gives "en", while 0, any other value or
        // a missing state gives "cn".
        if (null != mInfo && null != mInfo.mState) {
            byte languageType = mInfo.mState.getLanguage();
            if (languageType == ClibMbspTemplateState.LANGUAGE_TYPE_CN) {
                return MbspTemplateJson.KEY_LANGUAGE_CN;
            } else if (languageType == ClibMbspTemplateState.LANGUAGE_TYPE_EN) {
                return MbspTemplateJson.KEY_LANGUAGE_EN;
            }
        }
        return MbspTemplateJson.KEY_LANGUAGE_CN;
    }

    /**
     * 查询指定的语音模板。
     *
     * @param param 模板请求参数，厂商id，设备id，主版本号，次版本号
     */
    public int queryVoiceTemplate(MbspTemplateParam param) {
        // Major and minor are passed as bytes, and the native return code goes through
        // KitRs.clibRsMap before it reaches the caller.
        int result = McbSpeechPanelInfo.jniQueryVoiceTemplate(param.getVendorId(), param.getDeviceId(),
                param.getMajor(), param.getMinor());
        return KitRs.clibRsMap(result);
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment page, int type, int value) {
        return -2;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }
}
