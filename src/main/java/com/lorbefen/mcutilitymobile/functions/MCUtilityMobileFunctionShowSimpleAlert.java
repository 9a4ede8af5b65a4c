/*
 * Shows a dark-themed dialog with a title, a message and a single "Ok" button. It sends no result
 * back to the runtime and always returns null.
 */
package com.lorbefen.mcutilitymobile.functions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MCUtilityMobileFunctionShowSimpleAlert implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		String title;
		String message;
		
		// If title or message is missing or not a string, the error is logged and no dialog is
		// shown.
		try {
			title = args[0].getAsString();
			message = args[1].getAsString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		AlertDialog.Builder builder;
		
		// The theme is chosen by API level: device-default dark from 14, holo dark from 11 to 13,
		// and the default below 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			builder = new AlertDialog.Builder(context.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			builder = new AlertDialog.Builder(context.getActivity(), AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new AlertDialog.Builder(context.getActivity());
		}
		
		builder.setTitle(title).setMessage(message);
		
		// The empty listener only lets the button close the dialog. Unlike the options alert, no
		// event is dispatched.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		
		final AlertDialog alertDialog = builder.create();
		// Outside touches are ignored, so the dialog closes only through its button or a cancel.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
		return null;
		
	}
	
}
