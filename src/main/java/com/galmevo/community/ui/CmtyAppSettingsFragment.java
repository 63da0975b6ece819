package com.galmevo.community.ui;

import com.galmevo.community.ui.home.CmtyHomeSettingFragment;

/**
 * 社区应用的设置页面: 家庭设置页面的默认设置项
 */
public class CmtyAppSettingsFragment extends CmtyHomeSettingFragment {
}
