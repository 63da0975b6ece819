/*
 * Keeps one shared instance holding two name comparators, one for pop menu items and one for
 * search rows. Each reads its direction from a boolean in a named shared-preferences store on
 * every comparison. switchFamilySort flips and saves that boolean, so both comparators reverse
 * together without being replaced. The value counts as false while nothing is stored.
 */
package com.galmevo.community.ui.menu.famliy.helper;

import com.galmevo.community.ui.menu.famliy.holder.CmtyFamilySearchHolderData;
import com.galmevo.community.ui.menu.popmenu.FamilyPopMenuItem;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Comparator;

/**
 * @Describe 家的排序类
 */

public class CmtyFamilyHelper {

    /**
     * volatile so the double-checked locking in getHelper publishes a fully built instance.
     */
    private static volatile CmtyFamilyHelper sHelper = null;
    //SharedPreferences的文件名
    private static final String SF_SHARE_PRE = "com.utils.LocalInfoStoreUtils";
    //SharedPreferences的key
    private static final String SF_SHARE_SHORT_KEY = "user_sort_is_pos";

    /**
     * Opened once when the class loads and shared by every caller.
     */
    public static final ISharedPrf sSharePre = StoreManager.getInstance()
            .getCustomSharedPrfInterface(SF_SHARE_PRE);


    private Comparator<FamilyPopMenuItem> mFamilyNameComparator = new Comparator<FamilyPopMenuItem>() {
        @Override
        public int compare(FamilyPopMenuItem o1, FamilyPopMenuItem o2) {
            int sort = 1;
            // Read on each comparison, so a switch takes effect on the next sort. With true, the
            // operands are swapped here and the result is then negated, giving the same direction
            // as the search comparator's true branch. With false, the direction is the opposite.
            if (CmtyFamilyHelper.getHelper().familyIsPosSequence()) {
                sort = SysUtils.Text.compareTo(o2.mItem, o1.mItem);
            } else {
                sort = SysUtils.Text.compareTo(o1.mItem, o2.mItem);
            }
            sort = 0 - sort;
            return sort;
        }
    };
    private Comparator<CmtyFamilySearchHolderData> mSearchFamilyNameComparator = new Comparator<CmtyFamilySearchHolderData>() {
        @Override
        public int compare(CmtyFamilySearchHolderData o1, CmtyFamilySearchHolderData o2) {
            int sort = 1;
            if (CmtyFamilyHelper.getHelper().familyIsPosSequence()) {
                // True compares o1 to o2 as given; false swaps them, reversing the order.
                sort = SysUtils.Text.compareTo(o1.mName, o2.mName);
            } else {
                sort = SysUtils.Text.compareTo(o2.mName, o1.mName);
            }
            return sort;
        }
    };
    private CmtyFamilyHelper() {
    }

    public static CmtyFamilyHelper getHelper() {
        if (sHelper == null) {
            synchronized (CmtyFamilyHelper.class) {
                if (sHelper == null) {
                    sHelper = new CmtyFamilyHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * 获取比较器
     */
    public Comparator<FamilyPopMenuItem> getFamilyComparator() {
        return mFamilyNameComparator;
    }

    /**
     * 调整头部名字排序，调用该方法之后，mFamilyNameComparator对象的比较行为也会发生相反变化
     */
    public void switchFamilySort() {
        boolean t = familyIsPosSequence();
        // Stores the opposite of the current value; the first call, with nothing stored, saves
        // true.
        sSharePre.save(SF_SHARE_SHORT_KEY, !t);
    }

    /**
     * 获取头部排序
     *
     * @return  true 正序；false 逆序
     */
    public boolean familyIsPosSequence(){
        return sSharePre.take(SF_SHARE_SHORT_KEY, false);
    }

    /**
     * 获取比较器
     */
    public Comparator<CmtyFamilySearchHolderData> getSearchFamilyComparator() {
        return mSearchFamilyNameComparator;
    }
}
