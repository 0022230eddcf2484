/*
 * Singleton that reports the device position and its address to one registered callback.
 * getLocation first takes the newest last-known fix among enabled providers. Only when there is
 * none does it ask the best enabled provider for one current fix, delivered on the main thread.
 * Either way onLocation reports the coordinates first, then reverse-geocodes on the same thread
 * and reports the first address if there is one. Only the application context is held, so the
 * singleton keeps no activity alive.
 */
package com.sankuai.jieyidai.utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：取最近一次或新的位置，再由Geocoder转成地址。调用前须已获得定位权限
 */
public class LocationUtils {
    private static LocationUtils instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    /**
     * Holds a single callback: a later set replaces the earlier one. It is read when a fix
     * arrives, not when getLocation is called.
     */
    private AddressCallback addressCallback;

    private LocationUtils(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    /**
     * The first caller's context builds the instance; contexts passed later are ignored.
     */
    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    public void setAddressCallback(AddressCallback addressCallback) {
        this.addressCallback = addressCallback;
    }

    public void getLocation() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newest fix wins regardless of accuracy. For example, a fix with getTime 2000
            // beats one with 1000.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            onLocation(best);
            return;
        }
        // 没有最近的位置时，请求一次新的定位
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider != null) {
            // The null cancellation signal makes this request uncancellable. The consumer may
            // receive null when no fix comes, which onLocation ignores.
            LocationManagerCompat.getCurrentLocation(locationManager, provider, null,
                    ContextCompat.getMainExecutor(context), this::onLocation);
        }
    }

    private void onLocation(Location location) {
        // The callback is copied into a local once, so both reports below go to the same callback
        // even if setAddressCallback runs meanwhile.
        AddressCallback callback = addressCallback;
        if (callback == null || location == null) {
            return;
        }
        callback.onGetLocation(location.getLatitude(), location.getLongitude());
        try {
            // Asks for at most one address. Geocoder blocks until it answers, on whichever thread
            // delivered the fix.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                callback.onGetAddress(addresses.get(0));
            }
        } catch (IOException e) {
            // A geocoding failure loses only the address; the coordinates were already reported.
            e.printStackTrace();
        }
    }

    public interface AddressCallback {
        void onGetAddress(Address address);

        void onGetLocation(double lat, double lng);
    }
}
