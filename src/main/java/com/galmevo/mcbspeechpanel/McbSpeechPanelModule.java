/*
 * Registers the speech panel module with the host framework. init starts the native side, lists
 * four data classes for native copying (returned later by getJniClass), and adds a template event
 * hook to an existing event thread; it throws if that thread is not registered. run registers the
 * branch device, a supported device type and a cleanup interceptor that removes panel binding
 * rules when a speech panel slave is cleaned up.
 */
package com.galmevo.mcbspeechpanel;

import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateInfo;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateItem;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateState;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelBranchDev;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelDevType;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.mcbspeechpanel.event.MbspTemplateHook;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.dev.DevCleanInterceptor;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;

public class McbSpeechPanelModule implements ModuleInterface {
    public static final boolean debug = true;

    private static final String NAME = "module_speech_panel";
    /**
     * Filled by init, so getJniClass returns an empty list before init runs.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    /**
     * Name given to the MbspTemplateHook added in initEventMapperProc.
     */
    private static final String MBSP_DATA_HOOK = "mbsp_template_data_hook";

    @Override
    public int init() {
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMbspTemplateState.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMbspTemplateInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMbspTemplateItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbSpeechPanelInfo.class));
        initEventMapperProc();
        return 0;
    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType("branch.McbSpeechPanelSlave", new McbSpeechPanelBranchDev());
        // Device type built from the numeric lists {158} and {{15}} as passed to
        // McbSpeechPanelDevType.
        McbSpeechPanelDevType type = new McbSpeechPanelDevType(new int[]{158}, new int[][]{{15}});
        ShareData.sDataManager.addSupportDev(type);
        registerCleanDevInterceptor();
    }

    @Override
    public void release() {
    }

    @Override
    public void procCompatible(String fileCompatible) {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    private static native int jniInitModule();

    private void initEventMapperProc() {
        BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc("wukit_ue_proc_thread");
        if (proc == null) {
            // Failing here aborts module init instead of running without the template hook.
            throw new RuntimeException("cannot find proc : wukit_ue_proc_thread");
        }

        MbspTemplateHook hook = new MbspTemplateHook(MBSP_DATA_HOOK);
        // The hook is registered for event 2238, which lies inside the 2100–2299 range added to
        // the same proc below.
        hook.registerCareEvent(0, 2238);
        proc.addEventHook(hook);
        proc.addEventRange(2100, 2299);
    }

    private void registerCleanDevInterceptor() {
        ShareData.sExtDataManager.addCleanDevInterceptor(new DevCleanInterceptor() {

            @NonNull
            @Override
            public String type() {
                return "type.speech_panel";
            }

            @Override
            public boolean cleanupDev(@NonNull DevInterface dev) {
                // Starts at -1 so any device that is not a McbSpeechPanelSlave reports failure.
                int ret = -1;
                if (dev instanceof McbSpeechPanelSlave) {
                    long sn = dev.getSn();
                    ret = LnkgRuleBindInfo.clearBindPanelRules(sn);
                    Log.Tools.d("clear scene panel dev sn = %s, ret = %d", sn, ret);
                }

                // Success only when clearBindPanelRules returns 0 for a slave panel; any other
                // return value reports failure.
                return ret == 0;
            }
        });
    }

}
