/*
 * One community, built on the linkage community class and identified by its handle and id. Label
 * commands go to native calls declared on CmntyUserInfo, using this community's handle. The add,
 * edit and bind calls return the request result directly. The label getters turn native arrays and
 * serial numbers into Java lists.
 */
package com.galmevo.community.api;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.lnkg.api.LnkgCmntyImpl;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个社区(家庭)的接口: 联动部分由 {@link LnkgCmntyImpl} 实现, 标签命令通过 {@link CmntyUserInfo} 的 native 发给SDK
 */
public class CmntyImpl extends LnkgCmntyImpl implements CmntyInterface {

    public CmntyImpl(int handle, int id) {
        super(handle, id);
    }

    @Override
    public List<ClibCmntyLabel> getLabels() {
        // The native array may be null or hold null entries; both are dropped, so callers always
        // receive a list, possibly an empty one.
        ClibCmntyLabel[] labels = CmntyUserInfo.jniGetLabels(JniUtil.toJniClassName(ClibCmntyLabel.class), getHandle());
        List<ClibCmntyLabel> result = new ArrayList<>();
        if (labels != null) {
            for (ClibCmntyLabel label : labels) {
                if (label != null) {
                    result.add(label);
                }
            }
        }
        return result;
    }

    @Override
    public int bindDevToLable(long sn, List<ClibCmntyLabel> labels) {
        // A null label list becomes an empty id array; otherwise the ids keep the list's order.
        int[] ids = new int[labels != null ? labels.size() : 0];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = labels.get(i).getId();
        }
        int ret = CmntyUserInfo.jniLabelBindDev(getHandle(), sn, ids);
        // Logs the community id, device serial, label ids and native result for every bind.
        Log.Clib.i("cmnty %d bind dev %d to labels %s ret = %d", getId(), sn, Arrays.toString(ids), ret);
        return ret;
    }

    @Override
    public int addLabel(ClibCmntyLabel label) {
        // A null label is rejected with ERR_PARAM without calling the SDK.
        if (label == null) {
            return ERR_PARAM;
        }
        return CmntyUserInfo.jniLabelAdd(getHandle(), label.getName(), label.mSns);
    }

    @Override
    public int editLabel(ClibCmntyLabel label) {
        // A label with id 0 is rejected in the same way as a null label.
        if (label == null || label.getId() == 0) {
            return ERR_PARAM;
        }
        return CmntyUserInfo.jniLabelModify(getHandle(), label.getId(), label.getName(), label.mSns);
    }

    @Override
    public List<BaseDev> getLabelDevs(ClibCmntyLabel label) {
        List<BaseDev> devs = new ArrayList<>();
        if (label == null) {
            return devs;
        }
        // Serial numbers that the shared factory has no device for are skipped, so the result can
        // be shorter than the label's list.
        for (Long sn : label.getDevsSn()) {
            BaseDev dev = UiShareData.sApiFactory.getDev(sn);
            if (dev != null) {
                devs.add(dev);
            }
        }
        return devs;
    }

    @Override
    public String getName() {
        // Looks the name up by this handle through a new CmntyUserImpl; an unknown community or a
        // missing name gives an empty string.
        CmntyUiInfo info = new CmntyUserImpl().findCmnty(getHandle());
        return info != null && info.getName() != null ? info.getName() : "";
    }

    @Override
    public int requestShareCode() {
        // Only sends the request; getShareCode returns whatever code the SDK currently holds.
        return CmntyUserInfo.jniCmntyShareCodeQuery(getHandle());
    }

    @Override
    public String getShareCode() {
        return CmntyUserInfo.jniCmntyGetShareCode(getHandle());
    }
}
