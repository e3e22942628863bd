/*
 * Stand-in for xUtils 2 ResponseInfo: carries the response body text in result.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only result is kept, unlike xUtils ResponseInfo.
	 */
	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
