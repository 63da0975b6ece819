/*
 * Holds one device entry from a parsed linkage template; fastjson fills it through the annotated
 * setters, and JsonChecker can validate the raw object beforehand. mergeManifestInfo then resolves
 * every named config item against the manifest and sets the device's display name and type lists.
 * copyRuleTrigInfo and copyRuleExecInfo lay a rule's SNs, config values and groups over that
 * result. The SN list mixes plain Long SNs for standalone devices with LnkgMcbSn master/slave
 * entries, and the add, remove, contain and invalid-SN methods all keep that mixed shape. isMyDev
 * matches nothing until mergeManifestInfo has set the subtype list.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.lnkg.exception.LnkgTemplateException;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 对应模板解析后 JSON 中的轻智能设备数据
 *
 */
public class LnkgTemplateDev implements Serializable, LnkgDevFilter {
    /**
     * JSON keys for a device object; JsonChecker accepts only the first four of them.
     */
    public static final String KEY_DEVICE = "device";
    public static final String KEY_SELECT_TYPE = "select_type";
    public static final String KEY_USER_CONFIG = "for_user_config";
    public static final String KEY_FIXED_CONFIG = "fixed_config";
    public static final String KEY_TIMER_DEV = "link_server";

    /**
     * One checker is shared by all instances; its constructor fills the accepted key set once.
     */
    private static JsonChecker sJsonChecker = new JsonChecker();

    private static final int SELECT_TYPE_SINGLE = 1;
    private static final int SELECT_TYPE_MULTI = 2;


    /**
     * Device ids that isSupportGroupDeviceId treats as sharing one device type.
     */
    private static final String DEVICE_ID_LAMP = "rflamp";
    private static final String DEVICE_ID_BELT = "rflamp_belt";

    /**
     * Template device id from the "device" key; mergeManifestInfo uses it to choose between a
     * global lookup and a per-device lookup.
     */
    private String mDevId;
    private Integer mSelectedType;
    // ===== 无需配置表示的成员 =====
    private String mName;

    /**
     * After mergeManifestInfo, each user item has been replaced by a copy of its manifest item,
     * while each fixed item is the same object with manifest values set on it.
     */
    private ArrayList<LnkgCfgItemBase> mUserConfigs;
    private ArrayList<LnkgCfgItemBase> mFixedConfigs;
    // 元素为独立设备的 Long 或 LnkgMcbSn
    private ArrayList<Object> mDevSns;
    /**
     * MCB groups; setRuleGroup sets this to null when given nothing, and the rule copy methods
     * deep-copy it from a rule.
     */
    private ArrayList<LnkgRuleGroup> mMcbGroup;

    /**
     * Parallel lists from the manifest device: mExtTypes.get(i) holds the ext types allowed for
     * mSubTypes.get(i).
     */
    private ArrayList<Integer> mSubTypes;
    private ArrayList<ArrayList<Integer>> mExtTypes;

    /**
     * Validates a raw JSON object before it is parsed, with no extra key set.
     */
    static JsonCompatibleChecker.Result checkJson(JSONObject jobj) {
        return sJsonChecker.check(jobj, null);
    }

    /**
     * 将模板中的设备id映射到插件中的设备id
     */
    public static String map2CustomId(String templateId){
        // templateId must not be null, because equals is called on it. For example, "eh_wukong"
        // becomes "wukong", and any unlisted id is returned unchanged.
        if (templateId.equals("magnetometer_d2")){
            return "magnetometer";
        }else if (templateId.equals("eh_wukong")){
            return "wukong";
        }
        return templateId;
    }

    public LnkgTemplateDev() {

    }

    /**
     * 拷贝构造
     */
    public LnkgTemplateDev(LnkgTemplateDev template) {
        // The strings and the Integer are immutable, so they are shared; the lists are deep-copied
        // by serialization, so edits to the copy never reach the source. Null lists stay null.
        this.mDevId = template.mDevId;
        this.mSelectedType = template.mSelectedType;
        this.mName = template.mName;

        if (template.mUserConfigs != null) {
            this.mUserConfigs = SysUtils.Clone.serializeDeepCopy(template.mUserConfigs);
        }
        if (template.mFixedConfigs != null) {
            this.mFixedConfigs = SysUtils.Clone.serializeDeepCopy(template.mFixedConfigs);
        }
        if (template.mDevSns != null) {
            this.mDevSns = SysUtils.Clone.serializeDeepCopy(template.mDevSns);
        }
        if (template.mMcbGroup != null) {
            this.mMcbGroup = SysUtils.Clone.serializeDeepCopy(template.mMcbGroup);
        }
        if (template.mSubTypes != null) {
            this.mSubTypes = SysUtils.Clone.serializeDeepCopy(template.mSubTypes);
        }
        if (template.mExtTypes != null) {
            this.mExtTypes = SysUtils.Clone.serializeDeepCopy(template.mExtTypes);
        }
    }

    /**
     * 有些定制插件是按子类型进行定制的，而某些子类型又可以细分其他类型
     *
     * @return 是否是自己关心的设备
     */
    @Override
    @JSONField(serialize = false)
    public boolean isMyDev(ClibDevDigest digest) {

        // mSubTypes is set only by mergeManifestInfo or by a copy, so a template that has not been
        // merged never matches.
        if (mSubTypes == null || digest == null) {
            return false;
        }

        // Only the first index whose subtype matches is examined. Trace with subtypes [3,5] and
        // ext [[1],[2,4]] against digest subtype 5: ext type 4 gives true, and ext type 7 hits
        // break and gives false. If ext were only [[1]], index 1 has no ext list and matches.
        for (int nVIndex = 0; nVIndex < mSubTypes.size(); nVIndex++) {
            // 首先确保主类型满足
            if (mSubTypes.get(nVIndex) != digest.getSubtype()) {
                continue;
            }

            // 判断副类型是否一致，副类型未定义时视为匹配
            if (null == mExtTypes || mExtTypes.size() - 1 < nVIndex) {
                return true;
            }
            if (mExtTypes.get(nVIndex).contains(digest.getExttype())) {
                return true;
            }
            // 仅以第一个匹配的主类型为准
            break;
        }

        return false;
    }

    /**
     * 用于判断传入的设备SN数据是否是当前模板中的SN
     *
     * @param nDevSn  Mcb主设备sn 或 独立设备SN
     * @param subSn 子设备SN 或 0
     * @return true 当前模板中包含传入的SN
     */
    @JSONField(serialize = false)
    public boolean containSn(long nDevSn, long subSn) {

        // With subSn 0 only standalone Long entries are compared, so an MCB master equal to nDevSn
        // does not match. With a nonzero subSn only LnkgMcbSn entries are asked, each through its
        // own containSn.
        if (mDevSns != null) {
            for (Object o : mDevSns) {
                if (subSn == 0) {
                    if (o instanceof Long) {
                        if (nDevSn == (long) o) {
                            return true;
                        }
                    }
                    continue;
                }

                if (o instanceof LnkgMcbSn) {
                    if (((LnkgMcbSn) o).containSn(nDevSn, subSn)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断传入的slaveSn在设备列表中是否存在
     *
     * @param slaveSn 子设备sn
     * @return true 当前模版中存在子设备sn
     */
    @JSONField(serialize = false)
    boolean containSn(long slaveSn) {
        // Only the slave lists of MCB entries are searched, so masters and standalone SNs never
        // match, and slaveSn 0 always yields false.
        if (!SysUtils.Arrays.isEmpty(mDevSns)) {
            for (Object sn : mDevSns) {
                // 独立设备或主设备，不能判断
                if (slaveSn == 0 || !(sn instanceof LnkgMcbSn)) {
                    continue;
                }
                List<Long> slaves = ((LnkgMcbSn) sn).getSlaves();
                if (SysUtils.Arrays.isEmpty(slaves)) {
                    continue;
                }
                if (slaves.contains(slaveSn)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 移除传入的设备SN
     * 移除SubSn 或者移除DevSn
     */
    @JSONField(serialize = false)
    public void removeDevSn(long nDevSn, long subSn) {
        if (mDevSns == null) {
            return;
        }

        // long cannot narrow to an int index, so Java boxes nDevSn and calls remove(Object), which
        // drops only the first equal Long.
        if (subSn == 0) {
            mDevSns.remove(nDevSn);
        } else {
            // The cached size is never used after a removal, because the method returns right
            // after it.
            for (int i = 0, size = mDevSns.size(); i < size; ++i) {
                Object o = mDevSns.get(i);
                if (o instanceof LnkgMcbSn) {
                    LnkgMcbSn macb = (LnkgMcbSn) o;
                    if (macb.containSn(nDevSn, subSn)) {
                        macb.removeSlaveSn(subSn);
                        // An MCB entry whose last slave was removed is dropped, so no master with
                        // zero slaves remains.
                        if (macb.getSlaveNum() == 0) {
                            // 若MCB无子设备则删除MCB
                            mDevSns.remove(macb);
                        }
                        return;
                    }
                }
            }
        }
    }


    /**
     * 添加Sn到规则中
     */
    @JSONField(serialize = false)
    public void addDevSn(long nDevSn, long subSn) {
        // The list is created lazily, so adding to a device parsed without SNs works.
        if (mDevSns == null) {
            mDevSns = new ArrayList<>();
        }

        // 添加独立模块
        if (subSn == 0) {
            // Boxed Long equality keeps the same standalone SN from being listed twice.
            if (!mDevSns.contains(nDevSn)) {
                mDevSns.add(nDevSn);
            }
            return;
        }

        // 添加MCB子模块
        for (int i = 0, size = mDevSns.size(); i < size; ++i) {
            Object o = mDevSns.get(i);
            if (o instanceof LnkgMcbSn) {
                LnkgMcbSn mcbSn = (LnkgMcbSn) o;
                if (mcbSn.getMasterSn() == nDevSn) {
                    mcbSn.addSlaveSn(subSn);
                    return;
                }
            }
        }

        // 新的master Sn
        LnkgMcbSn mcbSn = new LnkgMcbSn();
        mcbSn.setMasterSn(nDevSn);
        mcbSn.addSlaveSn(subSn);
        mDevSns.add(mcbSn);
    }

    /**
     * 复制规则中触发的设备信息：sn, 配置，规则分组
     */
    @JSONField(serialize = false)
    void copyRuleTrigInfo(LnkgTemplateRuleTrigDev trigger) {
        // SNs are replaced as a whole, and config values are copied by name into this device's
        // existing items. Groups are deep-copied so that the rule and this device share no group
        // objects; if the rule has no groups, the current groups are kept.
        copyRuleSn(trigger);
        copyRuleCfgVaule(trigger);

        List<LnkgRuleGroup> groups = trigger.getRuleGroup();
        if (groups != null) {
            mMcbGroup = new ArrayList<>();
            for (LnkgRuleGroup grp : groups) {
                mMcbGroup.add(SysUtils.Clone.serializeDeepCopy(grp));
            }
        }
    }

    /**
     * 复制规则中执行的结果信息：sn, 配置，规则分组
     */
    void copyRuleExecInfo(LnkgTemplateRuleExecDev exec) {
        copyRuleSn(exec);
        copyRuleCfgVaule(exec);

        List<LnkgRuleGroup> groups = exec.getRuleGroup();
        if (groups != null) {
            mMcbGroup = new ArrayList<>();
            for (LnkgRuleGroup grp : groups) {
                mMcbGroup.add(SysUtils.Clone.serializeDeepCopy(grp));
            }
        }

        // 设定配置中的延时
        if (exec.getDelay() > 0) {
            LnkgCfgItemBase cfgItem
                    = findCfgItem(LnkgTemplateRuleExecDev.KEY_DELAY);
            if (cfgItem != null) {
                cfgItem.setIntValue(exec.getDelay());
            }
        }
    }

    /**
     * 设置MCB 分组
     */
    @JSONField(serialize = false)
    public void setRuleGroup(ArrayList<LnkgRuleGroup> ruleGroup) {
        // A null or empty argument clears the groups to null, which hasDeviceChoozen and the exec
        // getRuleGroup treat as no group. Otherwise the list is new, but its group objects are the
        // caller's.
        if (SysUtils.Arrays.isEmpty(ruleGroup)) {
            mMcbGroup = null;
            return;
        }
        mMcbGroup = new ArrayList<>();
        mMcbGroup.addAll(ruleGroup);
    }

    /**
     * 获取MCB 分组
     */
    @JSONField(serialize = false)
    List<LnkgRuleGroup> getRuleGroup() {
        return mMcbGroup;
    }

    /**
     * 设置设备ID
     */
    @JSONField(name = KEY_DEVICE)
    public void setDevId(String devId) {
        mDevId = devId;
    }

    /**
     * 获取设备ID
     */
    @JSONField(serialize = false)
    public String getDevId() {
        return mDevId;
    }

    /**
     * 获取设备显示名称(通过ManifestV1 中的设备信息获取)
     */
    @JSONField(serialize = false)
    public String getShowName() {
        return mName;
    }

    /**
     * 设置选择类型 select_type
     */
    @JSONField(name = KEY_SELECT_TYPE)
    public void setSelectType(Integer selectType) {
        mSelectedType = selectType;
    }

    /**
     * 获取选择类型
     */
    @JSONField(serialize = false)
    public Integer getSelectType() {
        return mSelectedType;
    }

    /**
     * 保存用户配置项
     * <p>
     * 没有名称的配置项将被忽略
     */
    @JSONField(name = KEY_USER_CONFIG)
    public void setUserConfigs(ArrayList<LnkgCfgItemBase> userConfigs) {
        // userConfigs must not be null, and the old list is discarded. Unnamed items are dropped
        // because every later lookup matches by name.
        mUserConfigs = new ArrayList<>();
        for (int i = 0; i < userConfigs.size(); i++) {
            LnkgCfgItemBase item = userConfigs.get(i);
            if (item.getName() != null) {
                mUserConfigs.add(item);
            }
        }
    }

    /**
     * 获取用户配置项
     */
    @JSONField(serialize = false)
    protected ArrayList<LnkgCfgItemBase> getUserConfigs() {
        return mUserConfigs;
    }

    /**
     * 保存固定配置项
     * <p>
     * 没有名称的配置项将被忽略
     */
    @JSONField(name = KEY_FIXED_CONFIG)
    public void setFixedConfigs(ArrayList<LnkgCfgItemBase> fixedConfigs) {
        // fixedConfigs must not be null; unnamed items are dropped for the same name-based
        // lookups.
        mFixedConfigs = new ArrayList<>();
        for (int i = 0; i < fixedConfigs.size(); i++) {
            LnkgCfgItemBase item = fixedConfigs.get(i);
            if (item.getName() != null) {
                mFixedConfigs.add(item);
            }
        }
    }

    /**
     * 获取固定配置项（区别于用户配置项）
     */
    @JSONField(serialize = false)
    protected ArrayList<LnkgCfgItemBase> getFixedConfigs() {
        return mFixedConfigs;
    }

    /**
     * Manifest v1 信息整合
     * Manifest v1 有两处定义了name
     * 1.LnkgManifestDevV1 中的name
     * 2.LnkgManifestCfgItemV1中的name
     *
     * @param manifest v1
     */
    @JSONField(serialize = false)
    void mergeManifestInfo(LnkgManifestV1 manifest) throws LnkgTemplateException {
        // Global devices look up both lists only in the manifest's global config. Other devices
        // try their own configs first and then the common ones, and also take their name and
        // types. A missing item throws partway through, leaving earlier items already changed.
        if (LnkgManifestV1.isGlobalDev(mDevId)) {
            // ----- 固定配置项 -----
            if (mFixedConfigs != null) {
                for (int k = 0; k < mFixedConfigs.size(); k++) {
                    LnkgCfgItemBase item = mFixedConfigs.get(k);
                    LnkgManifestCfgItemV1 cfg = manifest.findCfgInGlobal(item.getName());
                    if (cfg == null) {
                        throw new LnkgTemplateException(
                                "cannot find config in manifest globalconfig, name = "
                                        + item.getName());
                    }
                    // A fixed item keeps its identity and receives the manifest values through
                    // replaceSetValue.
                    item.replaceSetValue(cfg);
                }
            }

            // ----- 用户配置项 -----
            if (mUserConfigs != null) {
                for (int k = 0; k < mUserConfigs.size(); k++) {
                    LnkgCfgItemBase item = mUserConfigs.get(k);
                    LnkgManifestCfgItemV1 cfg = manifest.findCfgInGlobal(item.getName());
                    if (cfg == null) {
                        throw new LnkgTemplateException(
                                "cannot find config in manifest globalconfig, name = "
                                        + item.getName());
                    }
                    // The manifest item is deep-copied so the manifest itself is never changed,
                    // and the template's value, when present, is laid over the copy. For example,
                    // a template item "x" with value 5 becomes a copy of the manifest item "x"
                    // holding 5, stored at the same index.
                    cfg = SysUtils.Clone.serializeDeepCopy(cfg);
                    // 将用户配置项的value设置给ManifestCfgItem
                    if (item.getValue() != null) {
                        cfg.replaceSetValue(item);
                    }
                    mUserConfigs.set(k, cfg);
                }
            }
        } else {
            LnkgManifestDevV1 devV1 = manifest.findLnkgDev(mDevId);
            if (devV1 == null) {
                throw new LnkgTemplateException("cannot find device in manifest , name = " + mDevId);
            }

            // ----- 设备数据设定 ----
            mName = devV1.getName();
            // The type lists are taken as the manifest device returns them; no copy is made here.
            mSubTypes = devV1.getSubTypes();
            mExtTypes = devV1.getExtTypes();

            // ----- 固定配置项 -----
            if (mFixedConfigs != null) {
                for (int k = 0; k < mFixedConfigs.size(); k++) {
                    LnkgCfgItemBase item = mFixedConfigs.get(k);
                    // A config defined on the device wins over a common config with the same name.
                    LnkgManifestCfgItemV1 cfg = devV1.findCfg(item.getName());
                    if (cfg == null) {
                        cfg = manifest.findCfgInComm(item.getName());
                    }
                    if (cfg == null) {
                        throw new LnkgTemplateException(
                                "cannot find fix config in dev, name = " + item.getName());
                    }
                    item.replaceSetValue(cfg);
                }
            }

            // ----- 用户配置项 -----
            if (mUserConfigs != null) {
                for (int k = 0; k < mUserConfigs.size(); k++) {
                    LnkgCfgItemBase item = mUserConfigs.get(k);
                    LnkgManifestCfgItemV1 cfg = devV1.findCfg(item.getName());
                    if (cfg == null) {
                        cfg = manifest.findCfgInComm(item.getName());
                    }
                    if (cfg == null) {
                        throw new LnkgTemplateException("cannot find user config in dev "
                                + mDevId + ", cfg name = " + item.getName());
                    }
                    cfg = SysUtils.Clone.serializeDeepCopy(cfg);
                    // 将用户配置项的item设置给ManifestCfgItem
                    if (item.getValue() != null) {
                        cfg.replaceSetValue(item);
                    }
                    mUserConfigs.set(k, cfg);
                }
            }
        }
    }

    /**
     * Check whether any device or group is chosen
     *
     */
    @JSONField(serialize = false)
    boolean hasDeviceChoozen() {
        // True when at least one SN or at least one MCB group is set.
        return !SysUtils.Arrays.isEmpty(mDevSns)
                || !SysUtils.Arrays.isEmpty(mMcbGroup);
    }

    /**
     * Remove invalid sn from mDevSns
     */
    @JSONField(serialize = false)
    void removeInvalidSn() {
        // SNs that the native library reports as having failed authentication.
        long[] invalid = Clib.jniGetAuthFailedDev();
        if (SysUtils.Arrays.isEmpty(invalid)) {
            return;
        }

        List<Long> invalidList = SysUtils.Arrays.asList(invalid);
        if (!SysUtils.Arrays.isEmpty(mDevSns)) {
            // Each removal is followed by i-- so the element that shifts into slot i is not
            // skipped; with [A, B] and A removed, i returns to 0 and B is checked.
            for (int i = 0; i < mDevSns.size(); i++) {
                Object o = mDevSns.get(i);
                if (o instanceof LnkgMcbSn) {
                    LnkgMcbSn mcbSn = (LnkgMcbSn) o;
                    // Master invalid or no slave left, remove it
                    if (invalidList.contains(mcbSn.getMasterSn())
                            || !mcbSn.removeInvalidSlave(invalidList)) {
                        mDevSns.remove(i);
                        i--;
                    }
                } else {
                    // Sn invalid, remove it
                    if (invalidList.contains((Long) o)) {
                        mDevSns.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * 设备SN列表,用于智能规则的判断
     */
    @JSONField(serialize = false)
    protected void doSetDevSn(JSONArray devSns) {
        // devSns must not be null. Elements that are neither Long nor JSONObject are skipped
        // without notice, and each JSONObject becomes an LnkgMcbSn.
        mDevSns = new ArrayList<>();
        for (int i = 0; i < devSns.size(); i++) {
            Object o = devSns.get(i);
            if (o instanceof Long) {
                mDevSns.add(o);
            } else if (o instanceof JSONObject) {
                mDevSns.add(JSONObject.toJavaObject((JSONObject)o, LnkgMcbSn.class));
            }
        }
    }

    /**
     * 获取设备SN
     *
     * @return 返回规则中的sn列表
     */
    @JSONField(serialize = false)
    protected ArrayList<Object> getSn() {
        return mDevSns;
    }

    /**
     * 在固定配置项和用户配置项中按名称查找配置项
     */
    @JSONField(serialize = false)
    protected LnkgCfgItemBase findCfgItem(String itemName) {
        // itemName must not be null. Fixed configs are searched first, so a name present in both
        // lists returns the fixed item; null is returned when neither list has the name.
        LnkgCfgItemBase target = null;
        if (mFixedConfigs != null) {
            for (LnkgCfgItemBase item : mFixedConfigs) {
                if (itemName.equals(item.getName())) {
                    target = item;
                    return target;
                }
            }
        }

        if (mUserConfigs != null) {
            for (LnkgCfgItemBase item : mUserConfigs) {
                if (itemName.equals(item.getName())) {
                    target = item;
                    return target;
                }
            }
        }

        return target;
    }

    /**
     * share the same device type with given device id
     */
    public static boolean isSupportGroupDeviceId(String devId) {
        return DEVICE_ID_LAMP.equals(devId)
                || DEVICE_ID_BELT.equals(devId);
    }

    /**
     * 拷贝规则中的sn
     */
    private void copyRuleSn(LnkgTemplateDev trigger) {
        // The list is replaced only when the source has one. Long entries are immutable and
        // shared, MCB entries are deep-copied, and any other element type is dropped.
        List<Object> snObjs = trigger.getSn();
        if (snObjs != null) {
            mDevSns = new ArrayList<>(snObjs.size());
            for (int i = 0; i < snObjs.size(); i++) {
                Object o = snObjs.get(i);
                if (o instanceof Long) {
                    mDevSns.add(o);
                } else if (o instanceof LnkgMcbSn) {
                    LnkgMcbSn mcbSn = (LnkgMcbSn) o;
                    mDevSns.add(SysUtils.Clone.serializeDeepCopy(mcbSn));
                }
            }
        }
    }

    /**
     * 拷贝规则中的配置value到设备中配置中
     */
    private void copyRuleCfgVaule(LnkgTemplateDev trigger) {
        // Values are copied by name; source items with no counterpart here are ignored, and items
        // here that are absent from the source keep their values.
        if (trigger.mUserConfigs != null) {
            for (LnkgCfgItemBase item : trigger.mUserConfigs) {
                LnkgCfgItemBase targetItem = findCfgItem(item.getName());
                if (targetItem != null) {
                    targetItem.replaceSetValue(item);
                }
            }
        }
    }

    /**
     * Key whitelist and item check for a base device object.
     */
    private static class JsonChecker extends JsonCompatibleChecker {
        JsonChecker() {
            Collections.addAll(mKeys, new String[]{
                    KEY_DEVICE,
                    KEY_SELECT_TYPE,
                    KEY_USER_CONFIG,
                    KEY_FIXED_CONFIG
            });
        }

        @Override
        protected Result check(JSONObject jobj, Set<String> stringSet) {
            // Returns PERFECT only if hasUnknownKey passes and every item in both config arrays
            // checks PERFECT; any other outcome becomes FAILED.
            if (hasUnknownKey(jobj, stringSet)) {
                return Result.FAILED;
            }

            if (checkCfgs(jobj.getJSONArray(KEY_USER_CONFIG)) != Result.PERFECT) {
                return Result.FAILED;
            }

            if (checkCfgs(jobj.getJSONArray(KEY_FIXED_CONFIG)) != Result.PERFECT) {
                return Result.FAILED;
            }

            return Result.PERFECT;
        }

        private Result checkCfgs(JSONArray array) {
            // A missing config array counts as valid.
            if (array == null) {
                return Result.PERFECT;
            }

            for (int i = 0; i < array.size(); i++) {
                if (LnkgCfgItemBase.check(array.getJSONObject(i), null)
                        != Result.PERFECT) {
                    return Result.FAILED;
                }
            }

            return Result.PERFECT;
        }
    }
}
