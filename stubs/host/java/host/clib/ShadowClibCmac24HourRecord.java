package host.clib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (not the real SDK): the 24-hour temperature query of
 * com.galmevo.commonaircon.data.ClibCmac24HourRecord, answered from the unit's "m24HourRecord".
 */
@Implements(className = "com.galmevo.commonaircon.data.ClibCmac24HourRecord")
public class ShadowClibCmac24HourRecord {

    @Implementation
    protected static int jniQuery24HourRecord(int handle, String call,
            com.galmevo.commonaircon.data.ClibCmac24HourRecord record) {
        return AirconStandIn.query24Hour(handle, record);
    }
}
