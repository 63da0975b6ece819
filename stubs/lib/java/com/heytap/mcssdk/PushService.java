package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;

/**
 * Stand-in for the OPPO push SDK's message service (not served; own code): the app's subclass
 * hears the messages; the SDK itself has nothing more to do with them here.
 */
public class PushService extends Service {

    public void processMessage(Context context, CommandMessage message) {
    }

    public void processMessage(Context context, AppMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
