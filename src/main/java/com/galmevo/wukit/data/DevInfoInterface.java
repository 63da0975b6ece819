package com.galmevo.wukit.data;

import android.support.annotation.NonNull;

import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

import java.util.List;

/**
 * @Description : DevInfo 统一接口
 */
public interface DevInfoInterface extends Cloneable {

    /**
     * 克隆对象
     *
     * @return 克隆对象
     */
    DevInfoInterface clone();

    /**
     * 合并两个 DevInfo 的信息
     *
     * @param info 被合并信息的 DevInfo
     * @return true - 成功，false - 失败
     */
    boolean mergeDevInfo(DevInfoInterface info);

    /**
     * 得到摘要对象
     *
     * @return 摘要对象
     */
    ClibDevDigest getDigest();

    /**
     * 获得句柄
     *
     * @return 句柄
     */
    int getHandle();

    /**
     * 获得序列号
     *
     * @return 序列号
     */
    long getSn();

    /**
     * 判断该对象中的句柄是否为目标句柄
     *
     * @return true-是关注的句柄，false-非关注的句柄
     */
    boolean isCareHandle(int handle);

    /**
     * 设置设备摘要信息
     *
     * @param digest 设备摘要对象
     * @return true-设置成功，false-设置失败
     */
    boolean setProbeDigest(ClibDevDigest digest);

    /**
     * 设备是否在线
     *
     * @return true-在线，false-离线
     */
    boolean isOnline();

    /**
     * 设备是否处于活跃状态
     *
     * @return true-处于激活状态，false-处于非激活状态
     */
    boolean isActive();


    /**
     * 设备是否报警着
     *
     * @return true-正在报警，false - 未报警
     */
    boolean isEmergencyWarning();

    /**
     * 此设备是否带有子设备信息
     *
     * @return true-有子设备
     */
    boolean hasSlave();

    /**
     * 此设备（分组）是否带有分组设备信息
     *
     * @return true-有分组设备
     */
    boolean hasGroup();

    /**
     * 判断此设备是否带有紧急状态信息
     *
     * @return true-有紧急状态信息，false-无紧急状态信息
     */
    boolean hasEmergencyInfo();

    /**
     * 判断此设备是否支持联动功能
     *
     * @return true-支持联动
     */
    boolean isSupportLnkg();

    /**
     * 判断 isSupportLnkg() 方法的返回值是否有效
     *
     * @return 是否有效
     */
    boolean isSupportLnkgValid();

    /**
     * 检查是否支持某项联动Capability
     *
     * @return 是否支持该项联动Capability
     */
    boolean checkLnkgSupportBit(int supportBit);

    /** 获取设备需要什么操作之后才能被绑定 */
    int getLnkgBindRequire();

    /**
     * 获取 Native SDK 为此设备构建的 DevInterface 对象
     *
     * @return DevInterface 对象。
     */
    DevInterface createDevInterface();

    /**
     * 获取设备应用类型
     *
     * @return 设备应用类型
     */
    @NonNull
    DevAppliType getDevAppliType();

    /**
     * 获取应用类型绑定的数据
     *
     * @param appliType 接收应用数据的对象
     */
    void getDevAppliTypeData(@NonNull DevAppliTypeData appliType);

    /**
     * 更新 Native SDK 中保存的当前 DevInfo 信息，使用范围内的信息
     *
     * @param range 更新范围
     * @return 错误码
     */
    int jniUpdate(int range);

    /**
     * 获取包含此句柄的设备信息
     *
     * @param handle 设备句柄
     * @return 非空对象表示包含此句柄，null表示未包含
     */
    DevInfoInterface getInfoInterface(int handle);

    /**
     * 获取包含此序列号的设备信息
     *
     * @param sn 设备序列号
     * @return 非空对象表示包含此序列号，null表示未包含
     */
    DevInfoInterface getInfoInterface(long sn);

    /**
     * 获取设备信息列表，要区分主扩展设备可使用 {@link #getHandle()} 或 {@link #getSn()} 方法来
     * 确定
     *
     * @return 设备信息列表
     */
    List<DevInfoInterface> getInfoInterfaces();

}
