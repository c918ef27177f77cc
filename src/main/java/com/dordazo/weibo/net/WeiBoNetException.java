/*
 * Unchecked exception that NetManager throws when a request fails, carrying the original cause, so
 * callers do not have to declare it.
 */
package com.dordazo.weibo.net;

public class WeiBoNetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiBoNetException() {
		super();
	}

	public WeiBoNetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WeiBoNetException(String detailMessage) {
		super(detailMessage);
	}

	public WeiBoNetException(Throwable throwable) {
		super(throwable);
	}

}
