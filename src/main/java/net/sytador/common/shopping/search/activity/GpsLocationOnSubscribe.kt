/*
 * Location source that first records the permission and GPS state on the activity, then requests a
 * location through its AppLocationManager. A non-null first fix is emitted and location updates
 * are cancelled. A null first fix starts a second request, which emits every location it reports,
 * including null, and is not cancelled here. The stream completes with no value when the
 * permission is missing or GPS is off. On the location paths onCompleted is not called, so
 * subscribers get values but no completion.
 */
package net.sytador.common.shopping.search.activity

import android.Manifest
import android.location.Location
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.permission.PermissionUtils
import rx.Observable
import rx.Subscriber

/**
 * Emits the current GPS location when the location permission is granted and GPS is enabled.
 */

internal class GpsLocationOnSubscribe<T>(private val activity: SearchCategoryActivity) : Observable.OnSubscribe<Location> {
    override fun call(subscriber: Subscriber<in Location?>) {
        if (PermissionUtils.permissionCheck(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            activity.isPermissionGranted = true
            // The flag is only ever set to true here, so a value already true on the activity lets
            // the request proceed even if GPS now reports off.
            if (activity.mAppLocationManager.isGPSEnabled) {
                activity.isGPSEnabled = true
            }
            if (activity.isGPSEnabled) {
                activity.mAppLocationManager.requestLocation(object : AppLocationManager.RequestCallback {
                    override fun onLocationChanged(loc: Location?) {
                        if (loc != null) {
                            // Emitting is skipped after unsubscribe, but the cancel calls below
                            // still run.
                            if (!subscriber.isUnsubscribed) {
                                subscriber.onNext(loc)
                            }
                            // Both cancel calls run after the first fix, so later updates are not
                            // delivered.
                            activity.mAppLocationManager.canCelUpdate()
                            activity.mAppLocationManager.canCelUpdate(activity.mAppLocationManager.listener)
                        } else {
                            activity.mAppLocationManager.requestLocationManger(object : AppLocationManager.RequestCallback {
                                override fun onLocationChanged(loc: Location?) {
                                    if (!subscriber.isUnsubscribed) {
                                        subscriber.onNext(loc)
                                    }
                                }

                                // Callback-style updates are ignored on both requests.
                                override fun onLocationChangedWithCallback(loc: Location?) {}
                            })
                        }
                    }

                    override fun onLocationChangedWithCallback(loc: Location?) {}
                })
            } else {
                // With GPS off the stream completes empty.
                subscriber.onCompleted()
            }
        } else {
            // With no fine location permission the stream also completes empty.
            subscriber.onCompleted()
        }
    }
}
