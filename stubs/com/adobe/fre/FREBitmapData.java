package com.adobe.fre;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Adobe AIR runtime's FREBitmapData: an ActionScript BitmapData whose pixels are
 * 4 bytes each in AIR's BGRA order, row after row. The size and pixels are read between acquire
 * and release.
 */
public class FREBitmapData extends FREObject {

	private final int width;
	private final int height;
	private final ByteBuffer bits;
	private boolean acquired = false;

	private FREBitmapData(int width, int height) {
		super(null);
		this.width = width;
		this.height = height;
		this.bits = ByteBuffer.allocate(width * height * 4);
	}

	/** fillColor holds one pixel's 4 bytes in the buffer's BGRA order, or null for all zero. */
	public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor) {
		FREBitmapData bitmapData = new FREBitmapData(width, height);
		for (int i = 0; fillColor != null && i < width * height * 4; i++) {
			bitmapData.bits.put(i, fillColor[i % 4]);
		}
		return bitmapData;
	}

	public void acquire() {
		acquired = true;
	}

	public void release() {
		acquired = false;
	}

	public int getWidth() {
		checkAcquired();
		return width;
	}

	public int getHeight() {
		checkAcquired();
		return height;
	}

	public ByteBuffer getBits() {
		checkAcquired();
		bits.rewind();
		return bits;
	}

	private void checkAcquired() {
		if (!acquired) throw new IllegalStateException("FREBitmapData is not acquired");
	}
}
