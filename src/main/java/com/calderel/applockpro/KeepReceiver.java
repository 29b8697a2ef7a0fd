/*
 * Logs the action of each broadcast it receives, then starts the lock service through
 * AppLockService.startLockService with argument 1.
 */
package com.calderel.applockpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeepReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      LogUtil.log("KeepReceiver:" + intent.getAction());
      AppLockService.startLockService(context, 1);
   }
}
