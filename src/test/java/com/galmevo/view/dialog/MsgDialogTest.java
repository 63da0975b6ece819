/*
 * Drives DialogFactory's message dialogs through the shared base: each test picks the old WHITE or
 * the new LIGHT theme, shows the dialog in the base activity and idles the main looper. The views
 * are then found in the dialog's decor view by their text. Clicks are made on the buttons found,
 * and after another idle the dialog must be removed (isAdded false) and the listeners must have
 * been called, or not, as expected.
 */
package com.galmevo.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.home.HomeMsgDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * DialogFactory's message dialog in the old and the new UI: text and buttons are shown,
 * the OK button closes the dialog and runs its listener, cancel closes it without; the loading
 * dialog reports its closing to its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgDialogTest extends DialogTestBase {

    @Test
    public void oldUiOkButtonRunsListenerAndCloses() {
        setUp(WuThemeStyle.WHITE);
        final List<View> clicks = new ArrayList<>();
        // Under WHITE the factory must return the plain fragment, not the home variant used by the
        // new UI.
        MsgDialogFragment dlg = DialogFactory.buildMsgDialog("Delete this rule?", 0);
        assertFalse(dlg instanceof HomeMsgDialogFragment);
        dlg.setTitle("Rule");
        dlg.setNegativeMsg("Cancel");
        dlg.setPositiveMsg("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
        // show posts a fragment transaction to the paused main looper, so the dialog and its views
        // exist only after idle runs it.
        dlg.show(mActivity);
        idle();

        View root = dlg.getDialog().getWindow().getDecorView();
        assertNotNull(findByText(root, "Delete this rule?"));
        assertNotNull(findByText(root, "Rule"));
        findByText(root, "OK").performClick();
        idle();
        assertEquals(1, clicks.size());
        // isAdded turning false after the idle shows the OK click also dismissed the dialog.
        assertFalse(dlg.isAdded());
    }

    @Test
    public void newUiCancelClosesWithoutPositiveListener() {
        setUp(WuThemeStyle.LIGHT);
        final List<View> clicks = new ArrayList<>();
        MsgDialogFragment dlg = DialogFactory.buildNotDialog("Offline", "The device is offline.", true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add(v);
                    }
                });
        // Under LIGHT the same factory returns the home variant.
        assertTrue(dlg instanceof HomeMsgDialogFragment);
        dlg.show(mActivity);
        idle();

        View root = dlg.getDialog().getWindow().getDecorView();
        assertNotNull(findByText(root, "The device is offline."));
        // No negative text was set, so the cancel button carries the default cancel string from
        // resources.
        findByText(root, dlg.getString(com.galmevo.base.R.string.bsvw_comm_cancel)).performClick();
        idle();
        // The listener passed to buildNotDialog must stay uncalled when cancel is pressed.
        assertTrue(clicks.isEmpty());
        assertFalse(dlg.isAdded());
    }

    @Test
    public void loadingDialogReportsDismiss() {
        setUp(WuThemeStyle.WHITE);
        final List<BaseDialogFragment> dismissed = new ArrayList<>();
        MsgDialogFragment dlg = DialogFactory.buildLoadingDialog("Loading", new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment dialog, boolean isPositive) {
                dismissed.add(dialog);
            }
        });
        // the endless spin would keep the paused main looper busy forever
        dlg.setAnimation(null);
        dlg.show(mActivity);
        idle();
        assertNotNull(findByText(dlg.getDialog().getWindow().getDecorView(), "Loading"));
        // A loading dialog shows its text with no OK button.
        assertNull(findByText(dlg.getDialog().getWindow().getDecorView(), "OK"));

        // The dismiss runs only after the idle, and the listener must receive it exactly once.
        dlg.dismiss();
        idle();
        assertEquals(1, dismissed.size());
    }
}
