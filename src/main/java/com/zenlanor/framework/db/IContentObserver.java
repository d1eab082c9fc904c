/*
 * Callback taking a changed value of type T and an int type code.
 */
package com.zenlanor.framework.db;

public interface IContentObserver<T> {

	void onChange(T data, int type);
}
