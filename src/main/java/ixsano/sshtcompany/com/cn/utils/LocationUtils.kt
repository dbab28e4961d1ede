/*
 * start() is the only entry point. It takes the newest last-known fix among the enabled providers,
 * or else asks for one update, delivered to _listener on the main looper. Either way the fix
 * reaches resolveCity, which geocodes on a new thread. It writes city and AppUtils.location only
 * for a non-empty name. The listener unregisters on its first fix, so each request leads to at
 * most one lookup.
 */
package ixsano.sshtcompany.com.cn.utils

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.util.Log
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Finds the viewer's city from the platform location service: the newest last known fix, else one
 * fresh fix, turned into a city by the Geocoder. Without permission, provider or geocoder the city
 * stays null.
 */
object LocationUtils {
    private const val TAG = "LocationUtils"

    @Volatile
    var city: String? = null
        private set

    /**
     * The same instance is passed to requestSingleUpdate and to removeUpdates, which needs it to
     * find that registration.
     */
    private val _listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Unregisters before resolving, so this listener handles only one fix per request.
            stopUpdates()
            resolveCity(location)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Null when the service is absent or is not a LocationManager; then start and stopUpdates do
     * nothing.
     */
    private fun locationManager(): LocationManager? =
            AppUtils.context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    fun start() {
        val manager = locationManager() ?: return
        try {
            val providers = manager.getProviders(true)
            // Picks the fix with the largest time across all enabled providers. For example, a
            // network fix at time 2000 wins over a GPS fix at time 1000. Providers with no fix are
            // dropped.
            val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) {
                resolveCity(last)
                return
            }
            // Prefers the network provider over GPS. If neither is enabled, nothing is requested
            // and city keeps its value.
            val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
                    .firstOrNull { providers.contains(it) } ?: return
            @Suppress("DEPRECATION")
            manager.requestSingleUpdate(provider, _listener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            Log.w(TAG, "no location permission")
        } catch (e: RuntimeException) {
            Log.w(TAG, "no location provider", e)
        }
    }

    private fun stopUpdates() {
        try {
            locationManager()?.removeUpdates(_listener)
        } catch (e: SecurityException) {
            Log.w(TAG, "no location permission")
        }
    }

    private fun resolveCity(location: Location) {
        // Without a geocoder service the fix is dropped and city keeps its value.
        if (!Geocoder.isPresent()) return
        // Geocoding blocks, so it runs on a fresh thread, one per resolved fix.
        thread {
            try {
                @Suppress("DEPRECATION")
                val address = Geocoder(AppUtils.context, Locale.CHINA)
                        .getFromLocation(location.latitude, location.longitude, 1)
                        ?.firstOrNull()
                // Takes the first non-null of locality, sub-admin area and admin area, in that
                // order.
                val name = address?.locality ?: address?.subAdminArea ?: address?.adminArea
                // A null or empty name leaves both city and AppUtils.location untouched.
                if (!name.isNullOrEmpty()) {
                    city = name
                    AppUtils.location = name
                }
            } catch (e: Exception) {
                Log.w(TAG, "geocoding failed", e)
            }
        }
    }
}
