/*
 * Opens a wheel picker dialog over the fragment passed to the constructor whenever the view this
 * listener is attached to is clicked. The dialog has one column, built with id 2, filled with ten
 * labels made by appending 0 to 9 to a fixed prefix, and with an empty current value. Cancel and
 * OK use the shared comm string resources. setCurDesc does nothing.
 */
package com.galmevo.qswhirt.ui.helper;

import android.view.View;

import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class PageSpinnerHelper implements View.OnClickListener {
    private QswIrControlFragment mFragment;

    public PageSpinnerHelper(QswIrControlFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        showWheelDialog();
    }

    private void showWheelDialog(){
        // The dialog is referenced inside the OK listener, so it must stay effectively final.
        WheelDialogFragment fragment = DialogFactory.buildWheelDialog(null, null);
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        List<String> dataSourece = new ArrayList<>();
        for(int i = 0; i < 10; i++){
            dataSourece.add("遥控器名称"+i);
        }
        item.setDataSource(dataSourece).currentValue("");
        fragment.addItems(item);
        fragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        fragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selection with the same id 2 that was given to buildItem.
                fragment.getSelectedValue(2);
                Log.Fragment.d("selected=");
            }
        });
        fragment.show(mFragment);
    }

    public void setCurDesc(String desc) {
        // NO OP.
    }
}
