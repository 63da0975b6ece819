/*
 * Shows a temporary lock password with its description and lets the user send them by SMS.
 * showThisPage puts the password and a description built from a ClibHtlLockSetPin into the bundle,
 * so the page can draw before it talks to the device. On resume the page registers for kit events
 * and asks the lock for its last pin. Event types 4 and 1118 make updateShowPwd re-read
 * getLastPin, which either redraws with the new values or closes the page when no valid pin
 * exists.
 */
package com.galmevo.htllock.ui;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibHtlLockSetPin;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class HtlLockTempPwdResultFragment extends BaseFragment implements KitEventHandler{
    private final static String KEY_PWD_DESC = "hf.k.pwd.desc";
    private final static String KEY_PWD = "hf.k.pwd";

    /**
     * @param fragment  启动页面的fragment
     * @param handle    被启动页面加载的设备句柄
     * @param pin       门锁设置的电子密码信息
     */
    public static void showThisPage(BaseFragment fragment, int handle, ClibHtlLockSetPin pin) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        // Both strings are computed here from the caller's pin, and initField reads them back
        // under the same keys.
        bundle.putString(KEY_PWD_DESC, HtlLockHelper.generateTempPwdDesc(pin));
        bundle.putString(KEY_PWD, pin.getShowPwd());
        SimpleActivity.startFragment(fragment.getContext(), HtlLockTempPwdResultFragment.class, bundle);
    }

    private HtlLockSlave mHtlLockSlave = null;
    private String mPwdDesc = null;
    private String mPwd;

    private TextView mTxtPwdDesc = null;
    private TextView mTxtPwd = null;
    private Button mBtnNotify = null;

    @Override
    protected void initField() {
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hlck_temp_pwd));
        }

        mPwdDesc = mExtra.getString(KEY_PWD_DESC);
        mPwd = mExtra.getString(KEY_PWD);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev == null || !(dev instanceof HtlLockSlave)) {
            return false;
        }
        // 更新设备
        mHtlLockSlave = (HtlLockSlave) dev;
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The shown password gets a trailing '#', so 123456 is displayed as 123456#. The
        // description is HTML and is parsed with Html.fromHtml. Both views must already have been
        // found in initView.
        mTxtPwd.setText(mPwd + "#");
        mTxtPwdDesc.setText(Html.fromHtml(mPwdDesc));
    }


    private void updateShowPwd(){
        // Looks the device up again and re-checks the offline state before reading the last pin. A
        // null pin, or one failing isDataValid, shows an alert and closes the page. Otherwise the
        // new description and trimmed password replace the bundle values and the page redraws.
        if (initDatas() == true){
            checkDevOffline(mHtlLockSlave);
            ClibHtlLockSetPin pin = mHtlLockSlave.getLastPin();
            if (pin != null) {
                Log.Fragment.d("lastPin time = %d", pin.mRemainTime);
            }
            if (pin == null || !pin.isDataValid()){
                showAlert(ThemeManager.getString(R.string.hlck_temp_pwd_invalid));
                finish();
            } else {
                mPwdDesc = HtlLockHelper.generateTempPwdDesc(pin);
                mPwd = pin.getShowPwd().trim();
                refreshPageUi();
            }
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers event types 1100 to 1199 and type 4 on this handle, plus type 4 on the master
        // handle; these are the types onKitEventReceived filters.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                1100, 1199);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                4);
        ShareData.sKitEventDispatcher.registerEvent(this,
                mHtlLockSlave.getMasterHandle(), 4);

        // 请求最后一次的临时密码，确保页面显示是当前最新密码
        int ret = mHtlLockSlave.ctrlSample((byte) 103, 0);
        Log.Tools.i("query the last pin : " + ret);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_temp_pwd_result);
    }

    @Override
    protected void initView() {
        mTxtPwd = (TextView) findViewById(R.id.txt_temp_pwd_password);
        mTxtPwdDesc = (TextView) findViewById(R.id.txt_temp_pwd_tips);
        mBtnNotify = (Button) findViewById(R.id.btn_htl_temp_pwd_send);

        // The shader is built in a posted Runnable so the view has its laid-out width and height.
        // The gradient runs vertically from top to bottom along the horizontal centre, from the
        // start colour to the end colour, and CLAMP repeats the edge colours outside that span.
        mTxtPwd.post(new Runnable() {
            @Override
            public void run() {
                int width = mTxtPwd.getWidth();
                LinearGradient mLinearGradient = new LinearGradient((float)(width / 2), 0,
                        (float)(width / 2), mTxtPwd.getHeight(),
                        ThemeManager.getColor(R.color.hlck_temp_pwd_start_color),
                        ThemeManager.getColor(R.color.hlck_temp_pwd_end_color), Shader.TileMode.CLAMP);
                mTxtPwd.getPaint().setShader(mLinearGradient);
            }
        });

        setOnClickListener(mBtnNotify);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.btn_htl_temp_pwd_send) {
            String content = ThemeManager.getString(R.string.hlck_reminder);
            // The reminder is filled with the app name and the description as displayed, which is
            // the plain text left after HTML parsing, not the raw mPwdDesc markup.
            content = SysUtils.Text.format(content, getStringSafely(R.string.app_name), mTxtPwdDesc.getText().toString());
            Log.Fragment.i("Htl send sms content : " + content);
            // ACTION_SENDTO with an empty smsto: address opens an SMS app with the body filled in
            // and leaves the recipient for the user to choose.
            Uri smsUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
            sendIntent.putExtra("sms_body", content);
            startActivity(sendIntent);
        }
    }

    @Override
    public void onKitEventReceived(int type, int event, int arg) {
        UiUtils.Dev.logKitEvent(this, type, event, arg);
        // Types 4 and 1118 refresh the page from the device's last pin; every other event is only
        // logged.
        switch (type){
            case 4:
            case 1118:
                updateShowPwd();
                break;
            default:
                break;
        }
    }
}
