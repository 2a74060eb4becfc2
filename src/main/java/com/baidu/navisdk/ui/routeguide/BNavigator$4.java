/*
 * Receives style-change notifications and, for notification type 1, applies the new style mode to
 * the shared map controller, then reports certain modes back to the owning navigator as a boolean.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4 implements BNDayNightChangedObserver {
   final BNavigator navigator;

   BNavigator$4(BNavigator navigator) {
      this.navigator = navigator;
   }

   @Override
   public void update(BNSubject subject, int type, int styleMode, Object arg) {
      // Any other notification type is ignored, leaving the map style unchanged.
      if(type == 1) {
         BNMapController.getInstance().setStyleMode(styleMode);
         // Only modes 2 and 3 reach the navigator, as true and false; any other mode updates the
         // map alone.
         if(2 == styleMode) {
            BNavigator.access$600(this.navigator, true);
         } else if(3 == styleMode) {
            BNavigator.access$600(this.navigator, false);
         }
      }

   }
}
