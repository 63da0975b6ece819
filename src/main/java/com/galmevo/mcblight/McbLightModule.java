/*
 * Registers the light module with the app. init starts the native side, records nine Clib data
 * classes for JNI copying and adds group, virtual-remote and remote generators; getJniClass
 * returns that list, so init must run first. run installs the theme provider, two branch
 * factories, bound and unbound device types sharing one type code and subclass table, speech
 * control, and a gateway-tab add button. Speech works in two halves: a builder turns each
 * McbLightGroup found on gateways into an executor item carrying the group itself, and a
 * controller later hands matching speech data back to that group.
 */
package com.galmevo.mcblight;

import android.support.annotation.NonNull;

import com.galmevo.base.api.Group;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.ui.McbGwTabFragment;
import com.galmevo.mcbgw.ui.abs.GwTabTopData;
import com.galmevo.mcbgw.ui.abs.McbGwControlTopClickListener;
import com.galmevo.mcblight.data.ClibMcbLightBeltInfo;
import com.galmevo.mcblight.data.ClibMcbLightCOnlyInfo;
import com.galmevo.mcblight.data.ClibMcbLightLayerInfo;
import com.galmevo.mcblight.data.ClibMcbLightRemote;
import com.galmevo.mcblight.data.ClibMcbLightRgbCInfo;
import com.galmevo.mcblight.data.ClibMcbLightRgbInfo;
import com.galmevo.mcblight.data.ClibMcbLightRgbWcInfo;
import com.galmevo.mcblight.data.ClibMcbLightSwitchInfo;
import com.galmevo.mcblight.data.ClibMcbLightWcOnlyInfo;
import com.galmevo.mcblight.dev.McbLightBranch;
import com.galmevo.mcblight.dev.McbLightDevType;
import com.galmevo.mcblight.dev.McbLightGroup;
import com.galmevo.mcblight.dev.McbLightRmtBranch;
import com.galmevo.mcblight.dev.McbLightRmtDev;
import com.galmevo.mcblight.dev.McbLightRmtVirtualDev;
import com.galmevo.mcblight.dev.McbUnbindLightDevType;
import com.galmevo.mcblight.ui.rmt.McbRmtSearchFragment;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechControllerManager;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechItemBuilderInterface;
import com.galmevo.wukit.protocol.speech.data.ExecuteData;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.List;

public class McbLightModule implements ModuleInterface {
    private static final String NAME = "module_mcb_light";
    /**
     * Filled only by init; calling init twice would add every class a second time.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();
    private static native int jniInitModule();

    public static final boolean sSupportMergeRmt = true;

    @Override
    public int init() {
        // Its return value is ignored, and init always reports 0.
        jniInitModule();

        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLightRemote.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLightSwitchInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLightBeltInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLightCOnlyInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLightLayerInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLightRgbCInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLightRgbInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLightRgbWcInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbLightWcOnlyInfo.class));

        // 相关对象注册
        McbGwDev.addGroupDevGenerator(new McbLightGroup.LightGroupGenerator());
        McbGwDev.addIDevUiGenerator(new McbLightRmtVirtualDev.LightVirtualRmtGenerator());
        McbGwModule.addGroupDevGenerator(new McbLightRmtDev.LightRmtInfoGenerator());
        return 0;
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public void run() {
        // 主题提供器
        com.galmevo.mcblight.theme.LightThemeProvider.getProvider();
        // 注册各种组件的工厂
        UiShareData.sApiFactory.addBranchType("branch.McbLightSlave", new McbLightBranch());
        UiShareData.sApiFactory.addBranchType("branch.mcb.light.rmt", new McbLightRmtBranch());

        // 配网产品类型 支持的产品子类
        int devType = 0x1E;
        // The outer array has one row, paired with the single type code passed as new int[]
        // {devType}; both device-type objects below share these same arrays.
        int[][] devClass = {{
                0x22, 0x2A,
                0x4D,
                0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57,
                0x58, 0x59, 0x5A, 0x5B, 0x5C, 0x5D, 0x5E, 0x5F,
                0xC0, 0xC1, 0xC2, 0xC3, 0xC4,
                0xC6, 0xC7, 0xC8, 0xC9, 0xCA, 0xCB, 0xCC, 0xCD,
                0xCE, 0xCF, 0xD0, 0xD1, 0xD2, 0xD3, 0xD4, 0xD5,
                0xD6, 0xD7, 0xD8, 0xD9, 0xDA, 0xDB, 0xDC, 0xDD,
                0xDE, 0xDF
        }};
        McbLightDevType mcbLightDevType = new McbLightDevType(new int[] {devType}, devClass);
        ShareData.sDataManager.addSupportDev(mcbLightDevType);

        // 未绑定设备的配网类型
        McbUnbindLightDevType unbindDev = new McbUnbindLightDevType(new int[] {devType}, devClass);
        ShareData.sDataManager.addSupportDev(unbindDev);

        // 语音控制注册
        registerSpeechCtrl();

        // 网关tab上面增加一个添加按钮
        McbGwTabFragment.registerTopData(new GwTabTopData(R.drawable.bsvw_comm_add, null) {
            @Override
            public boolean invalid(McbGwDev gw) {
                if (gw == null) {
                    return false;
                }
                McbGwInfo gwInfo = gw.getMcbGwInfo();
                return gwInfo != null && gwInfo.mGwInfo != null && gwInfo.mGwInfo.mSupportGwRc;
            }
        }.setListener(new McbGwControlTopClickListener() {
            @Override
            public void onClick(@NonNull BaseFragment fragment, McbGwDev gw) {
                // 打开遥控器搜索界面
                if (gw != null) {
                    // Opens the remote search page for this gateway's handle; a null gateway does
                    // nothing.
                    McbRmtSearchFragment.showThisPage(fragment.getContext(), gw.getHandle());
                }
            }
        }));
    }

    private void registerSpeechCtrl() {
        SpeechControllerManager controllerMgr = SpeechControllerManager.getInstance();
        // 创建智能设备的语音实现类
        controllerMgr.addSpeechItemBuilderImpl(new WuSpeechItemBuilderInterface() {
            @NonNull
            @Override
            public List<SpeechItem> buildSpeechItems(@NonNull List<DevInterface> devs) {
                List<SpeechItem> speechItems = new ArrayList<>();
                // Non-gateways and gateways with a null group list are skipped and the rest are
                // flattened; for example, gateways holding three and two light groups yield five
                // items.
                for (DevInterface inter : devs) {
                    if (!(inter instanceof McbGwDev)) {
                        // 不是网关
                        continue;
                    }
                    List<Group> allGroups = ((McbGwDev) inter).getAllGroups();
                    if (allGroups == null) {
                        // 没有智能设备列表
                        continue;
                    }

                    speechItems.addAll(buildItemByGroupList(allGroups));
                }
                return speechItems;
            }

            private List<SpeechItem> buildItemByGroupList(@NonNull List<Group> groups) {
                List<SpeechItem> speechItems = new ArrayList<>();
                for (Group group : groups) {
                    if (!(group instanceof McbLightGroup)) {
                        continue;
                    }
                    McbLightGroup lightGroup = (McbLightGroup) group;
                    // 构造执行项，便于后续执行的时候，查看到相关数据
                    ExecutorItem execItem = ExecutorItem.buildItem(lightGroup.getNickName(), ExecutorType.EXE_LIGHT_GROUP);
                    // The execute data carries a one-element array with the group id, and the
                    // group object itself as custom data so the controller can call it directly.
                    ExecuteData execData = new ExecuteData(new int[] {lightGroup.getGroupId()});

                    execData.setCustomData(lightGroup);
                    execItem.setExecuteData(execData);
                    execItem.setSpecificDev(true);
                    speechItems.add(execItem);
                }
                return speechItems;
            }
        });

        controllerMgr.registerController(new WuSpeechController() {
            @Override
            public void speechControl(@NonNull SpeechData speechData) {
                // 取出组对象
                Object custom = speechData.getExecutor().getExecuteData().getCustomData();
                if (!(custom instanceof McbLightGroup)) {
                    return;
                }

                // 根据设备需求，调用控制
                ((McbLightGroup) custom).speechControl(speechData);
            }

            @NonNull
            @Override
            public ExecutorType getSpeechExecutorType() {
                // Matches the type given to every built item, which is what links this controller
                // to the builder above.
                return ExecutorType.EXE_LIGHT_GROUP;
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public void procCompatible(String compatible) {

    }
}
