/*
 * Records the screen density, prepares resources and session defaults, then forwards the launch
 * intent's extras to either the welcome screen or the main screen depending on the stored login
 * state, and closes itself.
 */
package com.dormeto.atrium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import unnamed.ResourceInitializer;
import unnamed.TextHelper;

public class Launcher extends Activity{

	private final static String TAG = FBApplication.tagWithPrefix("Launcher");

	private boolean isLoggedIn(){
		FBApplication app = (FBApplication)getApplication(); 
		
		// Needs both a non-empty OAuth token and a user id above 0. For example, a stored token
		// with user id 0 counts as logged out.
		return !TextHelper.isEmpty(app.getSessionStore().getOauthToken())
				&& app.getSessionStore().getUserId() > 0;
	}
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	
		FBApplication app = (FBApplication)getApplication();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Kept in static fields of the application class and set on every launch.
		FBApplication.density = metrics.density;
		FBApplication.densityDpi = metrics.densityDpi;
		
		ResourceInitializer.initResources(this, app);
		app.getSessionStore().resetDefaults();
		
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		
		String text  = intent.getStringExtra(Intent.EXTRA_TEXT);
	
		Log.d(TAG, "ACTION: " + action);
		Log.d(TAG, "TYPE: " + type);
		Log.d(TAG, "TEXT: " + text);
		
				
		// The tab id defaults to 0. The string extras may be null and are passed on unchanged,
		// together with the shared text.
		int activeTabId = getIntent().getIntExtra("extra_active_tab_id", 0);
		String userId = getIntent().getStringExtra("extra_user_id");
		String postId = getIntent().getStringExtra("extra_post_id");
		String chatId = getIntent().getStringExtra("extra_chat_id");
		
		Log.d(TAG, "userID: " + userId);
		Log.d(TAG, "postID: " + postId);

		if(isLoggedIn() == false){
			startActivity(WelcomeActivity.createIntent(this, activeTabId, userId, postId, chatId, text));
		}else{
			startActivity(MainActivity.createIntent(this, activeTabId, userId, postId, chatId, text, false));
		}
		// Finishing keeps the launcher out of the back stack, so Back from the next screen does
		// not return here.
		finish();
		
	}
}
