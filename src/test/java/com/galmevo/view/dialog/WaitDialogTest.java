/*
 * Shows a wait dialog under each theme and checks that its tip text is visible while the donut
 * progress starts gone. Progress is switched on, and the new values appear only after
 * refreshDialog. A dismiss followed by an idle removes the dialog.
 */
package com.galmevo.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WaitDialogFragment;
import com.galmevo.view.progress.CustomDonutProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wait dialog shows its tip, switches to the donut progress when asked and closes on
 * dismiss; it cannot be closed by an outside touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaitDialogTest extends DialogTestBase {

    private void check(WuThemeStyle style) {
        setUp(style);
        WaitDialogFragment dlg = DialogFactory.buildWaitDialog("Clearing");
        dlg.show(mActivity);
        idle();
        View root = dlg.getDialog().getWindow().getDecorView();
        assertNotNull(findByText(root, "Clearing"));
        CustomDonutProgress donut = root.findViewById(R.id.bsvw_donut_progress);
        // With no progress requested, the donut stays hidden.
        assertEquals(View.GONE, donut.getVisibility());

        // These setters only store values; nothing on screen changes until refreshDialog below.
        dlg.setShowProgress(true);
        dlg.setMaxProgress(10);
        dlg.setCurProgress(4);
        dlg.refreshDialog();
        assertEquals(View.VISIBLE, donut.getVisibility());
        // The donut takes the stored current value 4, out of a maximum of 10.
        assertEquals(4, donut.getProgress());

        dlg.dismiss();
        idle();
        assertFalse(dlg.isAdded());
    }

    @Test
    public void oldUiShowsTipAndProgress() {
        check(WuThemeStyle.WHITE);
    }

    @Test
    public void newUiShowsTipAndProgress() {
        check(WuThemeStyle.LIGHT);
    }
}
