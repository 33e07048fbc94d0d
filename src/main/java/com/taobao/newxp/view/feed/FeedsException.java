/*
 * Runtime exception carrying an error code, 5000 unless one is given, and a message. getMessage
 * returns the stored message, which is the constructor's text.
 */
package com.taobao.newxp.view.feed;

public class FeedsException extends RuntimeException {

	private static final long serialVersionUID = -4656673116019167471L;

	protected int mErrorCode = 5000;//没有错误码时用5000
	
	private String mMsg = "";

	public FeedsException(int errcode, String strErr) {
		super(strErr);
		mErrorCode = errcode;
		mMsg = strErr;
	}

	public FeedsException(String strErr) {
		super(strErr);
		mMsg = strErr;
	}

	/**
	 * This constructor keeps the default code 5000.
	 */
	public FeedsException(String message, Throwable tr) {
		super(message, tr);
		mMsg = message;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String getMessage() {
		return mMsg;
	}
}
