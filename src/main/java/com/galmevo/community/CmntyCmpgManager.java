/*
 * Installs the community variants of the shared API factory and data manager when constructed, and
 * routes navigation requests (settings, add device, gesture auth, login, register, label picking)
 * to community fragments. The constructor wraps the existing factory and links the singleton
 * CmntyDevExtDataManager to the new data manager. Both instanceof guards leave things alone if a
 * community instance is already in place, so constructing it twice does not wrap the factory
 * twice.
 */
package com.galmevo.community;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.WujiaCmpgManager;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.event.CmntyDataManager;
import com.galmevo.community.ui.CmtyAddDevFragment;
import com.galmevo.community.ui.CmtyAppSettingsFragment;
import com.galmevo.community.ui.gesture.CmtyGestureAuthFragment;
import com.galmevo.community.ui.gesture.CmtyLogicUiUtil;
import com.galmevo.community.ui.label.CmtyLabel60PickFragment;
import com.galmevo.community.ui.label.CmtyPickLabelFragment;
import com.galmevo.community.ui.menu.CmtyLoginFragment;
import com.galmevo.community.ui.menu.CmtyRegisterFragment;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.wukit.ShareData;

public class CmntyCmpgManager extends WujiaCmpgManager {

    /**
     * 社区应用的展示组件管理器同时带来社区的设备对象工厂 (云账号, 当前社区, 标签) 和社区的数据管理
     * (当前社区, 社区字典), 页面按 {@code UiShareData.sApiFactory instanceof CmntyApiFactory},
     * 字典按 {@code ShareData.sDataManager instanceof CmntyDataManager} 使用社区功能.
     * 在SDK启动之前创建 (应用初始化时), 这时数据管理中还没有设备.
     */
    public CmntyCmpgManager() {
        if (!(UiShareData.sApiFactory instanceof CmntyApiFactory)) {
            // The previous factory is passed into the new one instead of being discarded.
            UiShareData.sApiFactory = new CmntyApiFactory(UiShareData.sApiFactory);
        }
        if (!(ShareData.sDataManager instanceof CmntyDataManager)) {
            CmntyDataManager dataManager = new CmntyDataManager();
            // sDataManager must be assigned before CmntyDevExtDataManager.getInstance() runs,
            // because its constructor picks up the community data manager from
            // ShareData.sDataManager.
            ShareData.sDataManager = dataManager;
            ShareData.sExtDataManager = CmntyDevExtDataManager.getInstance();
            dataManager.registerDictHook();
            dataManager.registerHomeInfoGenerator();
        }
    }

    @Override
    public void gotoSettingsPage(Context context, Bundle arg) {
        // The Bundle argument is not forwarded; the settings fragment is started without it.
        SimpleActivity.startFragment(context, CmtyAppSettingsFragment.class);
    }

    @Override
    public void gotoAddDevPage(Context context, Bundle bundle) {
        CmtyAddDevFragment.showThisPage(context, bundle);
    }

    @Override
    public boolean gotoAuthGesturePage(final Context context, Bundle bundle) {

        boolean showedGes = false;
        CmtyLogicUiUtil cmtyLogicUiUtil = CmtyLogicUiUtil.getInstance();
        boolean hasGesture = cmtyLogicUiUtil.isGestureEnabled();
        // A forgotten gesture takes priority over an enabled one: the login page opens with type 2
        // and the method still returns false.
        if(cmtyLogicUiUtil.getGestureForget()) {
            // 忘记手势时改为登录页
            gotoLoginPage(context, bundle, 2);
        } else if (hasGesture){
            showedGes = true;
            CmtyGestureAuthFragment.showThisPage(context, bundle);
        }
        // true only when the gesture authentication page was actually shown.
        return showedGes;
    }

    @Override
    public void gotoLoginPage(Context context, @Nullable Bundle bundle, int loginType) {
        // The bundle is not passed on; only the login type reaches the fragment.
        CmtyLoginFragment.showThisPage(context, loginType);
    }

    @Override
    public void gotoRegisterPage(Context context, Bundle bundle) {
        CmtyRegisterFragment.showThisPage(context, bundle);
    }


    @Override
    public String getPickLabelPage() {
        // The community label pickers are used only while the community factory is installed;
        // otherwise the base class decides.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            if (WuThemeManager.getManager().isShowNewUI()) {
                return CmtyLabel60PickFragment.class.getName();
            } else {
                return CmtyPickLabelFragment.class.getName();
            }
        }
        return super.getPickLabelPage();
    }
}
