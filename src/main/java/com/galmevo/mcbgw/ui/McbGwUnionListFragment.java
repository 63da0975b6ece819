package com.galmevo.mcbgw.ui;

/**
 * 联动（union）规则列表页（旧界面），与新界面的列表相同
 */
public class McbGwUnionListFragment extends McbGw60UnionListFragment {
}
