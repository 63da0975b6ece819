package com.galmevo.base.analysis;

/**
 * 标记接口: 实现此接口的页面不做页面访问统计 (例如只承载子页面的 Tab 页).
 */
public interface IPageNotAnalysis {
}
