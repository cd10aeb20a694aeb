/*
 * Shows a cached user's profile as swipeable pages with a title indicator, a Chat action for other
 * users and an optional ad. onCreate reads friend_id from the intent, looks the user up in
 * UserCache and stops early when either is missing. The friend field is then shared by the menu
 * code and the load methods. The static reload methods let outside helpers queue timeline, photo
 * or video load tasks on the application for this friend, and onDestroy releases the ad.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TitlePageIndicator;

import unnamed.ActionBarHelper;
import unnamed.FriendProfilePagerAdapter;
import unnamed.ProfilePageChangeListener;
import unnamed.User;
import unnamed.UserCache;
import unnamed.UserPhotosLoadTask;
import unnamed.UserTimelineLoadTask;
import unnamed.UserVideosLoadTask;

public class FriendProfileActivity extends BaseActivity{

	public static Intent newIntent(Context context, long friendId){
		Intent i = new Intent(context, FriendProfileActivity.class);
		i.putExtra("friend_id", friendId);
		// With CLEAR_TOP, if this activity is already in the task, the activities above it are
		// removed instead of another copy being stacked on top.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}
	
	
	private FBApplication app;
	private User friend;
	private ViewPager pager;	

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		// 0 is the default when the extra is absent, and it is treated as no friend.
		long friendId = getIntent().getLongExtra("friend_id", 0);
		
		app = (FBApplication) getApplication();
		
		
		if(friendId == 0){
			finish();
		}
		
		friend = UserCache.getCached(friendId);
	
		if(friend == null){
			finish();
		}
		
		
		// finish() only schedules closing and then returns. This check stops setup when the id was
		// 0 or the user was not in the cache.
		if(isFinishing() || friend == null){
			return;
		}
		
	    setContentView(R.layout.activity_friend_profile);	    
	    
	    
	    pager = (ViewPager)findViewById(R.id.pager);
	    pager.setAdapter(new FriendProfilePagerAdapter(this, getSupportFragmentManager()));
	    
	    
	    TitlePageIndicator titlePageIndicator = (TitlePageIndicator)findViewById(R.id.titles);
	    titlePageIndicator.setViewPager(pager);
	    

	    titlePageIndicator.setOnPageChangeListener(new ProfilePageChangeListener(this));
	    
	    // Opens on the second page (index 1) rather than the first.
	    pager.setCurrentItem(1);
	    
	    
	    
	    ActionBar ab = getSupportActionBar();
	    ActionBarHelper.resetActionBar(ab);
	    ActionBarHelper.setTitle(this, ab, friend.displayName);
	    ActionBarHelper.setLegacyBackground(this, ab);
	    
	    // The ad view may be absent from the layout, hence the null check here and again in
	    // onDestroy.
	    adView = (com.dormeto.atrium.ads.AdView)findViewById(R.id.ad);
	    if(adView != null){
	    	adView.loadAd("YOUR_AD_UNIT_ID");
	    }
	    
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		
		
		// The Chat item is left out when this profile is the current user. Its id 2
		// matches the case in onOptionsItemSelected.
		if(getFriend().uid != app.getCurrentUser().uid){			
			menu.add(0, 2, 0, "Chat").setIcon(R.drawable.start_chat)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}else{
			ActionBar ab = getSupportActionBar();
			ActionBarHelper.showRightStub(this, ab);
		}
		

		return true;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled;
		
	
		// Case order does not matter here: each case breaks, so default handles only ids other
		// than 2 and home.
		switch (item.getItemId()) {				
	
			case 2:
				startActivity(ChatActivity.createIntent(this, null, friend.uid));
				isHandled = true;
				break;
			default:
				isHandled = super.onOptionsItemSelected(item);	
				break;
			case android.R.id.home:
				finish();
				isHandled = true;
				break;
		}
		
		return isHandled;
	}
	
	public static void reloadTimeline(FriendProfileActivity act){
		act.runTimelineLoad();
	}
		
	
	/**
	 * Each load builds a new task for the current friend and hands it to the application's request
	 * queue.
	 */
	private void runTimelineLoad(){
		FBApplication app = (FBApplication) getApplication();	
		app.enqueueRequest(new UserTimelineLoadTask(friend, true, null, app));
	}
	
	
	public static void reloadPhotos(FriendProfileActivity act){
		act.runPhotosLoad();
	}
	
	private void runPhotosLoad(){
		FBApplication app = (FBApplication) getApplication();
		app.enqueueRequest(new UserPhotosLoadTask(friend, true, null, app));		
	}
	
	
	public static void reloadVideos(FriendProfileActivity act){
		act.runVideosLoad();	
	}
	
	private void runVideosLoad(){
		FBApplication app = (FBApplication) getApplication();	
		app.enqueueRequest(new UserVideosLoadTask(friend, true, null, app));		
	}

	
	
	public static User getFriendOf(FriendProfileActivity act){
		return act.friend;
	}


	public User getFriend() {
		return friend;
	}


	@Override
	public void invalidateOptionsMenu(){
		getSherlock().dispatchInvalidateOptionsMenu();
	}


	private com.dormeto.atrium.ads.AdView adView;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adView != null){
			adView.destroyAd();
		}
	}
	
}
