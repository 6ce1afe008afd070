/*
 * Checked exception that carries an optional integer status code alongside the usual message and
 * cause. The code stays -1 unless a constructor that takes it, or setStatusCode, sets it;
 * NO_SUPPORT is the one predefined code.
 */
package com.braridor.android.mdosdk.utils;

/**
 * 异常处理类
 * @ClassName: FeeException 
 */
public class FeeException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;
	/**
	 * 不支持
	 */
	public static final int NO_SUPPORT = 1;
	/**
	 * 状态码
	 */
	private int statusCode = -1;

	public FeeException(String msg) {
		super(msg);
	}

	public FeeException(Exception cause) {
		super(cause);
	}

	public FeeException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public FeeException(String msg, Exception cause) {
		super(msg, cause);
	}

	public FeeException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
	public FeeException(){}

	public FeeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public FeeException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Leaves message and cause null; only the status code is stored.
	 */
	public FeeException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	/**
	 * Lets a code be attached after construction, for instances built without one.
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
