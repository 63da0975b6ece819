package com.galmevo.scpn.ui.cp;

import com.galmevo.scpn.ui.scpn60.Scpn60CpCtrlFragment;

/**
 * 旧界面情景面板 tab 页中的控制页：与新界面相同的按键格，按下执行绑定的规则，未绑定的打开绑定对话框
 */
public class ScpnCpControlFragment extends Scpn60CpCtrlFragment {
}
