/*
 * Callback run when the top-right button of a gateway control page is clicked; it receives the
 * page and the gateway.
 */
package com.galmevo.mcbgw.ui.abs;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbgw.dev.McbGwDev;

/**
 * 网关控制页标题栏右上角按钮的点击处理
 */
public interface McbGwControlTopClickListener {
    void onClick(@NonNull BaseFragment fragment, McbGwDev gw);
}
