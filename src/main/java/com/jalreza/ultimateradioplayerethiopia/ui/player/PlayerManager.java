/*
 * Starts NotificationService and binds to it, keeping the service instance once the connection
 * comes up. Because the service is started as well as bound, it keeps running after unbind.
 * getService returns null until onServiceConnected fires, which happens asynchronously after the
 * constructor, and returns null again after a disconnect. playOrPause does not need the binding,
 * because it calls a static method.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class PlayerManager {

    private final Context context;
    private NotificationService service;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((NotificationService.PlayerBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public PlayerManager(Context context) {
        this.context = context;
        Intent intent = new Intent(context, NotificationService.class);
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void playOrPause(String streamLink, String radioName, String radioIcon) {
        NotificationService.playOrPause(streamLink, radioName, radioIcon);
    }

    public NotificationService getService() {
        return service;
    }

    public void unbind() {
        context.unbindService(serviceConnection);
    }
}
