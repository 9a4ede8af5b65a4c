/*
 * Three share functions each build one text string and gather an optional image, then pass them to
 * MCUtilityMobileGenericUtils.shareContent. The text is the message followed directly by the URL,
 * with no separator. The image comes from a passed bitmap, a full screenshot, or a screenshot
 * region. Each function returns null.
 */
package com.lorbefen.mcutilitymobile.functions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcutilitymobile.utils.MCUtilityMobileGenericUtils;

public class MCUtilityMobileFunctionShareContent {
	
	public static class MCUtilityMobileShareTextLinkImage implements FREFunction {
		
		@Override
		public FREObject call(FREContext context, FREObject[] params) {
			
			FREObject result = null;
			
			String txtUrl = null;
			String txt = null;
			String shareTxt = "";
			FREBitmapData freBitmapData = null;
			Bitmap img = null;
			
			try {
				txtUrl = params[0].getAsString();
			} catch(Exception e) {
				
			}
			
			try {
				txt = params[1].getAsString();
			} catch(Exception e) {
				
			}
			
			try {
				// If the third argument is not bitmap data, the cast throws. freBitmapData and img
				// then stay null.
				freBitmapData = (FREBitmapData) params[2];
				
				Paint cmPaint = new Paint();
				
				// swaps the red and blue channels (BGR to RGB)
				float[] bgrToRgbMatrix =
					new float[]
							{
							0, 0, 1, 0, 0,
							0, 1, 0, 0, 0,
							1, 0, 0, 0, 0,
							0, 0, 0, 1, 0
							};
				
				ColorMatrix cm = new ColorMatrix(bgrToRgbMatrix);
				ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
				cmPaint.setColorFilter(cmcf);
				
				// The bitmap must be acquired before its size and bits are read, and released
				// after the pixels are copied.
				freBitmapData.acquire();
				
				int width = freBitmapData.getWidth();
				int height = freBitmapData.getHeight();
				
				img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				// The raw buffer is copied in byte order. The channel swap below then corrects red
				// and blue.
				img.copyPixelsFromBuffer(freBitmapData.getBits());
				freBitmapData.release();
				
				Canvas imgCanvas = new Canvas(img);
				
				// Drawing the bitmap onto itself through the colour-matrix paint applies the swap
				// in place.
				imgCanvas.drawBitmap(img, 0, 0, cmPaint);
				
			} catch(Exception e) {
				
			}
			
			// Nothing is shared when all three inputs are missing.
			if(txtUrl == null && txt == null && freBitmapData == null) {
			} else {
				
				if(txt != null) {
					// The message comes first and the URL is appended directly. For example,
					// "Score 10 " and "u" give "Score 10 u".
					shareTxt = shareTxt.concat(txt);
				}
				
				if(txtUrl != null) {
					shareTxt = shareTxt.concat(txtUrl);
				}
				
				// Unlike the screenshot variants, this passes an empty string rather than null
				// when there is no text.
				MCUtilityMobileGenericUtils.shareContent(context.getActivity(), null, shareTxt, img, false);
				
			}
			
			return result;
			
		}
	}
	
	
	public static class MCUtilityMobileShareScreenshot implements FREFunction {
		
		@Override
		public FREObject call(FREContext context, FREObject[] params) {
			
			FREObject result = null;
			
			String txtUrl = null;
			String txt = null;
			String shareTxt = "";
			
			// The capture option defaults to 0 when the third argument is missing or not an int.
			Integer screenshotMethod = 0;
			
			try {
				txtUrl = params[0].getAsString();
			} catch(Exception e) {
				
			}
			
			try {
				txt = params[1].getAsString();
			} catch(Exception e) {
				
			}
			
			try {
				screenshotMethod = params[2].getAsInt();
			} catch(Exception e) {
				
			}
			
			if(txt != null) {
				shareTxt = shareTxt.concat(txt);
			}
			
			if(txtUrl != null) {
				shareTxt = shareTxt.concat(txtUrl);
			}
			
			Bitmap screenshot = MCUtilityMobileGenericUtils.takeScreenshotWithOption(context.getActivity(), screenshotMethod);
			
			// null is passed when no text was appended, because shareTxt is then still the same
			// empty literal.
			MCUtilityMobileGenericUtils.shareContent(context.getActivity(), null, (shareTxt == "" ? null : shareTxt), screenshot, false);
			
			return result;
			
		}
	}
	
	
	public static class MCUtilityMobileShareScreenshotWithRegion implements FREFunction {
		
		@Override
		public FREObject call(FREContext context, FREObject[] params) {
			
			FREObject result = null;
			
			String txtUrl = null;
			String txt = null;
			String shareTxt = "";
			
			Integer x = 0;
			Integer y = 0;
			Integer w = 0;
			Integer h = 0;
			
			try {
				txtUrl = params[0].getAsString();
			} catch(Exception e) {
				
			}
			
			try {
				txt = params[1].getAsString();
			} catch(Exception e) {
				
			}
			
			try {
				// Reading stops at the first failure, so any later values stay 0. For example, a
				// missing fifth argument leaves both w and h at 0.
				x = params[2].getAsInt();
				y = params[3].getAsInt();
				w = params[4].getAsInt();
				h = params[5].getAsInt();
			} catch(Exception e) {
				
			}
			
			// Negative coordinates and sizes are clamped to 0. For example, x = -5 becomes 0. No
			// upper bound is applied here.
			if(x < 0) {
				x = 0;
			}
			
			if(y < 0) {
				y = 0;
			}
			
			if(w < 0) {
				w = 0;
			}
			
			if(h < 0) {
				h = 0;
			}
			
			if(txt != null) {
				shareTxt = shareTxt.concat(txt);
			}
			
			if(txtUrl != null) {
				shareTxt = shareTxt.concat(txtUrl);
			}
			
			Bitmap screenshot = MCUtilityMobileGenericUtils.takeScreenshotWithRegion(context.getActivity(), x, y, w, h);
			
			MCUtilityMobileGenericUtils.shareContent(context.getActivity(), null, (shareTxt == "" ? null : shareTxt), screenshot, false);
			
			return result;
			
		}
	}
	
}
