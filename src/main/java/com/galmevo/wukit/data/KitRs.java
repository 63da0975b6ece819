package com.galmevo.wukit.data;

/**
 * WuKit 返回码，以及 native SDK 返回码/错误码到 WuKit 返回码的映射
 */
public final class KitRs {
    /** 成功 */
    public static final int RS_OK = 0;
    /** 一般错误 */
    public static final int RS_ERROR = -1;
    /** 句柄无效或设备不存在 */
    public static final int RS_INVALID_HANDLE = -2;
    /** 超时 */
    public static final int RS_TIMEOUT = -3;
    /** 设备离线 */
    public static final int RS_OFFLINE = -4;
    /** 不支持 */
    public static final int RS_NOT_SUPPORT = -5;
    /** 参数错误 */
    public static final int RS_INVALID_PARAM = -22;

    private KitRs() {
    }

    /**
     * native 接口返回值映射：0 为成功，其它返回对应的 WuKit 错误码
     */
    public static int clibRsMap(int clibRs) {
        switch (clibRs) {
            case 0:
                return RS_OK;
            case RS_INVALID_HANDLE:
            case RS_TIMEOUT:
            case RS_OFFLINE:
            case RS_NOT_SUPPORT:
            case RS_INVALID_PARAM:
                return clibRs;
            default:
                return RS_ERROR;
        }
    }

    /**
     * native 事件错误码映射，规则同 {@link #clibRsMap(int)}
     */
    public static int clibErrorMap(int clibError) {
        return clibRsMap(clibError);
    }
}
