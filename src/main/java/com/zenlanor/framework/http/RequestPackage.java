package com.zenlanor.framework.http;

import org.apache.http.HttpEntity;

import java.util.Hashtable;

/**
 * What MyHttpClient sends.
 */
public interface RequestPackage {

	/** The address; a GET appends getGetRequestParams() to it. */
	String getUrl();

	/** The query of a GET, starting with '&'. */
	String getGetRequestParams();

	/** The body of a POST, or null for none. */
	HttpEntity getPostRequestEntity();

	/** 1 GET, 2 POST. */
	int getRequestType();

	/** Extra request headers, or null. */
	Hashtable<String, String> getRequestHeaders();

	/** Connection settings; every request gives null, and MyHttpClient keeps its defaults. */
	Hashtable<String, Object> getSettings();
}
