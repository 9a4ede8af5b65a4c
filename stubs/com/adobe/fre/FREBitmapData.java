package com.adobe.fre;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Adobe AIR runtime's FREBitmapData: an ActionScript BitmapData whose pixels are
 * 4 bytes each in AIR's BGRA order, row after row. AIR locks it between acquire and release;
 * the stand-in has nothing to lock.
 */
public class FREBitmapData extends FREObject {

	private final int width;
	private final int height;
	private final ByteBuffer bits;

	private FREBitmapData(int width, int height) {
		super(null);
		this.width = width;
		this.height = height;
		this.bits = ByteBuffer.allocate(width * height * 4);
	}

	/** fillColor holds one pixel's 4 bytes in the buffer's BGRA order, or null for all zero. */
	public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor) {
		// The transparent flag is ignored and not kept, unlike AIR, whose bitmap data reports it
		// through hasAlpha().
		FREBitmapData bitmapData = new FREBitmapData(width, height);
		for (int i = 0; fillColor != null && i < width * height * 4; i++) {
			bitmapData.bits.put(i, fillColor[i % 4]);
		}
		return bitmapData;
	}

	public void acquire() {
	}

	public void release() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ByteBuffer getBits() {
		bits.rewind();
		return bits;
	}
}
