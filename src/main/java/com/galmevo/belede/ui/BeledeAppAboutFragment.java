/*
 * Shows the about page with the app name, a version string, an optional speech statement and a
 * privacy-policy link. initField sets the title, adds a debug-only hidden button and reads the
 * policy URL. initView finds the views, hides the link when that URL is empty and registers clicks
 * on the link and the logo. refreshPageUi fills in the texts. The hidden button and the logo share
 * mClickCount: ten counted button presses clear all app data, and ten logo taps clean the DNS
 * cache.
 */
package com.galmevo.belede.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.belede.R;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.PhoneInfo;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 应用关于页面
 *
 */
public class BeledeAppAboutFragment extends BaseFragment {
    // 私有属性 ====================================================================================
    /**
     * TextView:APP名称控件
     */
    private TextView mTxtAppName = null;
    /**
     * TextView:隐私政策控件
     */
    private TextView mTxtPolicyTerms = null;
    /**
     * ImageView:APP logo控件
     */
    private ImageView mImgVLogo;
    private TextView mTxtTel;
    private TextView mTxtQQ;
    /**
     * TextView:APP版本控件（新版）
     */
    private TextView mTxtVersionV2;
    private TextView mTxtSpeechDeclare;
    /**
     * 连续点击次数
     */
    private int mClickCount = 0;
    /**
     * 隐私政策URL
     */
    private String mPolicyTermsUrl = null;


    /**
     * 进入APP关于页面
     * @param context 上下文句柄
     */
    public static void showThisPage(Context context) {
        // 传递给页面的参数
        Bundle extras = new Bundle();
        extras.putBoolean("bf.k.st", true);
        // 启动APP关于页面
        SimpleActivity.startFragment(context, BeledeAppAboutFragment.class, extras);
        // Records an about-page click each time the page is opened through this method.
        UserAnalysisAgent.Click.about(context);
    }

    @Override
    protected void initField() {
        // 页面title
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.bsvw_about_about_us));
        }
        // 清除缓存提示
        addHintClearAppCache();

        // Read once here; initView hides the link when this value is empty, and the click handler
        // passes the same value to the web page.
        mPolicyTermsUrl = UiShareData.sPrivProvider.getPolicyTermsUrl();
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.belede_layout_about);
    }

    @Override
    protected void initView() {
        mTxtAppName = (TextView) findViewById(R.id.beld_txt_about_app_name);
        mTxtPolicyTerms = (TextView) findViewById(R.id.beld_txt_about_policy_terms);
        mTxtTel = (TextView) findViewById(R.id.beld_txt_about_tel);
        mTxtQQ = (TextView) findViewById(R.id.beld_txt_about_qq);
        mTxtVersionV2 = (TextView) findViewById(R.id.beld_txt_about_local_version_v2);
        mImgVLogo = (ImageView) findViewById(R.id.beld_imgv_logo);
        mTxtSpeechDeclare = (TextView) findViewById(R.id.beld_txt_about_speech_declare);

        // INVISIBLE rather than GONE, so the link still keeps its space in the layout.
        if (mTxtPolicyTerms != null && SysUtils.Text.isEmpty(mPolicyTermsUrl)) {
            // 如果没有配置URL则隐藏入口
            mTxtPolicyTerms.setVisibility(View.INVISIBLE);
        }

        // 监听处理
        setOnClickListener(mTxtPolicyTerms, mImgVLogo);
    }

    /**
     * 在debug版本添加右第二按钮，用于清除缓存
     */
    private void addHintClearAppCache() {
        // Only debuggable builds get the hidden button, and none is added once the page is
        // finishing.
        if (isFinishing() || !BsLogicUtils.Apk.isApkDebuggable()) {
            return;
        }
        // Debug 版本添加一个右第二按钮，用于测试
        mCtrlBarHelper.clearRightAdded();
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_about_empty_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When clickInTime(5000) returns false, the count restarts at zero and that press
                // is not counted, so every one of the ten presses must pass this timing check.
                if (!BsLogicUtils.IntervalTime.clickInTime(5000)) {
                    mClickCount = 0;
                    return;
                }
                mClickCount ++;
                // On the tenth counted press, the count resets, a warning toast appears and the
                // data is cleared 2000 ms later, so the toast is seen first.
                if (mClickCount >= 10) {
                    mClickCount = 0;
                    AlertToast.showAlertCenter(getContext(), "即将清空所有数据，并退出APP。");
                    postDelay(new Runnable() {
                        @Override
                        public void run() {
                            clearAppCache();
                        }
                    }, 2000);
                }
            }
        });
    }

    private void clearAppCache() {
        // clearApplicationUserData exists only from API 19 (KITKAT); on older versions nothing
        // happens.
        if (PhoneInfo.AndroidSDK >= Build.VERSION_CODES.KITKAT) {
            ActivityManager activityManager = (ActivityManager)getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Erases the app's own data, and Android also ends the app, as the toast warns.
                activityManager.clearApplicationUserData();
            }
        }
    }

    /**
     * 生成新版APP版本
     */
    private String createAppVersion() {
        // Built as "V" + version name + "." + git revision + an SDK part in brackets; for example,
        // name 2.1, revision abc and SVN code 123 give V2.1.abc(123).
        StringBuilder str = new StringBuilder();
        str.append("V");
        str.append(BsLogicUtils.Apk.getAppVersionName());
        str.append(".");
        str.append(BsLogicUtils.Apk.getGitRevision());
        int sdkSvnVersion = BsLogicUtils.Apk.getSdkSvnVersionCode();
        // A positive SVN code is used when present; zero or a negative value falls back to the
        // SDK's short git version.
        if (sdkSvnVersion > 0) {
            str.append("(");
            str.append(sdkSvnVersion);
            str.append(")");
        } else {
            str.append("(");
            str.append(BsLogicUtils.Apk.getSdkGitShortVersion());
            str.append(")");
        }
        // 返回新版APP版本字符串
        return str.toString();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The texts are set on each refresh rather than once in initView, so their strings are
        // read again every time.
        mTxtAppName.setText(getStringSafely(R.string.app_name));
        // 更新APP版本信息
        mTxtVersionV2.setText(createAppVersion());
        // 中文环境显示讯飞sdk声明
        showSpeechDeclare();
    }

    private void showSpeechDeclare() {
        // The statement shows only when speech is supported and the language is Chinese; otherwise
        // GONE removes it and its space.
        if (ShareData.sAppConfigHelper.isSupportSpeech() &&
                ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
            mTxtSpeechDeclare.setVisibility(View.VISIBLE);
            mTxtSpeechDeclare.setText(ThemeManager.getString(R.string.bsvw_about_speech_xunfei_tech_declare));
        } else {
            mTxtSpeechDeclare.setVisibility(View.GONE);
        }
    }

    /**
     * 10次刷新DNS缓存
     */
    private void clickLogo() {
        int rt;
        // Taps add to the same mClickCount as the debug button, and unlike the button, no time
        // window is checked here.
        mClickCount ++;
        if (mClickCount >= 10) {
            mClickCount = 0;
            // The native result goes through KitRs.clibRsMap; only 0 counts as success, and any
            // other value shows the failure message.
            rt = KitRs.clibRsMap(Clib.jniCleanCacheDNS());
            if (rt == 0) {
                showAlert(ThemeManager.getString(R.string.bsvw_about_dns_clean_success));
            } else {
                showAlert(ThemeManager.getString(R.string.bsvw_about_dns_clean_failed));
            }
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // The base handling runs first; then the clicked view is compared by identity with the two
        // views registered in initView.
        super.baseViewOnClickListerCallBack(v);
        if (v == mImgVLogo) {
            clickLogo();
        } else if (v == mTxtPolicyTerms) {
            // 隐私政策
            CmpgWebViewFragment.showPolicyTermsPage(getContext(), mPolicyTermsUrl);
        }
    }
}
