/*
 * FREFunction classes called from ActionScript that share the static MCGameSignInActivity.mHelper
 * and the flag MCGooglePlayServicesExtension.gameServiceAutoSignIn. start only launches the
 * activity from the AIR activity; the others read mHelper at call time and check it for null
 * first.
 */
package com.lorbefen.mcplayservices.frefunctions.game;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesExtension;
import com.lorbefen.mcplayservices.MCGooglePlayServicesUtils;
import com.lorbefen.mcplayservices.game.MCGameSignInActivity;

/**
 * Sign-in functions. The helper exists once mcGamesStart has run the sign-in activity; until then
 * the other calls only log. All return null but isSignedIn.
 */
public class MCGameSignIn {

	public static class start implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			context.getActivity().startActivity(new Intent(context.getActivity(), MCGameSignInActivity.class));
			return null;
		}
	}

	public static class beginUserInitiatedSignIn implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			// Only this call tells ActionScript, through a log message, that the service is not
			// started; signOut silently does nothing.
			if( MCGameSignInActivity.mHelper == null ){
				((MCGooglePlayServicesContext)context).dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, "Game Service is not started");
			}else{
				MCGameSignInActivity.mHelper.beginUserInitiatedSignIn();
			}
			return null;
		}
	}

	public static class signOut implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			if( MCGameSignInActivity.mHelper != null ){
				MCGameSignInActivity.mHelper.signOut();
			}
			return null;
		}
	}

	/**
	 * Whether mcGamesStart signs in at once; the first argument is a boolean.
	 */
	public static class promptUserToSignInOnStartup implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			// A missing or non-boolean argument is swallowed and leaves the flag as it was; a call
			// with no arguments changes nothing.
			try{MCGooglePlayServicesExtension.gameServiceAutoSignIn = args[0].getAsBool();}catch(Exception e){}
			return null;
		}
	}

	public static class isSignedIn implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			// False while no helper exists.
			boolean signedIn = MCGameSignInActivity.mHelper != null && MCGameSignInActivity.mHelper.isSignedIn();
			FREObject signedInFRE = null;
			// If the FREObject cannot be made, null is returned instead of a boolean.
			try{signedInFRE = FREObject.newObject(signedIn);}catch(Exception e){}
			return signedInFRE;
		}
	}
}
