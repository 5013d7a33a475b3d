package com.seltavio.mtc.net;

/**
 * A Parser converts a response body into an object.
 */
public interface Parser<T> {

	T parse(String objToConvert);
}
