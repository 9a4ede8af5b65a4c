package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's FREObject: one ActionScript value (String, int, Boolean).
 * Reading it as another type throws, as AIR's type mismatch does.
 */
public class FREObject {

	private final Object value;

	protected FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public String getAsString() {
		return as(String.class);
	}

	public int getAsInt() {
		return as(Integer.class);
	}

	public boolean getAsBool() {
		return as(Boolean.class);
	}

	private <T> T as(Class<T> type) {
		if (!type.isInstance(value)) {
			// AIR throws its checked FRETypeMismatchException here; this stub throws an unchecked
			// IllegalStateException instead.
			throw new IllegalStateException("FREObject type mismatch: " + value + " is not a " + type.getSimpleName());
		}
		return type.cast(value);
	}
}
