/*
 * Runs a dedicated Looper for the fetcher: it publishes the looper, registers the location
 * listeners on it, then loops until something quits it.
 */
package com.brinetec.android.plugin.location;

import android.os.Looper;

final class LocationLooperThread	extends Thread {

	final LocationFetcher owner;

	LocationLooperThread(LocationFetcher locationFetcher) {
		super();
		owner = locationFetcher;
	}

	@Override
	public final void run() {
		Looper.prepare();
		owner.looper = Looper.myLooper();
		LocationFetcher.requestLocationUpdates(owner);
		Looper.loop();
	}
}
