package com.zenlanor.framework.http;

import java.util.Hashtable;

/**
 * A request with no extra headers and default connection settings.
 */
public abstract class AbstractRequestPackage implements RequestPackage {

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		return null;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		return null;
	}
}
