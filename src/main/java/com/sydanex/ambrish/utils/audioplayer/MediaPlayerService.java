/*
 * A service that hands every binding client the same LocalBinder. Its getService returns this
 * service instance, so a client in the same process can call it directly.
 */
package com.sydanex.ambrish.utils.audioplayer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service handed to activities through LocalBinder.
 */
public class MediaPlayerService extends Service {

    private final IBinder iBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }
}
