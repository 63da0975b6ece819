/*
 * Screen for adding or editing one sub-channel of a remote: a name plus a number of up to three
 * digits typed one digit per box. showThisPage packs the arguments into a Bundle, which getExtras
 * unpacks during initField. initDatas then resolves the handle to an McbBldIrtSlave and its info.
 * The digit boxes are chained so that focus always moves forward as digits arrive and backward on
 * delete. The OK button merges the result into the channel data bound to this remote and pushes
 * the whole list to the device.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultTextWatcher;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibIrtChannelItem;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 遥控子通道编辑
 *
 *
 */
public class BldRemoterChannelEditFragment extends BaseFragment implements KitEventHandler {
    private ClearableLinedEditText mEditName;
    private EditText mEditValue1;
    private EditText mEditValue2;
    private EditText mEditValue3;
    private Button mBtnOk;

    private int mHandle;
    private byte mCategory;
    private byte mDevId;
    /**
     * Add versus edit in onClickOK is decided by this ID being 0, not by mAction.
     */
    private byte mChannelId;    // 子通道ID，0表示添加
    private byte mAction;
    private String mChannelName;
    private String mChannelValue;
    private String strEditName;

    private McbBldIrtSlave mBldIrtSlave;
    private McbBldIrtInfo mBldIrtInfo;
    /**
     * True once the third box holds a digit; onKeyDown uses it to decide whether a delete clears
     * the third box first.
     */
    private boolean mHasInputValue3 = false;

    // 名称最大长度
    public static final int NAME_LEN_MAX = 32;
    public static final byte ACTION_ADD = 0, ACTION_EDIT = 1;
    @Override
    protected void initField() {
        getExtras();
        setTitle(ThemeManager.getString(R.string.bldirt_remoter_name_title));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 显示这个界面
     * @param context 上下文
     * @param handle 主机句柄
     * @param action 动作
     * @param type 类型
     * @param devId 遥控ID
     * @param channelId 子通道ID
     * @param channelName 子通道名称
     * @param channelValue 子通道数值
     */
    public static void showThisPage(Context context, int handle, byte action, byte type, byte devId,
                              byte channelId, @NonNull String channelName, String channelValue){
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte("action", action);
        bundle.putByte("type", type);
        bundle.putByte("dev_id", devId);
        bundle.putByte("type", type);
        bundle.putByte("channel_id", channelId);
        bundle.putString("channel_name", channelName);
        bundle.putString("channel_value", channelValue);
        SimpleActivity.startFragment(context, BldRemoterChannelEditFragment.class, bundle);
    }

    private void getExtras() {
        mHandle = mExtra.getInt("bf.k.handle", 0);
        // Keys must match those written in showThisPage; missing extras fall back to add mode,
        // category 2, remote 0 and channel 0 (add).
        mAction = mExtra.getByte("action", ACTION_ADD);
        mCategory = mExtra.getByte("type", (byte) 2);
        mDevId = mExtra.getByte("dev_id", (byte) 0);
        mChannelId = mExtra.getByte("channel_id", (byte) 0);
        mChannelName = mExtra.getString("channel_name", "");
        mChannelValue = mExtra.getString("channel_value", "");
    }

    @Override
    protected boolean initDatas() {
        // Returns false, so the screen reports no data, when the handle is not an McbBldIrtSlave
        // or it has no slave info yet.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbBldIrtSlave) {
            mBldIrtSlave = (McbBldIrtSlave) dev;
            mBldIrtInfo = mBldIrtSlave.getBldSlaveInfo();
            return mBldIrtInfo != null;
        }
        return false;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_menu_edit);
    }

    @Override
    protected void initView() {
        mEditName = (ClearableLinedEditText) findViewById(R.id.clear_edit_name);
        mEditName.setInputTextSize(18);
        mEditName.setColorLenText(ThemeManager.getColor(R.color.comm_black_40));
        mEditName.setMaxLength(NAME_LEN_MAX);
        mEditValue1 = (EditText) findViewById(R.id.edit_num1);
        mEditValue2 = (EditText) findViewById(R.id.edit_num2);
        mEditValue3 = (EditText) findViewById(R.id.edit_num3);
        mBtnOk = (Button) findViewById(R.id.btn_edit_ok);
        // In edit mode the name box is prefilled with the passed name; the digit boxes start
        // empty, so the number must be re-entered.
        mEditName.setInputText(SysUtils.Text.stringNotNull(mChannelName));
        setOnClickListener(mBtnOk);
        // Touches on the digit boxes are routed through baseViewOnTouchListenerCallBack so that
        // the user cannot pick a box out of order.
        setOnTouchListener(mEditValue1, mEditValue2, mEditValue3);
        mEditValue1.addTextChangedListener(new DefaultTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // A digit in box 1 moves focus on to box 2. Clearing the flag keeps a later delete
                // from skipping box 3's empty state.
                if (s.length() > 0) {
                    mEditValue1.clearFocus();
                    mEditValue2.requestFocus();
                    mHasInputValue3 = false;
                }
            }
        });
        mEditValue2.addTextChangedListener(new DefaultTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEditValue2.clearFocus();
                    mEditValue3.requestFocus();
                    mHasInputValue3 = false;
                } else {
                    // Emptying box 2 (by delete) sends focus back to box 1.
                    mEditValue1.requestFocus();
                }
            }
        });
        mEditValue3.addTextChangedListener(new DefaultTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Only box 3 records input, because it has no next box to move to.
                    mHasInputValue3 = true;
                } else {
                    mEditValue2.requestFocus();
                }
            }
        });
    }

    @Override
    protected boolean baseViewOnTouchListenerCallBack(View v, MotionEvent event) {
        // On press, focus goes to the first empty box, or to box 3 when boxes 1 and 2 are filled.
        // Returning true consumes the touch, so the tapped box itself never gets focus directly.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                (v == mEditValue1 || v == mEditValue2 || v == mEditValue3)) {
            if (mEditValue1.getText().length() <= 0) {
                mEditValue1.requestFocus();
                mEditValue2.clearFocus();
                mEditValue3.clearFocus();
            }else if (mEditValue2.getText().length() <= 0) {
                mEditValue1.clearFocus();
                mEditValue2.requestFocus();
                mEditValue3.clearFocus();
            } else {
                mEditValue1.clearFocus();
                mEditValue2.clearFocus();
                mEditValue3.requestFocus();
            }
            return true;
        }
        return super.baseViewOnTouchListenerCallBack(v, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete clears one box per press, from the back. If box 3 was typed, it is cleared first.
        // Otherwise box 2 is cleared if it is non-empty, and otherwise box 1, and focus lands on
        // the cleared box. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mHasInputValue3) {
                mEditValue3.setText("");
                mEditValue3.requestFocus();
                mHasInputValue3 = false;
                return true;
            }
            mEditValue3.clearFocus();
            if (mEditValue2.getText().length() > 0) {
                mEditValue2.setText("");
                mEditValue2.requestFocus();
                return true;
            }
            mEditValue2.clearFocus();
            mEditValue1.setText("");
            mEditValue1.requestFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.btn_edit_ok) {
            onClickOK();
        }
    }

    private void onClickOK() {
        strEditName = mEditName.getInputText();
        if (SysUtils.Text.isEmpty(strEditName)) {
            AlertToast.showAlert(getString(R.string.bldirt_remoter_name_alert));
        } else {
            // The non-empty boxes are joined in order, e.g. "1","2","3" gives "123" and 123. If
            // box 2 is left empty, "1" and "3" give "13".
            StringBuilder numValue = new StringBuilder();
            String stringValue1 = mEditValue1.getText().toString();
            if (!stringValue1.isEmpty()) {
                numValue.append(stringValue1);
            }
            String stringValue2 = mEditValue2.getText().toString();
            if (!stringValue2.isEmpty()) {
                numValue.append(stringValue2);
            }
            String stringValue3 = mEditValue3.getText().toString();
            if (!stringValue3.isEmpty()) {
                numValue.append(stringValue3);
            }
            if (numValue.length() <= 0) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bldirt_remote_channel_empty));
                return;
            }

            int value = SysUtils.Format.formatInt(numValue.toString());
            // Yields the channel bound to this remote, or a new empty one. The remote ID is set
            // here in both cases, so a new channel gets bound to it.
            ClibIrtChannelData data = findChannelByDevId();
            data.mBindRemoteId = mDevId;
            if (mChannelId == 0) {
                // 添加子通道
                ClibIrtChannelItem item = new ClibIrtChannelItem();
                item.mName = strEditName;
                // The parsed int is narrowed to short when stored.
                item.mValue = (short) value;
                if (data.mItems == null) {
                    data.mItems = new ClibIrtChannelItem[]{item};
                } else {
                    // The array grows by one and the new item is appended. Its mId is left at its
                    // default, so the device side is what assigns it.
                    ClibIrtChannelItem[] items = new ClibIrtChannelItem[data.mItems.length + 1];
                    for (int i = 0; i < data.mItems.length; i++) {
                        items[i] = data.mItems[i];
                    }
                    items[data.mItems.length] = item;
                    data.mItems = items;
                }
            } else {
                // 修改子通道名称和数值
                if (data.getItems() != null) {
                    // Every item whose mId equals the channel ID is updated. If none matches, the
                    // data is sent unchanged.
                    for (ClibIrtChannelItem item : data.getItems()) {
                        if (item.mId == mChannelId) {
                            item.mName = strEditName;
                            item.mValue = (short) value;
                        }
                    }
                } else {
                    ClibIrtChannelItem item = new ClibIrtChannelItem();
                    item.mName = strEditName;
                    item.mValue = (short) value;
                    data.mItems = new ClibIrtChannelItem[]{item};
                }
            }

            // The full channel data, with all its items, is sent. A non-zero mapped result shows
            // the bldirt_space_out alert and keeps the screen open. Zero closes it.
            int ret = KitRs.clibRsMap(ClibIrtChannelInfo.jniConfigChannelList2Dev(mHandle,
                    JniUtil.toJniClassName(ClibIrtChannelData.class), data));
            if (ret != 0) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bldirt_space_out));
            } else {
                finish();
            }
        }

    }

    /**
     * 按ID查找通道数据
     * @return 通道数据
     */
    private ClibIrtChannelData findChannelByDevId() {
        ClibIrtChannelData[] channels = mBldIrtInfo.getChannels();
        if (!SysUtils.Arrays.isEmpty(channels)) {
            for (ClibIrtChannelData channel : channels) {
                // A channel matches only if it is non-null, valid, bound to mDevId and has an item
                // array. The first such entry wins.
                if (channel != null && channel.isValid() && channel.getBindRemoteId() == mDevId &&
                        channel.getItems() != null) {
                    return channel;
                }
            }
        }
        return new ClibIrtChannelData();
    }

    @Override
    public void onKitEventReceived(int event, int handle, int bundle){
        // Kit events are only logged; this screen does not react to them.
        UiUtils.Dev.logKitEvent(this, event, handle, bundle);
    }
}
