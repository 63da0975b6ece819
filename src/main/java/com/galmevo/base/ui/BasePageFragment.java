package com.galmevo.base.ui;

/**
 * 设备子页面的基类: 以列表显示内容的页面 (列表行为见 {@link BaseListFragment}),
 * 设备页面在 initView 中可用 setBackgroundImage 设置页面背景.
 */
public abstract class BasePageFragment extends BaseListFragment {
}
