/*
 * Starts a one-off location request when the job runs, and offers a distance helper between two
 * coordinates. onStartJob calls Locasyonal. It checks location permission, picks GPS over the
 * network provider, registers this object for updates and stores the provider's last known fix in
 * the location field. onDestroy unregisters the listener that Locasyonal registered.
 * distance_in_meter is static and stands alone; it uses the haversine formula.
 */
package com.belvivia.us;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class GPSTracking extends JobService implements LocationListener {

    public LocationManager locationManager;
    public Location location;
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Locasyonal();

        // Returning false tells the job dispatcher the work is finished when this call returns, so
        // no jobFinished call is expected.
        return false;
    }
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False asks the dispatcher not to reschedule the job if it is stopped early.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before Locasyonal ran or when permission
        // was denied, since only then is locationManager still null.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    public void Locasyonal(){

        // Either permission is enough, so with only coarse access the GPS request below can still
        // be attempted if GPS is enabled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled) {
                location = null;

                // Asks for updates at most every 1000 ms with no minimum distance, delivered to
                // this listener until onDestroy removes them.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        1000,
                        0, this);
                if (locationManager != null) {
                    // Seeds the field with the cached fix; this can be null if the provider has
                    // none yet.
                    location = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            } else if (isNetworkEnabled) {
                location = null;
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        1000,
                        0, this);

                if (locationManager != null) {
                    location = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                }

            }


        }
    }

    /**
     * Inputs are in degrees; for (0,0) to (0,1), Δλ is 0.017453 rad, a is about 7.615e-5, c is
     * about 0.017453 and the result is about 111,195 m.
     */
    public static double distance_in_meter(double lat1, double lon1, double lat2, double lon2){

        double R = 6371e3; // metres
        double φ1 = lat1*Math.PI/180; // φ, λ in radians
        double φ2 = lat2*Math.PI/180;
        double Δφ = (lat1-lat2)*Math.PI/180;
        double Δλ = (lon1-lon2)*Math.PI/180;


        double a = Math.sin(Δφ/2) * Math.sin(Δφ/2) +
                Math.cos(φ1) * Math.cos(φ2) *
                        Math.sin(Δλ/2) * Math.sin(Δλ/2);
        // atan2 of √a and √(1−a) gives the central angle in radians.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        double d = R * c; // in metres

        return d;

    }


    /**
     * The body leaves both fields as they are, so location keeps only the last-known fix read in
     * Locasyonal.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
