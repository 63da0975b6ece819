/*
 * Chooses the page container class for a category id and hands it the device through updateIrtDev
 * before returning it. Id -1 gets the custom container; ids outside the listed cases give null.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.wukit.tools.Log;

import io.reactivex.annotations.NonNull;

public class PagerViewContainerFactory {

    public static BasePagerViewContainer buildInstance(@NonNull QswIrtDev dev,
            byte categoryId) {
        BasePagerViewContainer container;
        // The ids here must match each container's getCategoryId, for example 5 for IPTV and 20
        // for light.
        switch (categoryId) {
            case 1:
                container = new AcPagerViewContainer();
                break;
            case 2:
                container = new TvPagerViewContainer();
                break;
            case 3:
                container = new StbPagerViewContainer();
                break;
            case 4:
                container = new BoxPagerViewContainer();
                break;
            case 5:
                container = new IptvPagerViewContainer();
                break;
            case 6:
                container = new DvdPagerViewContainer();
                break;
            case 7:
                container = new FanPagerViewContainer();
                break;
            case 8:
                container = new PreojectorPagerViewContainer();
                break;
            case 13:
                container = new AirCleanPagerViewContainer();
                break;
            case 20:
                container = new LightPagerViewContainer();
                break;
            case -1:
                // The custom container is built, and the id is still logged as unknown.
                container = new CustomPagerViewContainer();
                Log.Tools.e("unknown cid %d", categoryId);
                break;
            default:
                // No container is built, so the caller receives null and must check for it.
                container = null;
                Log.Tools.e("unknown cid %d", categoryId);
        }
        if (container != null) {
            container.updateIrtDev(dev);
        }
        return container;
    }
}
