/*
 * Registers the wakeup module with the kit: init hands the WakeupUtil singleton to WakeupManager
 * as the speech wakeup implementation and returns 0. The other lifecycle hooks do nothing, and
 * getJniClass returns null.
 */
package com.galmevo.wakeup;

import com.galmevo.wakeup.core.WakeupUtil;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.protocol.speech.wakeup.WakeupManager;

import java.util.ArrayList;

public class WakeupModule implements ModuleInterface {

    private static final String NAME = "module_wakeup";
    @Override
    public int init() {
        WakeupManager.setSpeechWakeUpImpl(WakeupUtil.getInstance());
        return 0;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // This returns null rather than an empty list, so any caller has to null-check it.
        return null;
    }

    @Override
    public void run() {

    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public void procCompatible(String fileDir) {

    }

    @Override
    public void release() {

    }
}
