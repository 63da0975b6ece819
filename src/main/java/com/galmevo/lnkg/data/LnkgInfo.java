package com.galmevo.lnkg.data;

import android.support.annotation.Nullable;

import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 联动数据
 */
public class LnkgInfo implements Cloneable {
    public ClibLnkgUserInfo mLnkgUserInfo;
    public ClibLnkgCmntyInfo[] mCmntyInfos;

    @Override
    public LnkgInfo clone() {
        LnkgInfo info = null;
        try {
            info = (LnkgInfo) super.clone();
            info.mLnkgUserInfo = null != mLnkgUserInfo ? mLnkgUserInfo.clone() : null;
            info.mCmntyInfos = null != mCmntyInfos ? mCmntyInfos.clone() : null;
        } catch (CloneNotSupportedException exception) {
            Log.Lnkg.e(String.format("clone LnkgInfo failed, exception is :%s",
                    exception.getMessage()));
        }
        return info;
    }

    /** 对应 ClibLnkgUserInfo.mTemplateManifest 结构 */
    public int getTManifestTimestamp() {
        return null == mLnkgUserInfo ? 0 : mLnkgUserInfo.getTManifestTimestamp();
    }

    public int getCManifestTimestamp() {
        return null == mLnkgUserInfo ? 0 : mLnkgUserInfo.getCManifestTimestamp();
    }

    public int getModuleTimestamp() {
        return null == mLnkgUserInfo ? 0 : mLnkgUserInfo.getModuleTimestamp();
    }
    /** 对应 ClibLnkgUserInfo.mTemplateManifest 结构 */
    public String getTManifest() {
        return null == mLnkgUserInfo ? null : mLnkgUserInfo.getTManifest();
    }

    public String getCManifest() {
        return null == mLnkgUserInfo ? null : mLnkgUserInfo.getCManifest();
    }

    public List<String> getModuleUrls() {
        return null == mLnkgUserInfo ? null : mLnkgUserInfo.getModuleUrls();
    }

    /** 根据联动云实例句柄查询云信息 */
    public ClibLnkgCmntyInfo findCmnty(int cmntyhandle) {
        if (!SysUtils.Arrays.isEmpty(mCmntyInfos)) {
            for (ClibLnkgCmntyInfo info : mCmntyInfos) {
                if (info.getHandle() == cmntyhandle) {
                    return info;
                }
            }
        }
        return null;
    }

    /** 根据联动云配置ID查询云信息 */
    public ClibLnkgCmntyInfo findCmntyById(int cmntyid) {
        if (!SysUtils.Arrays.isEmpty(mCmntyInfos)) {
            for (ClibLnkgCmntyInfo info : mCmntyInfos) {
                if (info.getId() == cmntyid) {
                    return info;
                }
            }
        }
        return null;
    }

    public static String[] memberSequence() {
        return new String[] {"mLnkgUserInfo", "mCmntyInfos"};
    }

    /**
     * 设置CLib配置
     * @param config Config类型
     * @return 错误码 RET_E_XXX
     */
    public static native int jniSetMiscType(int config);
    /**
     * 更新所有数据
     * @param className 需要更新到的类名
     * @param obj 需要更新到的对象
     * @return 错误码 RET_E_XXX
     */
    public static native int jniUpdate(String className, LnkgInfo obj);
    /**
     * 更新联动模板/自定义清单数组
     * @param className 需要更新到的类名
     * @param templMan 需要更新到的模板清单对象
     * @param customMan 需要更新到的自定义清单对象
     * @return 错误码 RET_E_XXX
     */
    public static native int jniUpdateManifestInfo(String className, ClibLnkgManifest templMan, ClibLnkgManifest customMan);
    /**
     * 更新云数据
     * @param className 需要更新到的类名
     * @param obj 需要更新到的对象
     * @param handle 云实例句柄
     * @return 错误码 RET_E_XXX
     */
    public static native int jniUpdateCmnty(String className, ClibLnkgCmntyInfo obj, int handle);

    /**
     * 查询Widget信息
     * @param userId 用户Id
     * @param obj 存储查询到的Widget数据
     * @return 错误码 RET_E_XXX
     */
    @Nullable
    public static native int jniGetWidgetInfo(String userId, ClibWidgetInfo obj);
    /**
     * Widget查询
     * @return 错误码 RET_E_XXX
     */
    public static native int jniWidgetQuery();

    /**
     * 本地规则执行
     * @param rule 本地规则配置字符串,为JSONArray格式,如 [{"config_mid":0,"config_type":0,"set_value":[...]}]
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgLocalRuleExec(int cmntyhandle, String rule);
    /**
     * 执行规则
     * @param cmntyhandle 云实例句柄
     * @param sname 情景Id
     * @param robjId 规则Id
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgRuleExec(int cmntyhandle, int sname, int robjId);
    /**
     * 向决策引擎发起规则锁定申请
     * @return 错误码 RET_E_XXX
     */
    public static native int jniConfigMasterDev(int cmntyhandle, long mac, byte op);
    /**
     * 预分配RuleId
     * @param cmntyhandle 云实例句柄
     * @return >=0 RuleId , < 0 错误码 RET_E_XXX
     */
    public static native int jniLnkgPreAllocRuleId(int cmntyhandle, int scname, int ruletype);
    /**
     * 预添加规则列表
     * @param hCloud 云实例句柄
     * @param id 规则Id
     * @param enable 规则使用标志
     * @param sname 规则所属情景名称
     * @param rule 规则内容<br>
     *             <ul>
     *             <li>当为DC type,需要验证rule内容中的do_enable字段与预添加的规则使用标志是否一致</li>
     *             <li>当为FC type,需要验证rule内容中的done字段与预添加的规则使用标志是否一致</li>
     *             <li>所有预添加的FC规则的rcv_id集合是相同的</li>
     *             <li>FC规则需要验证版本号是否太旧</li>
     *             </ul>
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgAddPreAllocRule(int hCloud, int id, boolean enable, int sname, String rule);
    /**
     * 查询场景列表
     * @param cmntyhandle 云实例句柄
     * @param sname 场景Id
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgRuleQuery(int cmntyhandle, int sname);
    /**
     * 删除联动规则列表
     * @param hCloud 云实例句柄
     * @param sName 场景Id, -1表示所有场景的规则都删除
     * @param robjId 规则Id, -1表示删除场景内所有规则
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgRuleDel(int hCloud, int sName, int robjId);
    /**
     * 添加联动规则列表
     * @param hCloud 云实例句柄
     * @param snameId 场景Id
     * @param rmodel 规则大类
     * @param rule 规则对象
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgRuleAdd(int hCloud, int snameId, int rmodel, String rule);
    /**
     * 删除联动场景
     * @param hCloud 云实例句柄
     * @param sname 场景Id
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgSceneDel(int hCloud, int sname);
    /**
     * 修改联动场景名称
     * @param hCloud 云实例句柄
     * @param sname 场景Id
     * @param newSname 场景名称
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgSceneModName(int hCloud, int sname, String newSname);
    /**
     * 设置联动场景
     * @param hCloud 云实例句柄
     * @param sname 场景Id
     * @param type 场景类型
     * @param en 场景使用开关
     * @param sName 场景名
     * @param ruleList 规则列表
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgSceneSet(int hCloud, int sname, int type, boolean en, String sName, String ruleList);
    /**
     * 开启或关闭规则
     * @param hCloud 云实例句柄
     * @param sname 情景名
     * @param robjId 规则Id
     * @param en 规则开关
     * @return 错误码 RET_E_XXX
     */
    public static native int jniLnkgRuleEnable(int hCloud, int sname, int robjId, boolean en);
    /**
     * 查询设备场景配置
     * @param recvid 设备实例句柄
     * @return 错误码 RET_E_XXX
     */
    public static native int jniDispatchDevScene(int recvid, int[] sceneIds);
    /**
     * 清除设备场景配置
     * @param recvid 设备实例句柄
     * @return 错误码 RET_E_XXX
     */
    public static native int jniClearDevScene(int recvid, int sceneId);
    /**
     * 添加/更新设备场景配置
     * @param recvid 设备实例句柄
     * @param sceneResExtra 新的场景
     * @return 错误码 RET_E_XXX
     */
    public static native int jniEditDevScene(int recvid, int sceneId, byte action, ClibDeviceSceneRule[] sceneResExtra, String sceneName);
    /**
     * 执行设备场景
     * @param recvid 设备实例句柄
     * @return 错误码 RET_E_XXX
     */
    public static native int jniExecDevScene(int recvid, int sceneId);
}
