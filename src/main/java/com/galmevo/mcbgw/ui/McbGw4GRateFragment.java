package com.galmevo.mcbgw.ui;

/**
 * 4G 网关流量页（旧界面），与新界面的流量页相同
 */
public class McbGw4GRateFragment extends McbGw4G60RateFragment {
}
