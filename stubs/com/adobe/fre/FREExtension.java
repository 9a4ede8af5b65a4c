package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's FREExtension: the initializer class that an extension's
 * extension.xml names. AIR calls initialize, then createContext, and dispose when it unloads.
 */
public interface FREExtension {

	public void initialize();

	public FREContext createContext(String contextType);

	public void dispose();
}
