/*
 * Wraps the fused location provider for one activity: init builds the client and a balanced-power
 * request, connect takes the last known location, and startLocationUpdates streams updates to any
 * number of listeners. A location taken by connect is kept in mLocation, reported as a coordinate
 * at once, then turned into an address on a background thread, saved as the current address and
 * reported back on the UI thread. init must run before connect or the update calls, which
 * otherwise return without doing anything.
 */
package net.sytador.qlibrary.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import net.sytador.qlibrary.Log.QLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device location through the fused location provider of Play services. On connect it takes
 * the last known location, looks up its address (kept as "current_address" in
 * {@link LocationPreferenceManager}) and tells the listener.
 */
public class QLocationManager {
    private static final String TAG = "QLocationManager";
    /**
     * Request code given to the settings dialog, so the activity's onActivityResult can tell its
     * result apart.
     */
    public static final int REQUEST_CHECK_SETTINGS = 0x51;

    public interface OnLocationManagerEventListener {
        void onSearchAddressCompleted(SearchAddressInfo info);

        void onSearchGeometryCompleted(GeometryInfo info);
    }

    /** An address found for a location. */
    public static class SearchAddressInfo {
        private final String address;
        private final String countryCode;
        private final double latitude;
        private final double longitude;

        public SearchAddressInfo(String address, String countryCode, double latitude, double longitude) {
            this.address = address;
            this.countryCode = countryCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /** A coordinate. */
    public static class GeometryInfo {
        private final double latitude;
        private final double longitude;

        public GeometryInfo(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    private final Activity mActivity;
    private FusedLocationProviderClient mClient;
    private LocationRequest mLocationRequest;
    private OnLocationManagerEventListener mListener;
    private Location mLocation;
    /**
     * Each listener's own callback, kept so that stopping one listener removes exactly the
     * callback registered for it.
     */
    private final Map<LocationListener, LocationCallback> mCallbacks = new HashMap<>();

    private QLocationManager(Activity activity) {
        mActivity = activity;
    }

    public static QLocationManager newInstance(Activity activity) {
        return new QLocationManager(activity);
    }

    /** The coordinate of an address text, or null when it cannot be found. */
    public static GeometryInfo getLocationInfo(Context context, String address) {
        // Geocoder.isPresent is false when the device has no geocoding backend; no lookup is tried
        // then.
        if (TextUtils.isEmpty(address) || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // getFromLocationName blocks until the backend answers; only one match is asked for
            // and its coordinate returned.
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            if (found != null && !found.isEmpty()) {
                return new GeometryInfo(found.get(0).getLatitude(), found.get(0).getLongitude());
            }
        } catch (Exception e) {
            QLog.e(TAG, "geocoding failed: " + e);
        }
        return null;
    }

    public void init() {
        mClient = LocationServices.getFusedLocationProviderClient(mActivity);
        // Updates about every 10 seconds, and accepted as often as every 5 seconds when locations
        // arrive sooner.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(5000);
    }

    public void setOnSearchAddressEventListener(OnLocationManagerEventListener listener) {
        mListener = listener;
    }

    public void setLocationRequest(LocationRequest request) {
        mLocationRequest = request;
    }

    /** Takes the last known location and looks up its address. */
    public void connect() {
        if (mClient == null) {
            return;
        }
        try {
            // Registering with the activity drops the listener when the activity stops; a null
            // location means none is known yet, and nothing is reported then.
            mClient.getLastLocation().addOnSuccessListener(mActivity, location -> {
                if (location != null) {
                    onLocation(location);
                }
            });
        } catch (SecurityException e) {
            // Without location permission the call throws and the listener hears nothing.
            QLog.e(TAG, "no location permission");
        }
    }

    private void onLocation(Location location) {
        // Stored first so getLocation already answers when the listener is told.
        mLocation = location;
        GeometryInfo geometry = new GeometryInfo(location.getLatitude(), location.getLongitude());
        if (mListener != null) {
            mListener.onSearchGeometryCompleted(geometry);
        }
        if (!Geocoder.isPresent()) {
            return;
        }
        // Reverse geocoding blocks, so it runs on its own thread; the coordinate above has already
        // been reported.
        new Thread(() -> {
            try {
                List<Address> found = new Geocoder(mActivity, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found == null || found.isEmpty()) {
                    return;
                }
                Address a = found.get(0);
                // The first address line when the address has any, otherwise the locality, which
                // can be null.
                String text = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getLocality();
                // Saved before the listener is told, so a listener reading the preference sees the
                // new address.
                LocationPreferenceManager.getInstance(mActivity).putString(LocationPreferenceManager.KEY_CURRENT_ADDRESS, text);
                // The address is reported on the UI thread, like the coordinate callback.
                mActivity.runOnUiThread(() -> {
                    if (mListener != null) {
                        mListener.onSearchAddressCompleted(new SearchAddressInfo(text, a.getCountryCode(), a.getLatitude(), a.getLongitude()));
                    }
                });
            } catch (Exception e) {
                // Geocoder failures, such as no network, end here and the listener is not called.
                QLog.e(TAG, "address lookup failed: " + e);
            }
        }).start();
    }

    public void disconnect() {
        // Removes every update registration; the last location and the listener stay set.
        stopLocationUpdates();
    }

    /** The last location this manager received, or null. */
    public Location getLocation() {
        return mLocation;
    }

    /**
     * Checks that the device settings allow the location request. When they don't and
     * showDialog is set, the system's dialog to change them is shown.
     */
    public void checkLocationSettings(final boolean showDialog) {
        if (mLocationRequest == null) {
            return;
        }
        // Uses the request set by init or setLocationRequest.
        LocationSettingsRequest request = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).build();
        LocationServices.getSettingsClient(mActivity).checkLocationSettings(request)
                .addOnFailureListener(mActivity, e -> {
                    // Only a resolvable failure can show the system dialog; other failures are
                    // dropped.
                    if (showDialog && e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException ignored) {
                            QLog.e(TAG, "cannot show the location settings dialog");
                        }
                    }
                });
    }

    public void startLocationUpdates(final LocationListener listener) {
        if (mClient == null || listener == null) {
            return;
        }
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                Location location = result.getLastLocation();
                if (location != null) {
                    mLocation = location;
                    listener.onLocationChanged(location);
                }
            }
        };
        // A listener already registered gets its old callback removed first, so it never receives
        // updates twice.
        stopLocationUpdates(listener);
        mCallbacks.put(listener, callback);
        try {
            // Results are delivered on the main looper, so listeners run on the UI thread.
            mClient.requestLocationUpdates(mLocationRequest, callback, Looper.getMainLooper());
        } catch (SecurityException e) {
            QLog.e(TAG, "no location permission");
        }
    }

    public void stopLocationUpdates(LocationListener listener) {
        LocationCallback callback = mCallbacks.remove(listener);
        // An unknown listener finds no callback and nothing happens.
        if (callback != null && mClient != null) {
            mClient.removeLocationUpdates(callback);
        }
    }

    public void stopLocationUpdates() {
        // Iterates over a copy because each inner call removes its key from mCallbacks, which
        // would break iteration over the live key set.
        for (LocationListener listener : new java.util.ArrayList<>(mCallbacks.keySet())) {
            stopLocationUpdates(listener);
        }
    }
}
