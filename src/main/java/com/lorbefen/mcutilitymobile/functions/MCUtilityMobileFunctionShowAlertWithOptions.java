/*
 * Shows a dark-themed dialog with a title, a message, a required neutral button and an optional
 * positive button. Clicks and cancels go to the listener held in MCUtilityMobileExtension.context,
 * which reports the result asynchronously. The function itself always returns null.
 */
package com.lorbefen.mcutilitymobile.functions;

import android.app.AlertDialog;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcutilitymobile.MCUtilityMobileExtension;

public class MCUtilityMobileFunctionShowAlertWithOptions implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		String title;
		String message;
		String button1;
		String button2 = null;
		
		// If title or message is missing or not a string, the error is logged and no dialog is
		// shown.
		try {
			title = args[0].getAsString();
			message = args[1].getAsString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			button1 = args[2].getAsString();
			// The second label is read only when a fourth argument is present.
			if(args.length > 3) {
				button2 = args[3].getAsString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		AlertDialog.Builder builder;
		
		// The theme is chosen by API level: device-default dark from 14, holo dark from 11 to 13,
		// and the plain builder below 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			builder = new AlertDialog.Builder(context.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			builder = new AlertDialog.Builder(context.getActivity(), AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new AlertDialog.Builder(context.getActivity());
		}
		
		builder.setTitle(title).setMessage(message);
		
		// The first label becomes the neutral button. The second becomes the positive button,
		// whose click is reported as "1".
		builder.setNeutralButton(button1, MCUtilityMobileExtension.context).setOnCancelListener(MCUtilityMobileExtension.context);
		if(button2 != null) {
			builder.setPositiveButton(button2, MCUtilityMobileExtension.context);
		}
		
		final AlertDialog alertDialog = builder.create();
		// A touch outside the dialog does not dismiss it. The back key can still cancel it, which
		// triggers the cancel listener.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
		return null;
		
	}
	
}
