/*
 * showThisPage packs a title and URL into the extras, initField reads them back, initDatas refuses
 * an empty URL, and initView loads it with JavaScript enabled, while back steps through the web
 * history before leaving.
 */
package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 网页页面: 在页面内打开一个URL(常见问题, 隐私政策等)
 */
public class CmpgWebViewFragment extends BaseFragment {
    /** Bundle key: 页面标题 */
    private static final String KEY_TITLE = "cwv.k.title";
    /** Bundle key: 网页地址 */
    private static final String KEY_URL = "cwv.k.url";

    private String mTitle;
    private String mUrl;
    private WebView mWebView;

    /**
     * 打开网页页面
     * @param context 上下文
     * @param title 页面标题
     * @param url 网页地址
     */
    public static void showThisPage(Context context, String title, String url) {
        Bundle extras = new Bundle();
        extras.putString(KEY_TITLE, title);
        extras.putString(KEY_URL, url);
        SimpleActivity.startFragment(context, CmpgWebViewFragment.class, extras);
    }

    /**
     * 打开隐私政策页面
     * @param context 上下文
     * @param url 隐私政策地址
     */
    public static void showPolicyTermsPage(Context context, String url) {
        showThisPage(context, ThemeManager.getString(R.string.bsvw_about_policy_terms), url);
    }

    @Override
    protected void initField() {
        // Read without a null check, so the page relies on being started with extras such as those
        // from showThisPage.
        mTitle = mExtra.getString(KEY_TITLE);
        mUrl = mExtra.getString(KEY_URL);
        // stringNotNull keeps a missing title from reaching the bar as null.
        mCtrlBarHelper.setTitle(SysUtils.Text.stringNotNull(mTitle));
    }

    @Override
    protected boolean initDatas() {
        // 没有地址的页面不打开
        return !SysUtils.Text.isEmpty(mUrl);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmpg_fragment_web_view);
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.cmpg_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onBackPressed() {
        // mWebView is null if the view was never built; only then, or with no history left, does
        // back leave the page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
}
