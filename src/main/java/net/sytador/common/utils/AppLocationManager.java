/*
 * Gets the device location through one of two back ends: a QLocationManager when Google Play
 * services is available, or the platform LocationManager otherwise. init must run first, because
 * it decides which back end exists. requestLocation then stores the caller's RequestCallback, and
 * later fixes are forwarded to it through either the inner Play listener or this object's own
 * LocationListener methods. Fixes on the platform path are cached in mCurrentLocation, so a null
 * update or a new request can still report the last value seen. The static helpers report whether
 * location is switched on and the state of the fine-location permission, and need no instance.
 */
package net.sytador.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.LocationSettingDialog;
import net.sytador.qlibrary.location.QLocationManager;

@SuppressWarnings("MissingPermission")
public class AppLocationManager implements QLocationManager.OnLocationManagerEventListener, LocationListener {

    /**
     * getLocationPermissionState returns one of the first four values; LOADING is never produced
     * by the code in this class.
     */
    public enum PermissionState {
        GRANTED_GPS_ON, GRANTED_GPS_OFF, NO_GRANTED, DENY, LOADING;
    }

    /**
     * Both methods receive the same Location, except for the immediate report in the platform
     * branch of requestLocation and in requestLocationManger, which goes only to
     * onLocationChanged.
     */
    public interface RequestCallback {
        void onLocationChanged(Location currentLocation);
        void onLocationChangedWithCallback(Location currentLocation);
    }

    private Activity mAct;
    private QLocationManager mQLocationManager;
    private LocationManager mLocationManager;
    private RequestCallback mLocationCallback;

    /**
     * Update interval in milliseconds for the platform back end; 0 means single updates instead of
     * periodic ones. It is set only by setLocationRequsetSettings, so it stays 0 until that method
     * runs.
     */
    private long mInterval;
    /**
     * Minimum distance in metres between periodic platform updates; it is also given to the Play
     * request as its smallest displacement.
     */
    private float mDisplacement;

    /**
     * Last fix seen on the platform path. It persists across requests, so a value left by an
     * earlier call also stops the passive-provider request in a later one.
     */
    private Location mCurrentLocation;

    public AppLocationManager(Activity act) {
        mAct = act;
    }

    /**
     * Play services availability is checked once here; when it is missing, mQLocationManager stays
     * null and every request takes the platform path. The platform LocationManager is fetched in
     * both cases, so findMyLastKnownLocation and isGPSEnabled can use it.
     */
    public void init() {
        if (isPlayServiceAbailable(mAct) == true) {
            mQLocationManager = QLocationManager.newInstance(mAct);
            mQLocationManager.init();
            mQLocationManager.setOnSearchAddressEventListener(this);
            mQLocationManager.connect();
        }
        mLocationManager = (LocationManager) mAct.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Both back ends are null-checked, so a call before init does nothing. removeUpdates(this)
     * cancels every platform request made by either request method, since they all register this
     * object as the listener.
     */
    public void destroy() {
        if (mQLocationManager != null)
            mQLocationManager.disconnect();

        if (mLocationManager != null)
            mLocationManager.removeUpdates(this);
    }

    /**
     * With Play services, both callback methods get the QLocationManager's current location at
     * once, and later fixes arrive through the listener field. Without Play services, the platform
     * providers are queried as traced below.
     */
    public void requestLocation(RequestCallback listener) {
        this.mLocationCallback = listener;

        if (mQLocationManager != null) {
            mQLocationManager.checkLocationSettings(true);
            mLocationCallback.onLocationChanged(mQLocationManager.getLocation());
            mLocationCallback.onLocationChangedWithCallback(mQLocationManager.getLocation());
            mQLocationManager.startLocationUpdates(this.listener);
        } else if (mLocationManager != null) {
            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isPassiveEnabled = mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            // When neither network nor GPS is enabled, only the settings dialog is shown and the
            // callback is not called at all.
            if (isNetworkEnabled == false && isGPSEnabled == false) {
                startLocationSettingPage();
            } else {
                // Network is read before GPS, so when both have a last known fix the GPS one wins:
                // network fix A and GPS fix B leave mCurrentLocation = B. Each enabled provider
                // gets a single update when mInterval is 0, otherwise periodic updates every
                // mInterval ms and mDisplacement metres.
                if (isNetworkEnabled) {
                    Location loc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (loc != null)
                        mCurrentLocation = loc;

                    if (mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                if (isGPSEnabled) {
                    Location loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc != null)
                        mCurrentLocation = loc;

                    if (mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                // The passive provider is asked only when nothing is cached yet, counting a fix
                // cached by an earlier call.
                if (isPassiveEnabled && mCurrentLocation == null) {
                    if (mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                // Here listener is the parameter, the same object just stored in
                // mLocationCallback. It gets the cached fix at once, null if no provider had one;
                // later fixes come through onLocationChanged.
                listener.onLocationChanged(mCurrentLocation);
            }
        }
    }

    /**
     * The most recent last known fix of the enabled providers; null when there is none or the
     * location permission is missing.
     */
    public Location findMyLastKnownLocation() {
        LocationManager manager = mLocationManager != null ? mLocationManager : (LocationManager) mAct.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // The strict greater-than keeps the earlier-listed provider when two fixes carry the
            // same time.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * Runs the same platform query as the fallback branch of requestLocation, but also when Play
     * services is present, and it does not store listener. Later updates therefore reach a
     * callback only if requestLocation stored one before. Without init it does nothing.
     */
    public void requestLocationManger(RequestCallback listener) {
        if (mLocationManager != null) {
            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isPassiveEnabled = mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            if (isNetworkEnabled == false && isGPSEnabled == false) {
                startLocationSettingPage();
            } else {
                if (isNetworkEnabled) {
                    Location loc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (loc != null)
                        mCurrentLocation = loc;

                    if (mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                if (isGPSEnabled) {
                    Location loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc != null)
                        mCurrentLocation = loc;

                    if (mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                if (isPassiveEnabled && mCurrentLocation == null) {
                    if (mInterval == 0) {
                        mLocationManager.requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, this, null);
                    } else {
                        mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, mInterval, mDisplacement, this, null);
                    }
                }

                listener.onLocationChanged(mCurrentLocation);
            }
        }
    }

    private void startLocationSettingPage() {
        LocationSettingDialog dialog = new LocationSettingDialog(mAct);
        dialog.show();
    }

    /**
     * With Play services, interval "0" keeps mInterval at 0, so platform requests stay single, but
     * gives the Play request a 10000 ms interval. For example, interval "0" and displacement "10"
     * yield interval 10000, fastest 5000 and smallest displacement 10. Without Play services, only
     * interval and displacement are parsed and kept, and priority is ignored. A non-numeric string
     * that is parsed throws NumberFormatException.
     */
    public void setLocationRequsetSettings(String priority, String interval, String displacement) {
        if (mQLocationManager != null) {
            LocationRequest locReq = new LocationRequest();
            if ("0".equals(interval)) {
                mInterval = 0;
                locReq.setInterval(10000);
            } else {
                mInterval = Long.parseLong(interval);
                locReq.setInterval(mInterval);
            }
            // The fastest interval is 5000 ms whatever interval was requested.
            locReq.setFastestInterval(5000);
            locReq.setPriority(Integer.parseInt(priority));
            mDisplacement = Float.parseFloat(displacement);
            locReq.setSmallestDisplacement(mDisplacement);

            mQLocationManager.setLocationRequest(locReq);
        } else {
            mInterval = Long.parseLong(interval);
            mDisplacement = Float.parseFloat(displacement);
        }
    }

    /**
     * Stays true until setLocationRequsetSettings stores a non-zero interval.
     */
    public boolean isSingleRequest() {
        return (mInterval == 0) ? true : false;
    }

    /**
     * Only the Play back end is stopped here; platform updates are removed in destroy.
     */
    public void canCelUpdate() {
        if (mQLocationManager != null) {
            mQLocationManager.stopLocationUpdates();
        }
    }

    public void canCelUpdate(com.google.android.gms.location.LocationListener listener) {
        if (mQLocationManager != null) {
            mQLocationManager.stopLocationUpdates(listener);
        }
    }

    /**
     * Any ConnectionResult other than SUCCESS counts as unavailable, for example when the service
     * is missing or needs an update.
     */
    private boolean isPlayServiceAbailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Reports whether device location as a whole is on, not GPS alone, using what each Android
     * level offers: LocationManager.isLocationEnabled from P, the LOCATION_MODE setting from
     * KitKat, and before that whether any provider is listed as allowed. A missing LOCATION_MODE
     * setting counts as off.
     */
    public static boolean isEnabledGPSSetting(Context context) {
        String locationProviders = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager != null && manager.isLocationEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked. When granted, the result splits on
     * isEnabledGPSSetting; when not granted, it splits on PermissionUtils.isPermissionDenied into
     * DENY or NO_GRANTED.
     */
    public static PermissionState getLocationPermissionState(Context context) {
        if (PermissionUtils.permissionCheck(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (isEnabledGPSSetting(context))
                return PermissionState.GRANTED_GPS_ON;
            else
                return PermissionState.GRANTED_GPS_OFF;
        } else {
            if (PermissionUtils.isPermissionDenied(context, Manifest.permission.ACCESS_FINE_LOCATION))
                return PermissionState.DENY;
            else
                return PermissionState.NO_GRANTED;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mLocationCallback != null) {
            if (location != null)
                mCurrentLocation = location;

            mLocationCallback.onLocationChanged(mCurrentLocation);
            mLocationCallback.onLocationChangedWithCallback(mCurrentLocation);
        }
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo addressInfo) {
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {
    }

    /**
     * Lets callers pass this listener to canCelUpdate(listener) to stop the Play updates started
     * in requestLocation.
     */
    public com.google.android.gms.location.LocationListener getListener() {
        return listener;
    }

    /**
     * Reads mLocationManager directly, so init must have run first.
     */
    public boolean isGPSEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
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

    /**
     * Play listener passed to startLocationUpdates. Unlike the platform path, it forwards each fix
     * as given, null included, and never touches mCurrentLocation.
     */
    private com.google.android.gms.location.LocationListener listener = new com.google.android.gms.location.LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (mLocationCallback != null) {
                mLocationCallback.onLocationChanged(location);
                mLocationCallback.onLocationChangedWithCallback(location);
            }
        }
    };
}
