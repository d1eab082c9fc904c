/*
 * Handles a location fix from either provider. It cancels both listeners, records the fix as the
 * shared last location, saves it, sets the location cookie and stops the fetcher's looper. The
 * provider status callbacks do nothing.
 */
package com.brinetec.android.plugin.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {
	final LocationFetcher owner;

	LocationUpdateListener(LocationFetcher locationFetcher) {
		owner = locationFetcher;
	}

	@Override
	public final void onLocationChanged(Location location) {
		// Removing both listeners first means that whichever provider reports first ends updates
		// from both.
		LocationFetcher.removeListeners(owner);
		 
		try {
			synchronized(this) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				LocationFetcher.lastLocation = new LocationData();
				LocationFetcher.lastLocation.latitude = latitude;
				LocationFetcher.lastLocation.longitude = longitude;
				owner.saveLocation(LocationFetcher.lastLocation);
				LocationFetcher.setLocationCookie(LocationConfig.encrypt((new StringBuilder(String.valueOf(LocationFetcher.lastLocation.longitude))).append(",").append(LocationFetcher.lastLocation.latitude).toString()));
				// Quitting ends Looper.loop() in LocationLooperThread, so that thread can finish.
				// Setting locationFound afterwards keeps lookupLastLocation from overwriting this
				// fix.
				owner.looper.quit();
				owner.locationFound = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onProviderDisabled(String s) {
	}

	@Override
	public final void onProviderEnabled(String s) {
	}

	@Override
	public final void onStatusChanged(String s, int i, Bundle bundle) {
	}
}
