/*
 * Gets one GPS fix per request from Android's LocationManager and hands it to a LocationListener
 * as the SDK's Location. init must run first, as AppHook does at app start, because getLocation
 * reads the stored context; getLocationUtis hands out one shared instance. Each getLocation call
 * registers a single update and a timeout on the main looper. Whichever runs first cancels the
 * other, so the listener hears exactly once.
 */
package io.dcloud.baidulocation;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alct.mdp.model.Location;

import io.dcloud.Interface.LocationListener;

/**
 * Gets one GPS fix at a time from Android's LocationManager and hands it on as the SDK's Location.
 */
public class LocationUtis {

    /** locType when GPS is off, so no fix can be asked for. */
    public static final int GPS_OFF = 1;
    /** How long to wait for a fix before the listener hears null. */
    public static final long TIMEOUT_MS = 30000;

    private static LocationUtis locationUtis;
    private static Context context;

    /** Called by the hook class when the app starts. */
    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static synchronized LocationUtis getLocationUtis() {
        if (locationUtis == null) {
            locationUtis = new LocationUtis();
        }
        return locationUtis;
    }

    /** Asks for one fix; the listener hears exactly once, on the main thread unless GPS is off. */
    public void getLocation(final LocationListener listener) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checked before anything is registered, so nothing is left pending; the failure then
        // comes on the caller's thread.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            listener.failure(GPS_OFF, "GPS未开启");
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new token for each call, so a fix cancels only this call's timeout.
        final Object timeout = new Object();
        final android.location.LocationListener gps = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location fix) {
                handler.removeCallbacksAndMessages(timeout);
                Location location = new Location();
                location.setLatitude(fix.getLatitude());
                location.setLongitude(fix.getLongitude());
                location.setTime(fix.getTime());
                listener.onReceiveLocation(location);
            }
        };
        manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, gps, Looper.getMainLooper());
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Unregisters the GPS listener so that a late fix can't follow the null.
                manager.removeUpdates(gps);
                listener.onReceiveLocation(null);
            }
        }, timeout, SystemClock.uptimeMillis() + TIMEOUT_MS);
    }
}
