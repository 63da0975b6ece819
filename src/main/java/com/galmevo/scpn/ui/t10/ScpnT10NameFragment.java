package com.galmevo.scpn.ui.t10;

import com.galmevo.scpn.ui.cp.ScpnCpNameFragment;

/**
 * T10 情景面板一个按键的名称页面：与 CP 面板相同
 */
public class ScpnT10NameFragment extends ScpnCpNameFragment {
}
