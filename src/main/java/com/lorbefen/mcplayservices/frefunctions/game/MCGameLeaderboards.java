/*
 * Exposes leaderboard actions to ActionScript, each guarded by the same sign-in check on
 * MCGameSignInActivity's static helper, which logs a message and skips the action when no user is
 * signed in. show and showAll start MCGameStubActivity with an action string, and show also passes
 * the leaderboard id as an extra. submitScore sends args[1] as the score for the leaderboard id in
 * args[0]. getAllLeaderboardInfo returns null at once and reports later by dispatching a JSON
 * string under MC_MSG_GAME_SERVICE_GET_ALL_LEADERBOARDS: result 1 with a list of id and name pairs
 * on success, result 0 on failure or when nobody is signed in.
 */
package com.lorbefen.mcplayservices.frefunctions.game;

import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.lorbefen.mcplayservices.MCGooglePlayServicesContext;
import com.lorbefen.mcplayservices.MCGooglePlayServicesUtils;
import com.lorbefen.mcplayservices.game.MCGameSignInActivity;
import com.lorbefen.mcplayservices.game.MCGameStubActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCGameLeaderboards {
	
	public static class show implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			
			if( MCGameSignInActivity.mHelper == null || !MCGameSignInActivity.mHelper.isSignedIn() ){
				((MCGooglePlayServicesContext)context).dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, "No user is logged in Game Service");
			}else{
				try{
					Intent intent = new Intent(context.getActivity(), MCGameStubActivity.class);
					intent.setAction("showLeaderboardByIdActivity");
					// A missing or non-string id throws here, before the activity is started, and
					// is only printed.
					intent.putExtra("extraLeaderboardId", args[0].getAsString());
					context.getActivity().startActivity(intent);
				}catch(Exception e){e.printStackTrace();}
			}
			
			return null;
		}

	}
	
	public static class submitScore implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			
			if( MCGameSignInActivity.mHelper == null || !MCGameSignInActivity.mHelper.isSignedIn() ){
				((MCGooglePlayServicesContext)context).dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, "No user is logged in Game Service");
			}else{
				// The score is read with getAsInt, so it is limited to the 32-bit int range before
				// being widened for the call.
				try{Games.Leaderboards.submitScore(MCGameSignInActivity.mHelper.getApiClient(), args[0].getAsString(), args[1].getAsInt());}catch(Exception e){e.printStackTrace();}
			}
			
			return null;
		}

	}
	
	public static class getAllLeaderboardInfo implements FREFunction {
		@Override
		public FREArray call(FREContext context, FREObject[] args) {
			final MCGooglePlayServicesContext ctx = (MCGooglePlayServicesContext) context;
			
			if( MCGameSignInActivity.mHelper == null || !MCGameSignInActivity.mHelper.isSignedIn() ){
				ctx.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, "No user is logged in Game Service");
				// Sending result 0 here means a listener for this message type gets a reply on the
				// not-signed-in path too.
				ctx.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_GAME_SERVICE_GET_ALL_LEADERBOARDS, "{\"result\":0}");
			}else{

		        boolean fullLoad = false;
		        // fullLoad defaults to false when args[0] is absent or not a boolean; it is passed
		        // as the force-reload flag.
		        try{fullLoad = args[0].getAsBool();}catch(Exception e){}
		        
				PendingResult<Leaderboards.LeaderboardMetadataResult> p = Games.Leaderboards.loadLeaderboardMetadata(MCGameSignInActivity.mHelper.getApiClient(), fullLoad);
				
				p.setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>() {
					@Override
					public void onResult(Leaderboards.LeaderboardMetadataResult metaResults){
						int status = metaResults.getStatus().getStatusCode();
		    
						// Only status code 0 counts as success; every other code falls to the
						// default branch.
						switch( status ){
						case 0 : 
							LeaderboardBuffer buf = metaResults.getLeaderboards();
							int bufSize = buf.getCount();
			    
							JSONArray jsArrayResult = new JSONArray();

							for( int i = 0; i < bufSize; i++ ){
								Leaderboard leaderboardX = buf.get(i);
								String lId = leaderboardX.getLeaderboardId();					
								String lName = leaderboardX.getDisplayName();
								
								JSONObject jsLeaderboardX = new JSONObject();
								// If a put throws, that leaderboard is skipped, so the list can
								// hold fewer entries than bufSize.
								try {
									jsLeaderboardX.put("leaderboard_id", lId);
									jsLeaderboardX.put("leaderboard_name", lName);
																		
									jsArrayResult.put(jsLeaderboardX);
								} catch (Exception e) {}
							}
							
							JSONObject jsResultSuccess = new JSONObject();
							try {
								jsResultSuccess.put("result", 1);
								// Produces text shaped like
								// {"result":1,"list":[{"leaderboard_id":"...","leaderboard_name":"..."}]};
								// with no leaderboards the list is empty.
								jsResultSuccess.put("list", jsArrayResult);
							} catch (Exception e) {}

							// Release comes after every entry has been read, because the
							// Leaderboard objects come from this buffer and must not be used after
							// it is released.
							metaResults.release();
							ctx.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_GAME_SERVICE_GET_ALL_LEADERBOARDS, jsResultSuccess.toString());
							break;
						default : //default error
							// The result is released on the failure branch as well before result 0
							// is sent.
							metaResults.release();
							ctx.dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_GAME_SERVICE_GET_ALL_LEADERBOARDS, "{\"result\":0}");
						}
					}
				});
			}
			
			return null;
		}

	}
	
	public static class showAll implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			
			if( MCGameSignInActivity.mHelper == null || !MCGameSignInActivity.mHelper.isSignedIn() ){
				((MCGooglePlayServicesContext)context).dispatchMessage(MCGooglePlayServicesUtils.MC_MSG_SIMPLE_LOG, "No user is logged in Game Service");
			}else{
				// Unlike show, this path has no try/catch, so an exception from starting the
				// activity is not caught here.
				Intent intent = new Intent(context.getActivity(), MCGameStubActivity.class);
				intent.setAction("showLeaderboardsActivity");
				context.getActivity().startActivity(intent);
			}
			
			return null;
		}

	}

}
