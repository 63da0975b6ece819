/*
 * Privacy module whose init() installs the shared privacy provider in UiShareData. The provider
 * opens the retrieve-password page by class name for a result and reads the policy terms address
 * from a theme string. Its local-email clearing does nothing. It registers no JNI classes
 * (getJniClass returns null), and run, procCompatible and release are empty, so the provider stays
 * installed after release.
 */
package com.galmevo.aprivate;

import android.os.Bundle;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;

import java.util.ArrayList;

/**
 * 隐私模块: 提供找回密码页面和隐私条款地址 ({@link UiShareData#sPrivProvider})
 */
public class PrivModule implements ModuleInterface {
    private static final String NAME = "module_private";
    /** 找回密码页面, 按类全名打开 */
    private static final String PAGE_RETRIEVE_PWD = "com.galmevo.aprivate.ui.ui60.PrivRetrievePwd60Fragment";

    @Override
    public int init() {
        UiShareData.sPrivProvider = new UiShareData.PrivProvider() {
            @Override
            public void gotoRetrievePwdPage(BaseFragment fragment, Bundle extra, int requestCode) {
                SimpleActivity.startFragmentForResult(fragment, PAGE_RETRIEVE_PWD, extra, requestCode);
            }

            @Override
            public String getPolicyTermsUrl() {
                // 应用在资源中配置, 为空时关于页面不显示隐私条款入口
                return ThemeManager.getString(R.string.priv_policy_terms_url);
            }

            @Override
            public void cleanLocalEmail() {
                // 找回密码页面不在本地保存邮箱, 没有要清除的
            }
        };
        return 0;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return null;
    }

    @Override
    public void run() {
    }

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public void procCompatible(String fileDir) {
    }

    @Override
    public void release() {
    }
}
