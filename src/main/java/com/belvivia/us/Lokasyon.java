/*
 * Reads the freshest cached position on the device without asking for new fixes. When either fine
 * or coarse location permission is granted, it checks each enabled provider's last known location
 * and keeps the one with the latest timestamp. Without permission or any cached fix, latitude and
 * longitude stay at 0.0.
 */
package com.belvivia.us;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

public class Lokasyon {

    public Activity activity;
    public LocationManager locationManager;
    public Location location;
    public double enlem;
    public double boylam;

    public Lokasyon(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : locationManager.getProviders(true)) {
                Location son = locationManager.getLastKnownLocation(provider);
                // Example: a GPS fix stamped 1000 and a network fix stamped 2000 leave the network
                // fix, while providers with no cached fix return null and are skipped.
                if (son != null && (location == null || son.getTime() > location.getTime())) {
                    location = son;
                }
            }
        }

        if (location != null) {
            enlem = location.getLatitude();
            boylam = location.getLongitude();
        }
    }

    public double getLatitude() {
        return enlem;
    }

    public double getLongitude() {
        return boylam;
    }
}
