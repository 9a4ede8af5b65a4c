/*
 * Immutable value that IabHelper hands to its listeners; isSuccess compares with
 * BILLING_RESPONSE_RESULT_OK, so every other code counts as failure.
 */
package com.lorbefen.mcplayservices.billing;

/**
 * The outcome of one billing operation: the store's response code (0 is success, negative codes
 * come from IabHelper itself) and a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}
}
