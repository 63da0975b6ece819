/*
 * Tests KitEventDispatcher, which delivers an (event, handle, err) triple to the handlers
 * registered for a matching handle and event or event range. It then tests the clib path:
 * ShareData's pump passes a raw id to a named proc's hooks, and then to mappers that turn it into
 * a UI event or drop it. The statics touched in ShareData are unregistered or removed at the end.
 */
package com.galmevo.wukit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galmevo.wukit.event.BaseClibEventMapper;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.event.KitEventDispatcher;
import com.galmevo.wukit.event.KitEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The event dispatch: handle and range filters, unregistering, and the clib pump's hook then
 * mapper path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDispatchTest {
    /**
     * Records each delivery as "event/handle/err", in arrival order.
     */
    private static class Recorder implements KitEventHandler {
        final List<String> got = new ArrayList<>();

        @Override
        public void onKitEventReceived(int event, int handle, int err) {
            got.add(event + "/" + handle + "/" + err);
        }
    }

    @Test
    public void handleAndRangeFilters() {
        KitEventDispatcher d = new KitEventDispatcher();
        Recorder any = new Recorder();
        Recorder dev = new Recorder();
        // A handle of 0 matches every handle: event 515 with handle 9 still reaches this handler.
        d.registerEvent(any, 0, 500, 699);
        // Handler dev is registered twice for handle 7: once for event 4 alone, and once for the
        // range 0..99, which also holds 4.
        d.registerEvent(dev, 7, 4);
        d.registerEvent(dev, 7, 0, 99);

        d.dispatchEvent(4, 7, 0);
        // Handle 8 matches neither dev registration, and event 4 is outside the range given to
        // any, so this dispatch reaches no one.
        d.dispatchEvent(4, 8, 0);
        d.dispatchEvent(515, 9, -1);
        // once per handler even when two of its ranges hold the event
        assertEquals(1, dev.got.size());
        assertEquals("4/7/0", dev.got.get(0));
        assertEquals(1, any.got.size());
        assertEquals("515/9/-1", any.got.get(0));

        // The 0..99 registration still covers event 4, yet dev gets nothing afterwards.
        // Unregistering event 4 for handle 7 therefore stops that event for this handler
        // altogether.
        d.unRegisterEvent(dev, 7, 4);
        d.dispatchEvent(4, 7, 0);
        assertEquals(1, dev.got.size());
        // Unregistering with no handle or event removes every registration of the handler.
        d.unRegisterEvent(any);
        d.dispatchEvent(515, 9, 0);
        assertEquals(1, any.got.size());
    }

    @Test
    public void pumpRunsHooksThenMapsForUi() {
        final List<String> hooked = new ArrayList<>();
        // The proc is looked up by name on the shared dispatcher. The range 1200..1299 is added so
        // that it accepts the test's ids.
        BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc("wukit_ue_proc_thread");
        proc.addEventRange(1200, 1299);
        ClibEventHook hook = new ClibEventHook("test_hook") {
            @Override
            public boolean procEvent(int event, int handle, int err) {
                hooked.add(event + "/" + handle);
                return true;
            }
        };
        // Handle 0 with the range 1218..1219, so 1250 never reaches the hook.
        hook.registerCareEvent(0, 1218, 1219);
        proc.addEventHook(hook);
        // The mapper covers 1200..1299. It maps 1218 to 1101 and returns EVENT_DROP for every
        // other id.
        ShareData.sClibEventPump.addEventMapper(new BaseClibEventMapper("test_mapper", 1200, 1299) {
            @Override
            public int doMapEvent(int clibEvId, int slaveId) {
                return clibEvId == 1218 ? 1101 : EVENT_DROP;
            }
        });
        Recorder ui = new Recorder();
        // The UI range 1100..1299 also contains the raw ids, so any raw id that leaked through
        // would be counted.
        ShareData.sKitEventDispatcher.registerEvent(ui, 0, 1100, 1299);

        // Trace: 1218 is hooked and mapped to 1101. 1219 is hooked and then dropped. 1250 is not
        // hooked and is dropped. That gives two hook calls and one UI event.
        ShareData.sClibEventPump.pumpEvent(1218, 3, 0);
        ShareData.sClibEventPump.pumpEvent(1219, 3, 0);
        ShareData.sClibEventPump.pumpEvent(1250, 3, 0);

        // the hook sees the clib ids it cares about; the UI sees only the mapped id
        assertEquals(2, hooked.size());
        assertTrue(hooked.contains("1218/3"));
        assertEquals(1, ui.got.size());
        assertEquals("1101/3/0", ui.got.get(0));

        // These objects live in ShareData statics, so the test removes what it added.
        ShareData.sKitEventDispatcher.unRegisterEvent(ui);
        ShareData.sClibEventPump.removeEventMapper("test_mapper");
        proc.removeEventHook("test_hook");
    }
}
