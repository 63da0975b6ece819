/*
 * Holds one config item of a V2 Lnkg manifest, filled by fastjson through the setters whose
 * JSONField names match the JSON keys, while every getter is marked serialize=false. Before the
 * item is built, the static checker rejects unknown keys and any ui_type outside the UiType range.
 * After parsing, the parent logic filters devices with isMyDev and checkSupportFlag, and
 * checkSelectType checks how many devices were picked. Image and lite-icon paths are joined onto
 * the icon directory of the manifest cached in LnkgShareData.sLnkgMemCache, so they resolve to
 * null or empty until that cache holds a manifest.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.lnkg.LnkgFileManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LnkgManifestCfgItemV2 extends LnkgManifestCfgItemV1 implements LnkgDevFilter {
    public static final String KEY_ICON = "icon";
    public static final String KEY_LITE_ICON = "lite_icon";

    public static final String KEY_SUB_TYPE = "subtype";
    public static final String KEY_EXT_TYPE = "exttype";
    public static final String KEY_EXTRA_TYPE = "extra_type";
    public static final String KEY_UNION_CONFIG = "union_config";

    public static final String KEY_VALUE_DESC = "value_desc";
    public static final String KEY_VALUE_MAP = "value_map";

    public static final String KEY_SECT_DESC = "sect_desc";
    public static final String KEY_SECT_NODE = "sect_node";

    public static final String KEY_HORIZONTAL_RANGE = "horizon_range";
    public static final String KEY_VERTICAL_RANGE = "vertical_range";

    public static final String KEY_SUPPORT_BIT = "support_bit";
    public static final String KEY_BIND_REQUIRE = "bind_require";

    static final String LAMPBELT_ITEM_FLASH_SPEED = "flash_speed";
    static final String LAMPBELT_ITEM_MODE = "belt_mode";
    static final String LAMPBELT_ITEM_ONOFF = "onoff";
    static final String LAMPBELT_ITEM_RGBL = "rgb_l";

    static final String MCB_LAMP_ITEM_ONOFF = "onoff";
    static final String MCB_LAMP_ITEM_RGBL = "rgb_l";
    static final String MCB_LAMP_ITEM_RGB_MODE = "rgb_mode";
    static final String MCB_LAMP_ITEM_WCL = "wc_l";
    static final String MCB_LAMP_ITEM_WC_MODE = "wc_mode";

    static final String WUKONG_ITEM_STB_KEYS = "stb_keys";

    private static final int SELECT_TYPE_SINGLE = 1;
    private static final int SELECT_TYPE_MULTI = 2;

    /**
     * One static checker is shared by all instances, so the key list below is built once, when the
     * class loads.
     */
    private static CfgItemJsonChecker sJsonChecker = new CfgItemJsonChecker();

    private static class CfgItemJsonChecker extends JsonCompatibleChecker {
        CfgItemJsonChecker() {
            // These are the JSON key names the checker registers into its inherited mKeys
            // collection.
            Collections.addAll(mKeys,
                    "config_name", "title", "ui_type", "set_value",
                    KEY_SUB_TYPE, KEY_EXT_TYPE, KEY_EXTRA_TYPE, "select_type", "set_params",
                    "image_array", KEY_ICON, KEY_UNION_CONFIG,
                    "range_desc", "range_value", "range", "step", "unit",
                    KEY_VALUE_MAP, KEY_VALUE_DESC,
                    KEY_SECT_DESC, KEY_SECT_NODE,
                    "start_desc", "end_desc",
                    KEY_HORIZONTAL_RANGE, KEY_VERTICAL_RANGE,
                    KEY_SUPPORT_BIT, KEY_BIND_REQUIRE);
        }

        @Override
        protected Result check(JSONObject jsonObject, Set<String> parsedSet) {
            // An unknown key fails the whole object before ui_type is even read.
            if (hasUnknownKey(jsonObject, parsedSet)) {
                return Result.FAILED;
            }

            // fastjson's getIntValue gives 0 for a missing key, and 0 is NONE's ordinal, so an
            // item without ui_type fails. Valid ordinals lie strictly between NONE (0) and MAX
            // (34): 33 (MUL_CTRL_BOX) passes, while 34 and 0 fail.
            int uitype = jsonObject.getIntValue("ui_type");
            if (uitype>= UiType.MAX.ordinal() || uitype <= UiType.NONE.ordinal()) {
                return Result.FAILED;
            }

            // Reached only when the keys are known and ui_type is in range.
            return Result.PERFECT;
        }
    };

    private String mIconPath;
    private String mLiteIconPath;
    private ArrayList<Integer> mSubTypes;
    private ArrayList<Integer> mExtTypes;
    private ArrayList<Integer> mExtraTypes;
    private String mUnionCfgItemName;
    /**
     * True only when select_type is exactly 1. Any other value, 2 included, leaves the item in
     * multi-select mode.
     */
    private boolean mSingle;

    private ArrayList<String> mValueDesc;
    private ArrayList<Integer> mValueMap;

    private ArrayList<String> mSectDesc;
    private ArrayList<Integer> mSectNodes;

    private LnkgManifestCfgItemV2 mExcludeItemRef; // 要互斥的控件
    private boolean mIsChoosen;                    // 该项是否有符合的设备
    private boolean mIsprime;                      // 是否是主控件配置

    private ArrayList<Integer> mHorizontalRange;
    private ArrayList<Integer> mVerticalRange;

    private Integer mSupportBit; // 设备支持的按位掩码，用于设备过滤
    private Integer mBindRequire; // 绑定要求，用于设备过滤

    /**
     * Lets the parser check a raw JSON object against the shared checker before it binds the
     * object to an instance.
     */
    static JsonCompatibleChecker.Result checkJson(JSONObject jsonObject, Set<String> parsedSet) {
        return sJsonChecker.check(jsonObject, parsedSet);
    }

    /**
     * Each getter here is serialize=false, so this runtime state and the derived paths never
     * appear in fastjson output.
     */
    @JSONField(serialize = false)
    public LnkgManifestCfgItemV2 getExcludeItem() {
        return mExcludeItemRef;
    }

    @JSONField(serialize = false)
    public void setExcludeItem(LnkgManifestCfgItemV2 item) {
        mExcludeItemRef = item;
    }

    @JSONField(serialize = false)
    public boolean isChoosen() {
        return mIsChoosen;
    }

    @JSONField(serialize = false)
    public void setChoosen(boolean choosen) {
        mIsChoosen = choosen;
    }

    @JSONField(serialize = false)
    public boolean isPrimeCfg() {
        return mIsprime;
    }

    @JSONField(serialize = false)
    void setPrime(boolean prime) {
        mIsprime = prime;
    }

    /**
     * 是否有满足条件的设备
     * @param devInfos
     * @return
     */
    @JSONField(serialize = false)
    boolean hasQualifiedDev(List<DevInfoInterface> devInfos) {
        // Stops at the first device that passes both the type match and the support flags. isMyDev
        // runs first, so checkSupportFlag only sees devices of a matching type. An empty list
        // gives false.
        for(DevInfoInterface dev : devInfos) {
            if(isMyDev(dev.getDigest()) && checkSupportFlag(dev)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * 检查总控模式是否匹配：单选模式要求用户只能选择一个设备，多选则没有要求，都能返回满足条件。
     * </p>
     *
     * @param  devInfos 符合类型的设备列表
     * @return          符合要求返回true，否则返回false
     */
    @JSONField(serialize = false)
    boolean checkSelectType(List<DevInfoInterface> devInfos) {
        // Single mode needs exactly one device: with 2 devices it returns false. Multi mode
        // returns true for any size, even 0.
        return !isSingle() || devInfos.size() == 1;
    }

    /**
     * 是否是支持的设备
     * @param dev
     * @return
     */
    @JSONField(serialize = false)
    private boolean checkSupportFlag(DevInfoInterface dev) {
        // A null support bit sets no constraint. A non-null one must be accepted by the device's
        // own bit check.
        if (getSupportBit() != null && !dev.checkLnkgSupportBit(getSupportBit())) {
            return false;
        }

        // A non-null bind requirement must equal the value the device reports. A null one is
        // skipped.
        if (getBindRequire() != null && getBindRequire() != dev.getLnkgBindRequire()) {
            return false;
        }

        return true;
    }

    /**
     * 判断该类型的设备是否匹配（子类型、扩展类型、额外类型）
     * @param digest 设备概要，从中取出该设备的子类型、扩展类型、额外类型进行匹配
     * @return  匹配返回true，否则返回false
     */
    @JSONField(serialize = false)
    @Override
    public boolean isMyDev(ClibDevDigest digest) {
        // A null digest never matches.
        if(digest == null)
            return false;

        // 子类型不匹配
        if(mSubTypes != null && !mSubTypes.contains(digest.getSubtype()))
            return false;
        // 扩展类型不匹配
        if(mExtTypes != null && !mExtTypes.contains(digest.getExttype()))
            return false;
        // The extra type is checked last, under the same null-means-any rule.
        return mExtraTypes == null || mExtraTypes.contains(digest.getExtratype());
    }

    @JSONField(name = "select_type")
    public void setSingle(int selectType) {
        // The select_type key is mapped here, and only the boolean result is kept.
        mSingle = (selectType == SELECT_TYPE_SINGLE);
    }

    @JSONField(serialize = false)
    public boolean isSingle() {
        return mSingle;
    }

    @JSONField(name = KEY_ICON)
    public void setIcon(String icon) {
        mIconPath = icon;
    }

    @JSONField(name = KEY_LITE_ICON)
    public void setLiteIconPath(String icon) {
        mLiteIconPath = icon;
    }

    @JSONField(serialize = false)
    public String getLiteIconPath() {
        String liteIconPath = null;
        // The lite icon name is relative to the icon directory of the cached V2 manifest.
        LnkgManifestV2 liteManifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        if(liteManifest != null) {
            liteIconPath = liteManifest.getIconPath();
        }
        // Returns null when the cache holds no manifest or its icon path is null. Otherwise it
        // joins the two, for example "icons" + separator + "a.png".
        return (liteIconPath != null) ?
                liteIconPath + File.separator + mLiteIconPath : null;

    }

    @Override
    @JSONField(name = "image_array")
    public void setImageUrls(ArrayList<String> imageUrls) {
        // Keeps its own copy, so later changes to the list passed in do not reach this item.
        mImageUrls = new ArrayList<>();
        mImageUrls.addAll(imageUrls);
    }

    @Override
    @JSONField(serialize = false)
    public List<String> getImageLocalPath() {
        List<String> localPaths = new ArrayList<>();

        String filePath = null;
        // 获取里边的文件路径
        LnkgManifestV2 liteManifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        if(liteManifest != null) {
            filePath = liteManifest.getIconPath();
        }

        // With no directory, or a null or empty image list, it returns an empty list rather than
        // null.
        if(filePath == null || SysUtils.Arrays.isEmpty(mImageUrls)) {
            return localPaths;
        }

        // Joins each URL onto the directory in its original order, so index i of the result
        // matches image i.
        for(String url : mImageUrls) {
            localPaths.add(filePath + File.separator + url);
        }
        return localPaths;
    }

    @JSONField(serialize = false)
    public String getIcon() {
        return mIconPath;
    }

    @JSONField(name = KEY_SUB_TYPE)
    public void setSubTypes(ArrayList<Integer> subTypes) {
        mSubTypes = new ArrayList<>();
        mSubTypes.addAll(subTypes);
    }

    @JSONField(serialize = false)
    public List<Integer> getSubTypes() {
        // Every list getter returns a fresh copy, so callers cannot change the item's state. A
        // null list and an empty list both give an empty list, while isMyDev still tells them
        // apart through the fields.
        List<Integer> subTypes = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mSubTypes)) subTypes.addAll(mSubTypes);
        return subTypes;
    }

    @JSONField(name = KEY_EXT_TYPE)
    public void setExtTypes(ArrayList<Integer> extTypes) {
        mExtTypes = new ArrayList<>();
        mExtTypes.addAll(extTypes);
    }

    @JSONField(serialize = false)
    public List<Integer> getExtTypes() {
        List<Integer> extTypes = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mExtTypes)) extTypes.addAll(mExtTypes);
        return extTypes;
    }

    @JSONField(name = KEY_EXTRA_TYPE)
    public void setExtraTypes(ArrayList<Integer> extraTypes) {
        mExtraTypes = new ArrayList<>();
        mExtraTypes.addAll(extraTypes);
    }

    @JSONField(serialize = false)
    public List<Integer> getExtraTypes() {
        List<Integer> extraTypes = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mExtraTypes)) extraTypes.addAll(mExtraTypes);
        return extraTypes;
    }

    @JSONField(name = KEY_UNION_CONFIG)
    public void setUnionCfgItem(String unionCfgItemName) {
        mUnionCfgItemName = unionCfgItemName;
    }

    /**
     * Package-private, and it returns the union_config name exactly as parsed.
     */
    @JSONField(serialize = false)
    String getUnionCfgItemName() {
        return mUnionCfgItemName;
    }

    @JSONField(name = KEY_VALUE_DESC)
    public void setValueDesc(ArrayList<String> valueDesc) {
        mValueDesc = new ArrayList<>();
        mValueDesc.addAll(valueDesc);
    }

    @JSONField(serialize = false)
    public List<String> getValueDesc() {
        // The list of description strings read from value_desc.
        List<String> valueDesc = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mValueDesc)) valueDesc.addAll(mValueDesc);
        return valueDesc;
    }

    @JSONField(name = KEY_VALUE_MAP)
    public void setValueMap(ArrayList<Integer> valueMap) {
        mValueMap = new ArrayList<>();
        mValueMap.addAll(valueMap);
    }

    @JSONField(serialize = false)
    public List<Integer> getValueMap() {
        // The integer list read from value_map, returned in parsed order.
        List<Integer> valueMap = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mValueMap)) valueMap.addAll(mValueMap);
        return valueMap;
    }

    @JSONField(name = KEY_SECT_DESC)
    public void setSectDesc(ArrayList<String> sectDesc) {
        mSectDesc = new ArrayList<>();
        mSectDesc.addAll(sectDesc);
    }

    @JSONField(serialize = false)
    public List<String> getSectDesc() {
        // The section description strings read from sect_desc.
        List<String> sectDesc = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mSectDesc)) sectDesc.addAll(mSectDesc);
        return sectDesc;
    }

    @JSONField(name = KEY_SECT_NODE)
    public void setSectNodes(ArrayList<Integer> sectNodes) {
        mSectNodes = new ArrayList<>();
        mSectNodes.addAll(sectNodes);
    }

    @JSONField(serialize = false)
    public List<Integer> getSectNodes() {
        // The section node integers read from sect_node.
        List<Integer>  sectNodes = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mSectNodes)) sectNodes.addAll(mSectNodes);
        return sectNodes;
    }

    @JSONField(name = KEY_HORIZONTAL_RANGE)
    public void setHorizontalRange(ArrayList<Integer> range) {
        mHorizontalRange = new ArrayList<>();
        mHorizontalRange.addAll(range);
    }

    @JSONField(serialize = false)
    public List<Integer> getHorizontalRange() {
        // The horizon_range integers in parsed order. The checker registers the key but does not
        // check the list's length.
        List<Integer> range = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mHorizontalRange))
            range.addAll(mHorizontalRange);
        return range;
    }

    @JSONField(name = KEY_SUPPORT_BIT)
    public void setSupportBit(Integer bit) {
        // Stored as an Integer so that an absent key stays null, which checkSupportFlag treats as
        // no constraint.
        mSupportBit = bit;
    }

    @JSONField(serialize = false)
    public Integer getSupportBit() {
        return mSupportBit;
    }

    @JSONField(name = KEY_BIND_REQUIRE)
    public void setBindRequire(Integer bit) {
        // Also nullable, and compared against the device's value only when it is set.
        mBindRequire = bit;
    }

    @JSONField(serialize = false)
    public Integer getBindRequire() {
        return mBindRequire;
    }

    @JSONField(name = KEY_VERTICAL_RANGE)
    public void setVerticalRange(ArrayList<Integer> range) {
        mVerticalRange = new ArrayList<>();
        mVerticalRange.addAll(range);
    }

    @JSONField(serialize = false)
    public List<Integer> getVerticalRange() {
        // The vertical_range integers, copied the same way as the horizontal range.
        List<Integer> range = new ArrayList<>();
        if(!SysUtils.Arrays.isEmpty(mVerticalRange))
            range.addAll(mVerticalRange);
        return range;
    }

    /**
     * Does nothing for this item.
     */
    @Override
    public void onFail(String url, LnkgFileManager.FileType type) {}

    /**
     * Does nothing for this item.
     */
    @Override
    public void onSucess(String url, String localPath, LnkgFileManager.FileType type) {}


    /**
     * The ordinals are the integer values carried by ui_type. The checker uses NONE and MAX as
     * exclusive bounds, so a new constant is accepted only if it sits before MAX, and reordering
     * the constants shifts the meaning of existing manifests.
     */
    public static enum UiType {
        NONE,                       // 无效
        TEMP,                       // 温度
        SEEKBAR,                    // 拖动条
        CHECKBOX,                   // 选项框
        WHEEL,                      // 滚轮选择
        TIMER,                      // 定时
        TIMER_PERIOD,               // 周期定时
        DURATION,                   // 持续时间
        TEMPECURVE,                 // 温度曲线
        IMAGE,                      // 图片按钮
        RGB_L,                      // 全彩灯
        TIMER_PERIOD_NOREAPT,       // 周期定时(不重复)
        LIGHT_GROUP,
        DHX,
        WUKONG_LEARNING_KEY,        // 学习按键
        STB_KEY,                    // 机顶盒遥控按键
        TV_KEY,                     // 电视遥控按键
        EHWUKONG_LEANING_KEY,       // 增强版学习按键
        WC_L,                       // 冷暖灯
        SEEKBAR_TWO_ENDS,           // 带上下限的拖动条
        IRREPEATER_LEARNING_KEY,    // 学习按键
        MACBEE_GRADUAL_ONOFF,       // 变频空调渐开控制
        SECTIONS,                   // 区域控制
        VIDEO_ANGLE,                // 视频角度
        WC_WIFI,
        WC_L5,                      // 冷暖灯5色
        PAD_MUSIC,                  // 平板音乐
        DBOX,
        LUMIN_SENSOR,
        MUL_6IN1_IRT_KEY,           // 6合一红外转发按键
        BLD_IRT_KEY,                // 红外转发按键
        SCENE_PANEL,                // 场景面板
        LHX_TRIGGER,                // 触发器
        MUL_CTRL_BOX,               // 多态控制盒
        /**
         * Only an upper bound for the checker, never a valid ui_type.
         */
        MAX;
    };
}
