/*
 * Callback that receives a token, an error code and its source.
 */
package com.lorbefen.mcplayservices.push;

public interface OnMCPushRegistrationListener {
	void onMCPushRegistrationCompleted (String token, int errorCode, boolean fromPreferences);
}
