/*
 * Lets the user name a channel and type up to three digits for its value, then writes the updated
 * channel list for one bound remote back to the device. showThisPage packs the arguments into a
 * Bundle, initField unpacks them through getExtras, and initDatas looks up the QswIrtDev by handle
 * and takes its channel info, failing if either is missing. initView chains the three digit boxes
 * so that typing moves focus forward and deleting on an empty box moves back. On OK the digits are
 * folded into one number, the channel list for mDevId is found or created, an item is appended
 * (channel id 0) or updated by id, and the whole list is sent through JNI; the page closes only if
 * the send succeeds.
 */
package com.galmevo.qswhirt.ui.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.view.PwdEditText;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibIrtChannelItem;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

/** 通道名称编辑页面 */
public class QswIrChannelEditFragment extends BaseFragment implements KitEventHandler {
    /** 新增通道 */
    public static final byte ACTION_ADD = 0;
    /** 编辑已有的通道 */
    public static final byte ACTION_EDIT = 1;

    /** 行为 的 Bundle key */
    public static final String BUNDLE_KEY_ACTION = "action";
    /** 遥控器类型 的 Bundle key */
    public static final String BUNDLE_KEY_TYPE = "type";
    /** 设备 ID 的 Bundle key */
    public static final String BUNDLE_KEY_DEV_ID = "dev_id";
    /** 设备名称 的 Bundle key */
    public static final String BUNDLE_KEY_DEV_NAME = "dev_name";
    /** 是否已绑定设备 的 Bundle key */
    public static final String BUNDLE_KEY_IS_LNK = "is_lnk";
    /** 品牌 的 Bundle key */
    public static final String BUNDLE_KEY_BRAND = "brand";
    /** 按键 ID 的 Bundle key */
    public static final String BUNDLE_KEY_KEY_ID = "key_id";
    /** 按键名称 的 Bundle key */
    public static final String BUNDLE_KEY_KEY_NAME = "key_name";
    /** 遥控器状态 的 Bundle key */
    public static final String BUNDLE_KEY_REMOTER_STATE = "is_edit";
    /** 通道 ID 的 Bundle key */
    public static final String BUNDLE_KEY_CHANNEL_ID = "channel_id";
    /** 通道名称 的 Bundle key */
    public static final String BUNDLE_KEY_CHANNEL_NAME = "channel_name";
    /** 通道值 的 Bundle key */
    public static final String BUNDLE_KEY_CHANNEL_VAULE = "channel_value";

    /** 名称的最大长度 */
    public static final int NAME_LEN_MAX = 32;

    /**
     * Name input; its length is capped at NAME_LEN_MAX in initView.
     */
    private ClearableLinedEditText mEditName;
    private Button mBtnOk;
    /**
     * Three single-step digit boxes that are filled left to right; the watchers and key listeners
     * below enable and disable them so only the current box takes input.
     */
    private EditText mEditValue1, mEditValue2, mEditValue3;
    private PwdEditText mPwdValue;
    /** 设备句柄 */
    private int mHandle;
    /** 行为 ACTION_ADD/ACTION_EDIT */
    private byte mAction;
    /** 设备品类 */
    private byte mCategory;
    /** 设备 ID */
    private byte mDevId;
    /** 通道 ID */
    private byte mChannelId;
    /** 通道名称 */
    private String mChannelName;
    /** 通道对应的值 */
    private String mChannelValue;

    /** 遥控器设备实例 */
    private QswIrtDev mIrtDev;
    /** 通道信息实例 */
    private ClibIrtChannelInfo mChannelInfo;

    /**
     * Holds the trimmed name read on OK, so it is only meaningful inside onClickOK.
     */
    private String strEditName;  // 暂时存放输入框中的数据

    @Override
    protected void initField() {
        // Arguments must be unpacked before initDatas and initView run, since both read the fields
        // getExtras sets.
        getExtras();
        setTitle(ThemeManager.getString(R.string.wfir_remoter_name_title));
        // Keeps the keyboard hidden when the page opens and resizes the layout when it appears, so
        // the OK button stays reachable.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 打开通道名称编辑页面
     *
     * @param context      启动页面的上下文
     * @param devHandle    设备的句柄
     * @param action       ACTION_ADD 添加通道 ACTION_EDIT 编辑通道
     * @param type         类型
     * @param devId        设备ID
     * @param channelId    通道ID
     * @param channelName  通道名称
     * @param channelValue 通道值
     */
    public static void showThisPage(Context context, int devHandle,
                                    byte action, byte type, byte devId, byte channelId, @NonNull String channelName, String channelValue) {
        // The handle goes under "bf.k.handle", the same key getExtras reads back and the other
        // pages here use.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putByte(BUNDLE_KEY_ACTION, action);
        bundle.putByte(BUNDLE_KEY_TYPE, type);
        bundle.putByte(BUNDLE_KEY_DEV_ID, devId);
        bundle.putByte(BUNDLE_KEY_TYPE, type);
        bundle.putByte(BUNDLE_KEY_CHANNEL_ID, channelId);
        bundle.putString(BUNDLE_KEY_CHANNEL_NAME, channelName);
        bundle.putString(BUNDLE_KEY_CHANNEL_VAULE, channelValue);
        SimpleActivity.startFragment(context, QswIrChannelEditFragment.class, bundle);
    }

    /**
     * Fills the fields from the arguments with defaults when a key is absent: handle, device id
     * and channel id 0, category 1, action ACTION_ADD, name and value "".
     */
    private void getExtras() {
        mHandle = getArguments().getInt("bf.k.handle", 0);
        mAction = getArguments().getByte(BUNDLE_KEY_ACTION, ACTION_ADD);
        mCategory = getArguments().getByte(BUNDLE_KEY_TYPE, (byte) 1);
        mDevId = getArguments().getByte(BUNDLE_KEY_DEV_ID, (byte) 0);
        mChannelId = getArguments().getByte(BUNDLE_KEY_CHANNEL_ID, (byte) 0);
        mChannelName = getArguments().getString(BUNDLE_KEY_CHANNEL_NAME, "");
        mChannelValue = getArguments().getString(BUNDLE_KEY_CHANNEL_VAULE, "");
    }

    @Override
    protected boolean initDatas() {
        // The page can only work on an infrared remote device that already has channel info;
        // returning false when either is missing lets the base class stop setting up the page.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev != null && baseDev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) baseDev;
            mChannelInfo = mIrtDev.getChannelInfo();
            return mChannelInfo != null;
        }
        return false;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_remoter_menu_edit);
    }

    @Override
    protected void initView() {
        mEditName = (ClearableLinedEditText) findViewById(R.id.clear_edit_name);
        mEditName.setInputTextSize(18f);  // 设置输入框中的字号
        mEditName.setColorLenText(ThemeManager.getColor(R.color.comm_black_40));  // 设置数字长度统计的颜色
        mEditName.setMaxLength(NAME_LEN_MAX);  // 限制名称的最大长度
        mEditValue1 = (EditText) findViewById(R.id.edit_num1);
        mEditValue2 = (EditText) findViewById(R.id.edit_num2);
        mEditValue3 = (EditText) findViewById(R.id.edit_num3);
        mBtnOk = (Button) findViewById(R.id.btn_edit_ok);

        // Pre-fills the name box so an edit starts from the current name.
        if (mChannelName != null) {
            mEditName.setInputText(String.valueOf(mChannelName));
        }

        setOnClickListener(mBtnOk);

        mEditValue1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As soon as the first box has text, the second is enabled and takes focus, so the
                // user types the digits one after another.
                if (s.length() > 0) {
                    mEditValue2.setEnabled(true);
                    mEditValue1.clearFocus();
                    mEditValue2.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Locking the first box once it is filled stops it taking more input; when it
                // becomes empty again, the second box is disabled so digits cannot be entered out
                // of order.
                if (s.length() > 0) {
                    mEditValue1.setEnabled(false);
                } else {
                    mEditValue1.setEnabled(true);
                    mEditValue2.setEnabled(false);
                }
            }
        });

        mEditValue2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    mEditValue3.setEnabled(true);
                    mEditValue2.clearFocus();
                    mEditValue3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mEditValue2.setEnabled(false);
                } else {
                    mEditValue2.setEnabled(true);
                    mEditValue3.setEnabled(false);
                }
            }
        });

        mEditValue2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a delete press is handled, so one press steps back
                // once rather than twice.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A delete in an already empty second box moves back to the first box,
                    // re-enables it and clears it, undoing the last digit.
                    if (mEditValue2.getText().length() <= 0) {
                        mEditValue1.setEnabled(true);
                        mEditValue1.requestFocus();
                        mEditValue2.clearFocus();
                        mEditValue1.setText("");
                    }
                }
                // Returning false lets the delete key keep its normal effect on the box.
                return false;
            }
        });

        mEditValue3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Same backward step as for the second box: deleting in an empty third box
                    // returns to the second and clears it.
                    if (mEditValue3.getText().length() <= 0) {
                        mEditValue2.setEnabled(true);
                        mEditValue2.requestFocus();
                        mEditValue3.clearFocus();
                        mEditValue2.setText("");
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        if (view.getId() == R.id.btn_edit_ok) {
            onClickOK();
        }
    }

    /**
     * An empty name only raises an alert; otherwise the digits become the channel value and the
     * list is saved.
     */
    private void onClickOK() {
        strEditName = mEditName.getInputText();
        if ("".equals(strEditName)) {
            AlertToast.showAlert(getString(R.string.wfir_remoter_name_alert));
        } else if (!"".equals(strEditName)) {
            String numn1 = mEditValue1.getText().toString();
            String numn2 = mEditValue2.getText().toString();
            String numn3 = mEditValue3.getText().toString();
            int key_value = 0;
            // Empty boxes count as 0, and each text is parsed as a byte before it is combined.
            int num1 = numn1.isEmpty() ? 0 : Byte.valueOf(numn1).byteValue();
            byte num2 = numn2.isEmpty() ? 0 : Byte.valueOf(numn2).byteValue();
            byte num3 = numn3.isEmpty() ? 0 : Byte.valueOf(numn3).byteValue();
            // The number of filled boxes sets the place values, e.g. boxes 4, 0, 7 give 4*100 +
            // 0*10 + 7 = 407, boxes 4, 2 give 42, and a single box 5 gives 5.
            if (!numn3.isEmpty()) {
                key_value = num1 * 100 + num2 * 10 + num3;
            } else if (!numn2.isEmpty()) {
                key_value = num1 * 10 + num2;
            } else {
                key_value = num1;
            }
            ClibIrtChannelData channelData = findChannelByDevId();
            // Binds the list to this remote even when findChannelByDevId returned a new, empty
            // ChannelData.
            channelData.mBindRemoteId = mDevId;
            // A channel id of 0 means a new channel, so the item is appended rather than matched
            // by id.
            if (mChannelId == 0) {
                // 添加新的通道
                ClibIrtChannelItem newChannelItem = new ClibIrtChannelItem();
                newChannelItem.mName = strEditName;
                newChannelItem.mValue = (short) key_value;
                ClibIrtChannelItem[] newclibChannelItems;
                // A new ChannelData has no items yet, so the new item becomes the only entry.
                if (channelData.mItems == null) {
                    newclibChannelItems = new ClibIrtChannelItem[]{newChannelItem};
                } else {
                    // The array grows by one slot: existing items are copied in order and the new
                    // item goes last, e.g. 3 items become 4 with the new one at index 3.
                    newclibChannelItems = new ClibIrtChannelItem[channelData.mItems.length + 1];
                    for (int i = 0; i < channelData.mItems.length; i++) {
                        newclibChannelItems[i] = channelData.mItems[i];
                    }
                    newclibChannelItems[channelData.mItems.length] = newChannelItem;
                }
                channelData.mItems = newclibChannelItems;
            } else {
                // Every item whose id equals mChannelId gets the new name and value; if none
                // match, the list is sent unchanged.
                if (channelData.getItems() != null) {
                    // 编辑已有的通道
                    for (ClibIrtChannelItem channelItem : channelData.getItems()) {
                        if (channelItem.mId == mChannelId) {
                            channelItem.mName = strEditName;
                            channelItem.mValue = (short) key_value;
                        }
                    }
                } else {
                    // With no items to match, the edited channel is stored as the list's single
                    // entry.
                    ClibIrtChannelItem newChannelItem = new ClibIrtChannelItem();
                    newChannelItem.mName = strEditName;
                    newChannelItem.mValue = (short) key_value;
                    channelData.mItems = new ClibIrtChannelItem[1];
                    channelData.mItems[0] = newChannelItem;
                }
            }

            // The whole list for this remote is sent in one call, with the ChannelData class name
            // in JNI form alongside it.
            String paramClassName = JniUtil.toJniClassName(ClibIrtChannelData.class);
            int ret = ClibIrtChannelInfo.jniConfigChannelList2Dev(mHandle, paramClassName, channelData);
            // The raw result is mapped to the kit's result code; any nonzero code keeps the page
            // open and shows an alert.
            ret = KitRs.clibRsMap(ret);
            if (ret != 0) {
                AlertToast.showAlert(ThemeManager.getString(R.string.wfir_space_out));
            } else {
                this.finish();
            }
        }
    }

    /**
     * Returns the first non-null, valid channel list bound to mDevId whose items array is set;
     * otherwise it returns a fresh, empty ChannelData, so the caller never gets null.
     */
    private ClibIrtChannelData findChannelByDevId() {
        ClibIrtChannelData[] channelDatas = mChannelInfo.getChannels();
        if (!SysUtils.Arrays.isEmpty(channelDatas)) {
            for (ClibIrtChannelData channelData : channelDatas) {
                if (channelData != null && channelData.isValid() && channelData.getBindRemoteId() == mDevId) {
                    if (channelData.getItems() != null) {
                        return channelData;
                    }
                }
            }
        }
        return new ClibIrtChannelData();
    }

    /**
     * Events are only logged here; this page does not react to them.
     */
    @Override
    public void onKitEventReceived(int event, int errCode, int handle) {
        UiUtils.Dev.logKitEvent(this, event, errCode, handle);
    }
}
