/*
 * Opens an edit page for one learned remote and swaps key panels in place. showThisPage packs the
 * handle, category, device id and name into a bundle, and initField reads them back. setContent
 * builds a vertical layout with a row of tab buttons above a frame that fills the rest of the
 * height. Each tab click reaches baseViewOnClickListerCallBack, which hands a new panel to
 * showPanel. showPanel gives the panel the same values plus the edit flag, then replaces whatever
 * panel is in the frame. The number panel is shown first, and a third mix tab is added only when
 * BldHelper.isNewIPTV accepts the category.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterDirectionFragment;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterMixFragment;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterNumFragment;

/**
 * 编辑遥控器：按键面板处于编辑状态，点击按键可重新学习
 */
public class BldIrtRemoterEditFragment extends BaseFragment {
    private byte mCategory;
    private byte mDevId;
    private String mDevName;

    public static void showThisPage(Context context, int handle, byte category, byte devId, String devName) {
        Bundle bundle = new Bundle();
        // showPanel writes mHandle back under this same key, so each panel receives the handle
        // this page was opened with.
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(BldHelper.BUNDLE_KEY_TYPE, category);
        bundle.putByte("dev_id", devId);
        bundle.putString("dev_name", devName);
        SimpleActivity.startFragment(context, BldIrtRemoterEditFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // A missing category falls back to 2. This value decides whether the mix tab exists, and
        // it is passed on to every panel.
        mCategory = mExtra.getByte(BldHelper.BUNDLE_KEY_TYPE, (byte) 2);
        mDevId = mExtra.getByte("dev_id", (byte) 0);
        mDevName = mExtra.getString("dev_name");
        // mDevName is a String, so String.valueOf turns a missing name into the text "null" rather
        // than passing null to setTitle.
        setTitle(String.valueOf(mDevName));
    }

    @Override
    protected void setContent() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(getContext());
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.addView(tabButton(R.id.bldirt_edit_tab_num, R.string.bldirt_remoter_num));
        tabs.addView(tabButton(R.id.bldirt_edit_tab_dir, R.string.bldirt_remoter_diret));
        // Without this tab, no view carries bldirt_edit_tab_mix, so the mix branch in the click
        // callback cannot be reached.
        if (BldHelper.isNewIPTV(mCategory)) {
            tabs.addView(tabButton(R.id.bldirt_edit_tab_mix, R.string.bldirt_remoter_mix));
        }
        root.addView(tabs);
        FrameLayout panel = new FrameLayout(getContext());
        // This id must match the container id given to replace in showPanel, or the transaction
        // has no place to put the panel.
        panel.setId(R.id.bldirt_edit_panel);
        // A height of 0 with weight 1 makes the frame take all the height left below the tab row.
        root.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private Button tabButton(int id, int textRid) {
        Button b = new Button(getContext());
        b.setId(id);
        b.setText(textRid);
        // Width 0 with weight 1 gives each tab an equal share of the row, whether there are two
        // tabs or three.
        b.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // Registering with the base listener is what routes the tab's clicks into
        // baseViewOnClickListerCallBack.
        setOnClickListener(b);
        return b;
    }

    @Override
    protected void initView() {
        showPanel(new RemoterNumFragment());
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    private void showPanel(Fragment panel) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", mHandle);
        args.putByte(BldHelper.BUNDLE_KEY_TYPE, mCategory);
        args.putByte("dev_id", mDevId);
        args.putString("dev_name", mDevName);
        // With this flag true, the panels style their keys for editing and open re-learning on
        // click instead of sending the key.
        args.putBoolean(BldHelper.BUNDLE_KEY_REMOTER_STATE, true);
        panel.setArguments(args);
        // replace removes the previous panel. commitAllowingStateLoss does not throw if the state
        // is already saved, but such a change can be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.bldirt_edit_panel, panel).commitAllowingStateLoss();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        // Every click creates a fresh panel, even when the same tab is tapped again, so the
        // panel's selection state starts over.
        if (id == R.id.bldirt_edit_tab_num) {
            showPanel(new RemoterNumFragment());
        } else if (id == R.id.bldirt_edit_tab_dir) {
            showPanel(new RemoterDirectionFragment());
        } else if (id == R.id.bldirt_edit_tab_mix) {
            showPanel(new RemoterMixFragment());
        }
    }
}
