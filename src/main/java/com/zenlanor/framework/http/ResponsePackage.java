package com.zenlanor.framework.http;

/**
 * Receives the body MyHttpClient read, and turns it into the caller's result object.
 */
public interface ResponsePackage<T> {

	/** The whole response body, or null when the server answered with an error status. */
	void setContext(byte[] body);

	void getResponseData(T t);
}
