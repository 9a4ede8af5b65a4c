package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's FREFunction: one native function that ActionScript calls
 * by the name its context's getFunctions() map gives it.
 */
public interface FREFunction {

	public FREObject call(FREContext context, FREObject[] args);
}
