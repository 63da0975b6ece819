package host.clib;

import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateInfo;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the template natives of {@link McbSpeechPanelInfo}, played by
 * {@link PanelStandIn}.
 */
@Implements(McbSpeechPanelInfo.class)
public class ShadowMcbSpeechPanelInfo {
    @Implementation
    protected static int jniQueryVoiceTemplate(int vendorId, int deviceId, byte major, byte minor) {
        return PanelStandIn.queryVoiceTemplate(vendorId, deviceId, major, minor);
    }

    @Implementation
    protected static int jniUpdateTemplateInfo(String lang, ClibMbspTemplateInfo templateInfo) {
        return PanelStandIn.updateTemplateInfo(templateInfo);
    }
}
