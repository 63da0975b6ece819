/*
 * Plugs the scene panel module into the host framework. init first registers with the native
 * layer, then collects copy descriptors for the three data classes that cross JNI; getJniClass
 * hands these back. run registers the branch slave type and two supported device types. It also
 * registers a speech item builder that turns panel keys bound to scene rules into scene commands.
 * Finally it registers a panel key data generator for linkage, and a cleanup interceptor that
 * clears panel rule bindings when a panel device is cleaned up.
 */
package com.galmevo.scpn;

import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.scpn.data.CLibScpnKey;
import com.galmevo.scpn.data.CLibScpnState;
import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.scpn.dev.ScpnBranchSlave;
import com.galmevo.scpn.dev.cp.ScpnCpDevType;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.dev.t10.ScpnT10DevType;
import com.galmevo.scpn.lnkg.LnkgPanelKeyGenerator;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.dev.DevCleanInterceptor;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechControllerManager;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechItemBuilderInterface;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class ScpnModule implements ModuleInterface {
    private static final String NAME = "module_scene_panel";

    /**
     * Filled by init, so getJniClass returns an empty list until init has run. Each extra call to
     * init appends the three descriptors again.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<ClassCopyInfo>();   //底层交互数据类数组

    @Override
    public int init() {
        // Native setup runs before the copy descriptors are gathered.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ScpnInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CLibScpnState.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CLibScpnKey.class));
        return 0;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }


    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType("branch.ScpnSlave", new ScpnBranchSlave());

        ShareData.sDataManager.addSupportDev(new ScpnCpDevType(new int[]{30}, new int[][]{{99, 117}}));
        ShareData.sDataManager.addSupportDev(new ScpnT10DevType(new int[]{30}, new int[][]{{179, 154}}));
        // 注册支持语音控制场景
        registerSpeechCpSceneItem();
        // 注册支持的panel键values生成器
        LnkgUiMediator.getInstance().registerDataGenerator(31, new LnkgPanelKeyGenerator());
        // 注册专用设备清理拦截者
        registerCleanDevInterceptor();
    }

    /** 注册专用设备清理拦截者 */
    private void registerCleanDevInterceptor() {
        ShareData.sExtDataManager.addCleanDevInterceptor(new DevCleanInterceptor() {
            @Override
            public boolean cleanupDev(@NonNull DevInterface dev) {
                // ret starts at -1, so any device that is not a ScpnCpSlave is reported as not
                // cleaned.
                int ret = -1;
                if (dev instanceof ScpnCpSlave) {
                    long sn = dev.getSn();
                    ret = LnkgRuleBindInfo.clearBindPanelRules(sn);
                    Log.Tools.d("clear scene panel dev sn = %s, ret = %d", sn, ret);
                }
                // Returns true only when clearing the bound panel rules returned 0.
                return ret == 0;
            }

            @NonNull
            @Override
            public String type() {
                return "type.scene_panel";
            }
        });
    }

    /** 注册支持情景面板语音 */
    private void registerSpeechCpSceneItem() {
        SpeechControllerManager.getInstance().addSpeechItemBuilderImpl(
                new WuSpeechItemBuilderInterface() {
                    @NonNull
                    @Override
                    public List<SpeechItem> buildSpeechItems(@NonNull List<DevInterface> devs) {
                        List<SpeechItem> items = new ArrayList<>();
                        for (DevInterface dev : devs) {
                            if (dev instanceof ScpnCpSlave) {
                                ScpnCpSlave cpSlave = (ScpnCpSlave) dev;
                                // Only panels whose name resource is scpn_cp_dev_name, that have
                                // at least one key and a non-null master are considered; every
                                // other device adds no items.
                                if (cpSlave.getNameRid() != R.string.scpn_cp_dev_name
                                        || cpSlave.getKeyCount() <= 0
                                        || cpSlave.getMaster() == null) {
                                    continue;
                                }

                                // Binding info is fetched once per panel, using the master and
                                // panel serial numbers. A null or empty result skips the panel.
                                List<LnkgRuleBindInfo> infos = LnkgRuleBindInfo.getKeyBindInfos(
                                        cpSlave.getMaster().getSn(), cpSlave.getSn(),
                                        cpSlave.getKeyCount(), false);
                                if (infos == null || infos.size() == 0) {
                                    continue;
                                }

                                // Key ids run from 1 up to the key count. Each id is matched
                                // against the fetched list by a linear search that keeps the first
                                // hit. With three keys and bound entries for ids 1 and 3 only, two
                                // items are produced.
                                for (int i = 1; i <= cpSlave.getKeyCount(); i++) {
                                    // 用于记录当前key对应的信息
                                    LnkgRuleBindInfo info = null;
                                    for (LnkgRuleBindInfo bi : infos) {
                                        if (bi.getKeyId() == i) {
                                            info = bi;
                                            break;
                                        }
                                    }
                                    // 找不到或者未绑定, 则忽略当前key
                                    if (info == null || !info.isBindRule()) {
                                        continue;
                                    }

                                    // The key name becomes the item title. Every rule id bound to
                                    // that key is passed as an int array to a scene executor item.
                                    String itemTitle = cpSlave.getKeyName((byte) i);
                                    ArrayList<Integer> ruleIds = info.getBindRuleIds();
                                    items.add(ExecutorItem.buildSceneItem(itemTitle,
                                            ExecutorType.EXE_SCENE, SysUtils.Arrays.toIntArray(ruleIds)));
                                }
                            }
                        }

                        // Items from all qualifying panels are gathered into one list; an empty
                        // device list yields an empty list.
                        return items;
                    }
                });
    }

    @Override
    public void release() {
    }

    @Override
    public String moduleName() {
        return NAME;
    }


    @Override
    public void procCompatible(String newVersion) {

    }

    //jni接口，native方法，不可混淆。
    private static native int jniInitModule();
}
