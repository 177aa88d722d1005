// Stand-in for Baidu's com.baidu.location.LocationClient (the Baidu SDK is not served here):
// start() asks android.location.LocationManager for one position, looks its address up with
// android.location.Geocoder on a worker thread when the option asks for it, and hands the
// result to the registered listeners on the main thread. Nothing is delivered when no provider
// is on or the location permission is missing.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            Log.w(TAG, "no location provider is on");
            return;
        }
        try {
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    resolve(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
    }

    private void resolve(final Location position) {
        final boolean needAddress = mOption.needAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation result = new BDLocation();
                result.latitude = position.getLatitude();
                result.longitude = position.getLongitude();
                if (needAddress && Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(mContext, Locale.getDefault())
                                .getFromLocation(result.latitude, result.longitude, 1);
                        if (found != null && !found.isEmpty()) {
                            Address a = found.get(0);
                            result.province = a.getAdminArea();
                            result.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                            result.district = a.getSubLocality();
                            result.street = a.getThoroughfare();
                            result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "address lookup failed", e);
                    }
                }
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                            l.onReceiveLocation(result);
                        }
                    }
                });
            }
        }).start();
    }
}
