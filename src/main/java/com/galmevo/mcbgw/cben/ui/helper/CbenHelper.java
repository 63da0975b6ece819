package com.galmevo.mcbgw.cben.ui.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * <p>开心智控辅助函数类</p>
 */
public class CbenHelper {
    /** 开心智控 Key，标识开心智控 ID */
    public static final String KEY_ZK_ID   = "cbgw.k.zk_id";
    /** 开心智控 Key，编辑动作 */
    public static final String KEY_EDIT_ACTION = "cbgw.k.edit_action";
    /** 开心智控 Key，标识主机序列号 */
    public static final String KEY_DEV_SN = "cbgw.k.dev_sn";

    public final static byte ZK_DEFUALT_ID = 1;
    /** 定义开心智控最大放置的开关数量 */
    public final static int MAX_ZK_NUM = 0;


    /** 编辑模式：新建*/
    public final static byte ACTION_ADD = 0;
    /** 编辑模式：完成*/
    public final static byte ACTION_EDIT = 1;

    /** 心智控动作 A ：网关LED第一个开关开 */
    public final static byte ACTION_POWER_ON  = 1;
    /** 心智控动作 B ：网关LED第一个开关关 */
    public final static byte ACTION_POWER_OFF = 2;
    /** 心智控动作 C ：网关LED第二个开关开 */
    public final static byte ACTION_LIGHT_UP = 3;
    /** 心智控动作 D ：网关LED第二个开关关 */
    public final static byte ACTION_LIGHT_DOWN = 4;
    /** 心智控动作    ：色温更高 */
    public final static byte ACTION_WC_C = 5;
    /** 心智控动作    ：色温更低 */
    public final static byte ACTION_WC_W = 6;

    /** 心智控动作 A ：情景灯调节 */
    public final static byte ACTION_MOON_LIGHT = 7;
    /** 心智控动作 B ：日常灯调节 */
    public final static byte ACTION_LIGHT = 8;
    /** 心智控动作 RGB */
    public final static byte ACTION_RGB = 9;
    /** 心智控动作 RGB 设置完成  */
    public final static byte ACTION_RGB_END = 10;
    /** 心智控动作 RGB 模式变化  */
    public final static byte ACTION_RGB_CHANG = 11;

    /** 心智控动作    ：控制 A 所有灯开 */
    public final static byte ACTION_A_ON = 12;
    /** 心智控动作    ：控制 A 所有灯关 */
    public final static byte ACTION_A_OFF = 13;
    /** 心智控动作    ：控制 B 所有灯开 */
    public final static byte ACTION_B_ON = 14;
    /** 心智控动作    ：控制 B 所有灯关 */
    public final static byte ACTION_B_OFF = 15;

    /** 心智控动作    ：清除虚拟码 */
    public final static byte ACTION_CODE_CLEAR = 0x10;
    /** 心智控动作    ：是否在线 */
    public final static byte ACTION_IS_ONLINE = 0x11;
    /** 心智控动作    ：绑定成功 */
    public final static byte ACTION_ADD_OK = 0x12;

    /** 标识抛出的是虚拟码 */
    public final static byte ACTION_CODE = 0;


    // 标识第一栋灯类型
    public final static byte TAG_A = 0;
    // 标识第二栋灯类型
    public final static byte TAG_B = 1;
    // 标识第三栋灯类型
    public final static byte TAG_C = 2;
    // 标识第四栋灯类型
    public final static byte TAG_D = 3;
    // 标识所有栋灯类型，-1 表示全局
    public final static byte TAG_ALL = (byte) 0xff;
    // 标识所有栋灯类型用于区分 id
    public final static byte TAG_ALL_INDEX = 0x04;
    // 标识栋灯类型数量
    public final static byte TAG_MAX = 5;

    /**
     * <p>发送控制命令，失败时提示通信失败</p>
     *
     * @return 命令发送结果，0 为成功
     */
    public static int sendCb2LampSimpleCmd(byte cmd, int gw_handle, byte grp_id, byte dev_id, byte p11, byte p12, byte p13) {
        Log.Activity.d("---com.galmevo.mcbgw.cben--DEBUG handle = " + gw_handle + ", gId = " + grp_id
                + ", devId =" + dev_id + ", cmd: " + cmd + "p: " + p11 + ",14: " + p12 + ", p15: " + p13);
        // The native call takes cmd after the group and device ids, which differs from this
        // method's parameter order.
        int ret = S0CbenGwInfo.jniCtrlSimpleCbenDev(gw_handle, grp_id, dev_id, cmd, p11, p12, p13);
        // Any non-zero result shows the failure toast, and the code is still returned so callers
        // can react too.
        if (ret != 0) {
            AlertToast.showAlert(ShareData.sAppContext,
                    ShareData.sAppContext.getString(R.string.bsvw_comm_fail));
        }
        return ret;
    }

    /**
     * <p>获取智控名称</p>
     *
     * @param dev_sn 主机序列号
     * @param zkId 智控 ID
     * @return 智控名称
     */
    public static String getZkName(long dev_sn, int zkId) {
        // Names are stored per host serial and keyed by the zk ID. A missing or empty value falls
        // back to the default label followed by the ID, for example ID 3 gives the label plus "3".
        // The fallback is never saved back.
        String name = ShareData.sExtDataManager.getDictValue(dev_sn, zkId);
        if (SysUtils.Text.isEmpty(name)) {
            name = ThemeManager.getString(R.string.cbgw_dev_zk_name) + zkId;
        }
        return name;
    }

    /**
     * <p>设置智控名称</p>
     *
     * @param dev_sn 主机序列号
     * @param zkId 智控 ID
     * @param name 智控名称
     * @return 操作结果
     */
    public static int setZkName(long dev_sn, int zkId, String name) {
        // 保存到三方数据中
        return ShareData.sExtDataManager.setDictValue(dev_sn, zkId, name);
    }

    /**
     * <p>设置为首页展示</p>
     *
     * @param dev_sn 设备序列号
     * @param devId 设备 ID
     * @param show true 首页展示，否则不展示
     */
    public static void setLocalShowIds(long dev_sn, byte devId, boolean show) {
        // The list is edited in place and only persists through saveDevAtHomeIds at the end.
        List<Byte> homeIds = CbenConfigHelper.getInstance().takeDevAtHomeIds(dev_sn);
        if (show) {
            // The contains check keeps each ID in the list at most once.
            if (!homeIds.contains(devId)) {
                homeIds.add(devId);
            }
        } else {
            if (homeIds.contains(devId)) {
                // The Byte cast selects remove(Object). With a plain byte, remove(int) would be
                // chosen and would drop the entry at that position instead.
                homeIds.remove((Byte) devId);
            }
        }

        // Written back even when nothing changed.
        CbenConfigHelper.getInstance().saveDevAtHomeIds(dev_sn, homeIds);
    }
}
