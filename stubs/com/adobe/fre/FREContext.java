package com.adobe.fre;

import android.app.Activity;

import air.com.lorbefen.nuttycat.AppEntry;

import java.util.Map;

/**
 * Stand-in for the Adobe AIR runtime's FREContext. The runtime runs inside the AIR app's activity,
 * AppEntry, and every status event it would hand to ActionScript is printed on standard output as
 * one line: EVENT code level.
 */
public abstract class FREContext {

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return AppEntry.current;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		System.out.println("EVENT " + code + " " + level);
	}
}
