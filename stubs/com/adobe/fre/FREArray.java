package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's FREArray: an ActionScript Array of FREObjects.
 */
public class FREArray extends FREObject {

	private final FREObject[] elements;

	private FREArray(int length) {
		super(null);
		elements = new FREObject[length];
	}

	public static FREArray newArray(int numElements) {
		return new FREArray(numElements);
	}

	public long getLength() {
		return elements.length;
	}

	public FREObject getObjectAt(long index) {
		return elements[(int) index];
	}

	public void setObjectAt(long index, FREObject value) {
		elements[(int) index] = value;
	}
}
