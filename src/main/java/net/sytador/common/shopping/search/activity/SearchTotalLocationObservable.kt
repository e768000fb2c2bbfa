/*
 * Wraps the search screen's location lookup as an RxJava OnSubscribe that emits a Location. It
 * records permission and GPS state on the activity, then asks AppLocationManager for a fix. If
 * permission is missing or GPS is off it completes with no value; when a fix arrives it emits
 * onNext and never calls onCompleted.
 */
package net.sytador.common.shopping.search.activity

import android.location.Location

import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.permission.PermissionUtils

import rx.Observable
import rx.Subscriber

/**
 * 위치 권한과 GPS가 켜져 있으면 현재 위치를 전달하고, 아니면 바로 완료
 */

class SearchTotalLocationObservable<T>(private val activity: SearchTotalActivity) : Observable.OnSubscribe<Location> {

    override fun call(subscriber: Subscriber<in Location>) {
        if (PermissionUtils.permissionCheck(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            activity.isPermissionGranted = true

            // The flag is only ever set to true here, so a true value left from an earlier call
            // still lets the request go ahead.
            if (activity.mAppLocationManager.isGPSEnabled) {
                activity.isGPSEnabled = true
            }

            if (activity.isGPSEnabled) {
                activity.mAppLocationManager.requestLocation(object : AppLocationManager.RequestCallback {
                    override fun onLocationChangedWithCallback(loc: Location) {}

                    override fun onLocationChanged(loc: Location?) {
                        if (loc != null) {
                            // Checking isUnsubscribed keeps a late fix from reaching a subscriber
                            // that has already gone away.
                            if (!subscriber.isUnsubscribed) {
                                subscriber.onNext(loc)
                            }
                            // Both cancel calls run after the first fix, so further updates stop
                            // even if nobody received the value.
                            activity.mAppLocationManager.canCelUpdate()
                            activity.mAppLocationManager.canCelUpdate(activity.mAppLocationManager.listener)
                        } else {
                            // A null fix falls back to requestLocationManger, whose callback
                            // forwards loc without a null check and does not cancel updates.
                            activity.mAppLocationManager.requestLocationManger(object : AppLocationManager.RequestCallback {
                                override fun onLocationChangedWithCallback(loc: Location) {}

                                override fun onLocationChanged(loc: Location?) {
                                    if (!subscriber.isUnsubscribed) {
                                        subscriber.onNext(loc)
                                    }
                                }
                            })
                        }
                    }
                })
            } else {
                subscriber.onCompleted()
            }
        } else {
            subscriber.onCompleted()
        }
    }
}
