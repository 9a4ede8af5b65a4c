/*
 * Exposes achievement actions to ActionScript, each guarded by a check on the static helper held
 * by MCGameSignInActivity. When that helper is null or not signed in, the function only sends a
 * simple-log message through the context and does nothing else. Otherwise show starts
 * MCGameStubActivity with an action string, while unlock, reveal and increment pass the
 * achievement id from args[0] to Games.Achievements with the helper's API client. Every function
 * returns null, and exceptions from reading arguments or calling the API are printed and
 * swallowed.
 */
package com.lorbefen.mcplayservices.frefunctions.game;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.games.Games;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesUtils;
import com.lorbefen.mcplayservices.game.MCGameSignInActivity;
import com.lorbefen.mcplayservices.game.MCGameStubActivity;

public class MCGameAchievements {
	
	public static class show implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			
			// The null test comes first so isSignedIn is only called on an existing helper.
			if( MCGameSignInActivity.mHelper == null || !MCGameSignInActivity.mHelper.isSignedIn() ){
				((MCGooglePlayServicesContext)context).dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, "No user is logged in Game Service");
			}else{
				try{
					Intent intent = new Intent(context.getActivity(), MCGameStubActivity.class);
					// Only the action string is set; no extras are added for this screen.
					intent.setAction("showAchievementsActivity");
					context.getActivity().startActivity(intent);
				}catch(Exception e){e.printStackTrace();}
			}
			
			return null;
		}

	}
	
	public static class unlock implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			
			if( MCGameSignInActivity.mHelper == null || !MCGameSignInActivity.mHelper.isSignedIn() ){
				((MCGooglePlayServicesContext)context).dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, "No user is logged in Game Service");
			}else{
				// A missing or non-string id throws before the unlock call and is only printed.
				try{Games.Achievements.unlock(MCGameSignInActivity.mHelper.getApiClient(), args[0].getAsString());}catch(Exception e){e.printStackTrace();}
			}
			
			return null;
		}

	}
	
	public static class reveal implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			
			if( MCGameSignInActivity.mHelper == null || !MCGameSignInActivity.mHelper.isSignedIn() ){
				((MCGooglePlayServicesContext)context).dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, "No user is logged in Game Service");
			}else{
				try{Games.Achievements.reveal(MCGameSignInActivity.mHelper.getApiClient(), args[0].getAsString());}catch(Exception e){e.printStackTrace();}
			}
			
			return null;
		}

	}
	
	public static class increment implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			
			if( MCGameSignInActivity.mHelper == null || !MCGameSignInActivity.mHelper.isSignedIn() ){
				((MCGooglePlayServicesContext)context).dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, "No user is logged in Game Service");
			}else{
				// Both arguments are read before the API call, so a missing or unreadable step in
				// args[1] skips the increment entirely.
				try{Games.Achievements.increment(MCGameSignInActivity.mHelper.getApiClient(), args[0].getAsString(), args[1].getAsInt());}catch(Exception e){e.printStackTrace();}
			}
			
			return null;
		}

	}

}
