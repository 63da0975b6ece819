/*
 * Page that teaches a device one custom infrared key. showThisPage packs the handle, key id and
 * new-key flag into a bundle, and initField reads the key id and flag back. Pressing start sends
 * the learn request through native code, guarded by mLearning. While the page is resumed it
 * listens for the three learn events of its handle, and those events update the state text, reset
 * the guard after a failure, or close the page after a success.
 */
package com.galmevo.irrt.ui.learn;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.event.CmacEventHelper;
import com.galmevo.irrt.R;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 学习一个自定义红外按键：新键先输入名字；开始后等设备收到遥控器的红外（1739 就绪, 1903 成功, 1904 失败）
 */
public class McbIrrtLearnFragment extends BaseFragment implements KitEventHandler {
    /**
     * Bundle keys shared by showThisPage and initField; both sides must use the same strings.
     */
    private static final String KEY_KEY_ID = "key_id";
    private static final String KEY_IS_NEW = "is_new";

    private int mKeyId;
    private boolean mIsNew;
    /**
     * True from an accepted learn request until a failure event, so repeated presses send only one
     * request.
     */
    private boolean mLearning;
    private EditText mEditName;
    private TextView mTvState;

    /**
     * Opens this fragment inside SimpleActivity. isNew decides whether the name field is shown and
     * whether a name is required.
     */
    public static void showThisPage(Context context, int handle, int keyId, boolean isNew) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt(KEY_KEY_ID, keyId);
        bundle.putBoolean(KEY_IS_NEW, isNew);
        SimpleActivity.startFragment(context, McbIrrtLearnFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // A missing key id reads as 0 and a missing flag as false, so a bare bundle behaves like
        // learning an existing key.
        mKeyId = mExtra.getInt(KEY_KEY_ID, 0);
        mIsNew = mExtra.getBoolean(KEY_IS_NEW, false);
        setTitle(R.string.irrt_key_learn_title);
    }

    @Override
    protected void setContent() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp of padding converted to pixels and truncated; for example, density 3 gives 48 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mEditName = new EditText(getContext());
        mEditName.setHint(R.string.irrt_key_name_hint);
        // Only a new key needs a name. For an existing key the field is hidden, so the text stays
        // empty.
        mEditName.setVisibility(mIsNew ? View.VISIBLE : View.GONE);
        root.addView(mEditName);
        Button start = new Button(getContext());
        start.setId(R.id.irrt_learn_start);
        start.setText(R.string.irrt_key_learn_start);
        root.addView(start);
        mTvState = new TextView(getContext());
        root.addView(mTvState);
        setContentView(root);
        // Clicks on start are handled in baseViewOnClickListerCallBack, which recognises the
        // button by the id set above.
        setOnClickListener(start);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events are registered only while the page is resumed. A result that arrives while the
        // page is paused is not seen, and the page stays on its last state text.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, CmacEventHelper.EVENT_LEARN_START);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, CmacEventHelper.EVENT_LEARN_OK);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, CmacEventHelper.EVENT_LEARN_FAIL);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Removes every registration of this handler, so all three events stop at once.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Ignores other views, and ignores presses while a request is still pending.
        if (v.getId() != R.id.irrt_learn_start || mLearning) {
            return;
        }
        // Leading and trailing spaces are dropped, so a name made only of spaces counts as empty.
        String name = mEditName.getText().toString().trim();
        if (mIsNew && name.isEmpty()) {
            AlertToast.showAlert(getStringSafely(R.string.irrt_key_name_hint));
            return;
        }
        // The native result is mapped to a KitRs code. When the request is refused, mLearning
        // stays false, so the user can press start again.
        if (KitRs.clibRsMap(CommAirconModule.jniCmacIrtLearn(mHandle, mKeyId, name)) != KitRs.RS_OK) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        // The guard is set only after the request is accepted, so a refused request never blocks
        // the button.
        mLearning = true;
        mTvState.setText(R.string.bldirt_prepare_data);
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int param) {
        // Events can arrive after finish() has been called; this check stops the state text from
        // being updated in that case.
        if (isFinishing()) {
            return;
        }
        switch (eventId) {
            // The device is ready, so the text now asks the user to press the remote control key.
            case CmacEventHelper.EVENT_LEARN_START:
                mTvState.setText(R.string.bldirt_key_learn_remind);
                break;
            case CmacEventHelper.EVENT_LEARN_OK:
                // After a success mLearning stays true, so the button does nothing while the page
                // closes.
                AlertToast.showAlert(getStringSafely(R.string.bldirt_key_learn_success));
                finish();
                break;
            case CmacEventHelper.EVENT_LEARN_FAIL:
                // Clearing the guard lets start send a new learn request.
                mLearning = false;
                mTvState.setText(R.string.bldirt_key_learn_failed);
                break;
            default:
                break;
        }
    }
}
