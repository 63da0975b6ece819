/*
 * Listens for native library events and, on the template-info event, has JNI fill the reused
 * ClibMbspTemplateInfo and then passes it with the event's error number to MbspTemplateManager.
 * The manager is updated only when the JNI result maps to 0. procEvent returns true only for that
 * event id and false for every other id.
 */
package com.galmevo.mcbspeechpanel.event;

import com.galmevo.mcbspeechpanel.MbspTemplateManager;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateInfo;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

public class MbspTemplateHook extends ClibEventHook {
    /**
     * The same instance is handed to the JNI call and then to the manager on every event.
     */
    private ClibMbspTemplateInfo mTemplateInfo = new ClibMbspTemplateInfo();

    public MbspTemplateHook(String key) {
        super(key);
    }

    @Override
    public boolean procEvent(int evtId, int devId, int errNo) {
        boolean process = false;
        switch (evtId) {
            // template info changed
            case 2238:
                process = true;
                int reVal = McbSpeechPanelInfo.jniUpdateTemplateInfo(JniUtil.toJniClassName(ClibMbspTemplateInfo.class), mTemplateInfo);
                if(KitRs.clibRsMap(reVal) == 0) {
                    Log.Clib.d("update template info, errno = %d, %s.", errNo, mTemplateInfo);
                    MbspTemplateManager.getManager().updateTemplateInfo(mTemplateInfo, errNo);
                }
                break;
            default:
                break;
        }
        return process;
    }
}
