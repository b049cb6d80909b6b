/*
 * Gets the outcome of a push operation, either success or failure.
 */
package com.uc108.mobile.ctpush.listener;

public interface CtIOperateCallback {
	 public void onSuccess(Object data, int flag);

	 public void onFail(Object data, int errCode, String msg);
}
