/*
 * Shows each choice dialog from DialogFactory in the base activity and works it through real view
 * clicks. The views are found by their text in the decor view, and each reads its result from the
 * dialog inside the positive-button or item listener. The results checked are the tapped item of
 * the action sheet, the chosen row index of the bottom chooser, the week bit mask after two
 * toggles, and the typed text after the length cap.
 */
package com.galmevo.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The action sheet reports the tapped entry, the bottom chooser and the week chooser
 * hand back what was picked, the text input hands back what was typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StripAndChoiceDialogTest extends DialogTestBase {

    /**
     * Shared by both theme tests, so the old and the new action sheet must behave the same.
     */
    private void checkStrip(WuThemeStyle style) {
        setUp(style);
        final List<String> picked = new ArrayList<>();
        StripDialogFragment dlg = DialogFactory.buildStripDialog("Remote", new String[]{"Rename", "Delete"}, null);
        dlg.setShowCancel(true);
        dlg.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                picked.add(text);
            }
        });
        dlg.show(mActivity);
        idle();
        View root = dlg.getDialog().getWindow().getDecorView();
        assertNotNull(findByText(root, "Remote"));
        // Tapping an entry must report its exact text and close the sheet in the same step.
        findByText(root, "Delete").performClick();
        idle();
        assertEquals(1, picked.size());
        assertEquals("Delete", picked.get(0));
        assertFalse(dlg.isAdded());
    }

    @Test
    public void stripReportsTappedEntryOldUi() {
        checkStrip(WuThemeStyle.WHITE);
    }

    @Test
    public void stripReportsTappedEntryNewUi() {
        checkStrip(WuThemeStyle.LIGHT);
    }

    @Test
    public void bottomChooserHandsBackTappedRow() {
        setUp(WuThemeStyle.WHITE);
        final List<Integer> picked = new ArrayList<>();
        // Starts with row 0 ("Off") selected; rows are indexed in array order.
        final BottomDialogFragment dlg = DialogFactory.buildBottomDialog(null, new String[]{"Off", "Low", "High"}, 0);
        dlg.setTitle("Heat");
        dlg.setNegativeMsg(R.string.bsvw_comm_cancel);
        dlg.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read when OK is clicked, so it reflects the row tapped before.
                picked.add(dlg.getSelectedIndex());
            }
        });
        dlg.show(mActivity);
        idle();
        // Rows take clicks on the label's parent. "High" is row 2, the index the OK listener
        // should read.
        View root = dlg.getDialog().getWindow().getDecorView();
        ((View) findByText(root, "High").getParent()).performClick();
        findByText(root, dlg.getString(R.string.bsvw_comm_ok)).performClick();
        idle();
        assertEquals(1, picked.size());
        assertEquals(2, (int) picked.get(0));
    }

    @Test
    public void weekChooserTogglesDays() {
        setUp(WuThemeStyle.WHITE);
        // Sunday and Monday set
        final WeekChoseDialogFragment dlg = DialogFactory.buildWeekChoseDialog(0x03);
        final List<Integer> picked = new ArrayList<>();
        dlg.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picked.add(dlg.getWeekValue());
            }
        });
        dlg.show(mActivity);
        idle();
        View root = dlg.getDialog().getWindow().getDecorView();
        // Each day button toggles one bit: Monday clears 0x02 from 0x03, leaving 0x01, and
        // Saturday sets 0x40, giving 0x41.
        findByText(root, dlg.getString(R.string.bsvw_home_week_mon)).performClick();
        findByText(root, dlg.getString(R.string.bsvw_home_week_sat)).performClick();
        findByText(root, dlg.getString(R.string.bsvw_comm_ok)).performClick();
        idle();
        assertEquals(0x41, (int) picked.get(0));
    }

    @Test
    public void textInputHandsBackTypedText() {
        setUp(WuThemeStyle.WHITE);
        // The second argument is the initial text, checked in the edit field below.
        final TextInputDialogFragment dlg = DialogFactory.buildInputTextDialog("Name", "Lamp");
        dlg.setTextMaxLength(6);
        final List<String> picked = new ArrayList<>();
        dlg.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picked.add(dlg.getCurrentValue());
            }
        });
        dlg.show(mActivity);
        idle();
        View root = dlg.getDialog().getWindow().getDecorView();
        android.widget.EditText edit = root.findViewById(R.id.bsvw_edit_dialog_input);
        assertEquals("Lamp", edit.getText().toString());
        // The 11-character text is set in code rather than typed, so the expected result shows the
        // cap applies to setText too.
        edit.setText("Hall lamp 2");
        findByText(root, dlg.getString(R.string.bsvw_comm_ok)).performClick();
        idle();
        // the length limit keeps the first 6 characters
        assertEquals("Hall l", picked.get(0));
    }
}
