/*
 * Base for TmG curve UIs that holds a device handle and the resolved device. When that device is a
 * TmGHistoryRecordDev it also keeps a typed reference to it, together with the record type used
 * for the first query.
 */
package com.galmevo.history.api;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.history.TmGHistoryRecordDev;

/**
 * <p>
 * 东元风扇历史曲线UI实现的基类
 * </p>
 */

public abstract class BaseHisRecdTmGCurveUI implements IHisRecdTmGCurveUI {
    protected int mHandle = 0;
    protected BaseDev mBaseDev = null;
    protected TmGHistoryRecordDev mTmGHisRecdDev;
    public static final byte TYPE_QUERY_ALL = 0x0; // 进行查询时，不使用具体的tag

	protected byte mFirstQueryType = TYPE_QUERY_ALL;

	public BaseHisRecdTmGCurveUI(int handle) {
		this.mHandle = handle;
	}

	public BaseHisRecdTmGCurveUI(BaseDev dev) {
        this(dev.getHandle());
		this.mBaseDev = dev;
		if (this.mBaseDev instanceof TmGHistoryRecordDev) {
            mTmGHisRecdDev = (TmGHistoryRecordDev) this.mBaseDev;
        }
	}

	/**
	 * Re-resolves the device by handle, and a null lookup keeps the previous device. The result is
	 * true whenever a TmG device is held, including one kept from an earlier call when the newly
	 * found device is of another type.
	 */
	protected boolean updateDevInfo() {
	    BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
	    if (baseDev != null) {
	        mBaseDev = baseDev;
	        if (mBaseDev instanceof TmGHistoryRecordDev) {
	            mTmGHisRecdDev = (TmGHistoryRecordDev)baseDev;
	        }
        }
		return mTmGHisRecdDev != null;
	}

    @Override
    public void setFirstQueryHisType(byte type) {
        mFirstQueryType = type;
    }
}
