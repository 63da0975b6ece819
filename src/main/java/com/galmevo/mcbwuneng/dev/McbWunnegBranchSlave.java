/*
 * Groups slave control boxes so they act as one device. Power commands go to every slave, the
 * group counts as on when any slave is on, and visits after the first open a group control page.
 */
package com.galmevo.mcbwuneng.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbwuneng.R;
import com.galmevo.mcbwuneng.ui.McbWnNewControlFragment;

 /**
  * 控制盒从设备逻辑管理类
  *
  */
 
 public class McbWunnegBranchSlave extends BranchDev<McbWunengSlave> implements IMcbWunengCtrl {
    public final static String sBranchId = "branch.McbWunengSlave";

     /**
      * 电源控制
      *
      * @param on true:开，false:关
      * @return errCode
      */
     @Override
     public int ctrlPower(boolean on) {
         for (McbWunengSlave dev : mDevList) {
             // Each slave's own return value is ignored, so this always returns 0, even when the
             // list is empty.
             dev.ctrlPower(on);
         }
         return 0;
     }

     /**
      * 任一从设备开启即返回 true
      */
     @Override
     public boolean isPowerOn() {
         for (McbWunengSlave dev : mDevList) {
             if (dev.isPowerOn()) {
                 return true;
             }
         }

         // Also reached when the list is empty, so an empty group reports off.
         return false;
     }
     
     @Override
     public boolean gotoControlPage(BaseFragment f, boolean firstIn) {
         // 非首次进入时显示分组控制界面
         if (firstIn) {
             return super.gotoControlPage(f, firstIn);
         } else {
             return super.showBranchPage(f, McbWnNewControlFragment.class);
         }
     }


     @Override
     public int getIconRid() {
         return R.drawable.mbpg_dev_icon_group;
     }
 }
