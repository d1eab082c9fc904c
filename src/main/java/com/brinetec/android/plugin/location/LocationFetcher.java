/*
 * Finds the device position and publishes it three ways: in the static lastLocation, as a cookie
 * set through CookieManager, and as latitude and longitude entries in SettingsStore. startLocating
 * starts LocationLooperThread, which prepares a Looper, stores it in looper and registers
 * listeners on it through requestLocationUpdates. It also starts a second thread that runs
 * LocationLookupTask. The first live fix removes both listeners, quits the looper and sets
 * locationFound, and that flag stops lookupLastLocation from overwriting the fix with a cached
 * position.
 */
package com.brinetec.android.plugin.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brinetec.android.plugin.util.SettingsStore;

public final class LocationFetcher {
	/**
	 * Set to true by a LocationUpdateListener after a live fix. lookupLastLocation checks it
	 * before writing its own result.
	 */
	boolean	locationFound;
	/**
	 * Counts the polls made by lookupLastLocation. It is not reset here, so the 1000-poll cap
	 * counts across every call on this instance.
	 */
	int	lookupAttempts;
	LocationManager	locationManager;
	LocationListener	gpsListener;
	LocationListener networkListener;
	private Context context;
	/**
	 * Static, so every fetcher shares it and the last writer wins. It stays null until a fix is
	 * recorded.
	 */
	static LocationData	lastLocation;
	Looper	looper;

	private Thread looperThread;

	public LocationFetcher(Context context) {
		this.context = context;
		locationManager = (LocationManager)context.getSystemService("location");
	}

	public static LocationData getLastLocation() {
		return lastLocation;
	}

	static void removeListeners(LocationFetcher locationFetcher) {
		if(locationFetcher.gpsListener != null) {
			// Each field is set to null after removal, so repeat calls do nothing; both listeners
			// call this on their first fix.
			locationFetcher.locationManager.removeUpdates(locationFetcher.gpsListener);
			locationFetcher.gpsListener = null;
		}
		if(locationFetcher.networkListener != null) {
			locationFetcher.locationManager.removeUpdates(locationFetcher.networkListener);
			locationFetcher.networkListener = null;
		}
	}

	public static void setLocationCookie(final String location) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(LocationConfig.cookieDomain(), (new StringBuilder("PPI_location=")).append(location).toString());
		CookieSyncManager.getInstance().sync();
	}

	final void saveLocation(LocationData location) {
		SettingsStore.put(context, LocationConfig.storeKey(), "brinetecLat", (new StringBuilder(String.valueOf(location.latitude))).toString());
		SettingsStore.put(context, LocationConfig.storeKey(), "brinetecLon", (new StringBuilder(String.valueOf(location.longitude))).toString());
	}

	// Registers network and GPS listeners on the looper thread
	static void requestLocationUpdates(LocationFetcher locationFetcher) {
		// Update interval in milliseconds. It stays 1000 unless the LbsTime config parses as an
		// int, and any failure, such as a missing or non-numeric value, keeps 1000.
		int LBSTime = 1000;
		try {
			LBSTime = Integer.parseInt(LocationConfig.getConfig("LbsTime"));
		} catch (Exception e) {
		}

		if(locationFetcher.locationManager.isProviderEnabled("network")) {
			locationFetcher.networkListener = new LocationUpdateListener(locationFetcher);
			// Updates are delivered on looper, so this must run after that field is set, as
			// LocationLooperThread does. 1.0F is the minimum distance in meters.
			locationFetcher.locationManager.requestLocationUpdates("network", LBSTime, 1.0F, locationFetcher.networkListener, locationFetcher.looper);
		}

		if(locationFetcher.isGpsEnabled()) {
			locationFetcher.gpsListener = new LocationUpdateListener(locationFetcher);
			locationFetcher.locationManager.requestLocationUpdates("gps", LBSTime, 1.0F, locationFetcher.gpsListener, locationFetcher.looper);
		}
	}

	final boolean isGpsEnabled() {
		return locationManager.isProviderEnabled("gps");
	}

	final static void lookupLastLocation(LocationFetcher locationFetcher) {
		Criteria criteria = new Criteria();
		// 1 is Criteria.ACCURACY_FINE here, and in setPowerRequirement below it is
		// Criteria.POWER_LOW.
		criteria.setAccuracy(1);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(1);
		String provider = locationFetcher.locationManager.getBestProvider(criteria, true);
		// GPS is used whenever it is enabled, and also when no enabled provider matches the
		// criteria.
		if(provider == null || locationFetcher.isGpsEnabled())
			provider = "gps";
		Location lastKnownLocation;
		// Polls every 10 ms for at most 1000 attempts, which is roughly 10 seconds plus call time,
		// until a cached fix appears.
		for(lastKnownLocation = null; lastKnownLocation == null && locationFetcher.lookupAttempts < 1000;) {
			lastKnownLocation = locationFetcher.locationManager.getLastKnownLocation(provider);
			locationFetcher.lookupAttempts++;
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(lastKnownLocation != null && !locationFetcher.locationFound) {
			lastLocation = new LocationData();
			lastLocation.longitude = lastKnownLocation.getLongitude();
			lastLocation.latitude = lastKnownLocation.getLatitude();
			// The cookie text puts longitude first, for example "2.35,48.85", before
			// LocationConfig.encrypt. saveLocation stores the two values under separate keys.
			setLocationCookie(LocationConfig.encrypt((new StringBuilder(String.valueOf(lastLocation.longitude))).append(",").append(lastLocation.latitude).toString()));
			locationFetcher.saveLocation(lastLocation);
		}
	}

	public final void startLocating() {
		looperThread = new LocationLooperThread(this);
		looperThread.start();
		Thread lookupThread = new Thread(new LocationLookupTask(this));
		lookupThread.start();
	}
}
