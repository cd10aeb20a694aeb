/*
 * Shows a friend list with a collapsible search field in the action bar and returns the tapped
 * friend to the calling activity. onCreate sets the layout and action bar, then
 * onCreateOptionsMenu builds the search view, looks up the list fragment and wires the listeners.
 * The search field and fragment fields therefore stay null until the menu exists. Helper listener
 * objects reach back into the activity through the static execute and accessor methods to filter,
 * reload or reset the search. Tapping a friend ends the activity with result code 1 and the
 * friend's uid in the friendId extra.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.ui.FriendsListFragment;

import unnamed.ActionBarHelper;
import unnamed.FriendPickerClickListener;
import unnamed.FriendSearchWatcher;
import unnamed.FriendClickCallback;
import unnamed.SearchActionListener;
import unnamed.User;

/**
 * Lets the user pick a friend; the chosen user is returned to the caller through onFriendClicked.
 */
public class FriendPickerActivity extends BaseActivity implements FriendClickCallback{

	public static Intent newIntent(Context context){
		return new Intent(context, FriendPickerActivity.class);
	}

	/**
	 * Written only through setContainerOf and read only through getContainerOf; nothing else in
	 * the activity uses it.
	 */
	private View container;
	/**
	 * Assigned in onCreateOptionsMenu along with friendsFragment. filterFriends, getSearchText,
	 * resetSearchView and reloadFriendsList dereference these fields, so they must not run before
	 * the menu is created.
	 */
	private EditText searchInput;
	private FriendsListFragment friendsFragment;
	
	private MenuItem searchMenuItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_picker);
		
		
		ActionBar ab = getSupportActionBar();	
		ActionBarHelper.setLegacyBackground(this, ab);
		ActionBarHelper.resetActionBar(ab);
    	ActionBarHelper.setTitle(this, ab, R.string.pick_friend);
	}
	
	
	private void resetSearchView(){
		searchInput.setText("");
		searchMenuItem.collapseActionView();
	}
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		
		LayoutInflater inflater = getLayoutInflater();
	    
	    
		View searchView = inflater.inflate(R.layout.search, null);
	
		searchInput = (EditText) searchView.findViewById(R.id.seach_input);
		searchInput.setHint(R.string.search_friend_hint);
	    ImageButton clearBtn = (ImageButton) searchView.findViewById(R.id.search_cancel_btn);
	    clearBtn.setOnClickListener(new FriendPickerClickListener(this));
	    
	    
	    friendsFragment = (FriendsListFragment) getSupportFragmentManager().findFragmentById(R.id.friends_list);
	    
	   boolean hasQuery = false;
	    // A query still held by the fragment is copied into the field before the text watcher is
	    // attached, so restoring it does not go through the watcher. hasQuery then makes the
	    // search item open already expanded.
	    if(friendsFragment.getQuery() != null){
	    	searchInput.setText(friendsFragment.getQuery());
	    	hasQuery = true;
	    }
	    
	    searchInput.addTextChangedListener(new FriendSearchWatcher(this, clearBtn));
		
		searchMenuItem = menu.add("Search");
	    // COLLAPSE_ACTION_VIEW shows only the search icon until it is tapped, then replaces it
	    // with searchView.
	    searchMenuItem.setIcon(R.drawable.ic_search)
	    .setActionView(searchView)
	    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	    
	    
	    if(hasQuery){
	    	searchMenuItem.expandActionView();
	    }
	    
	    // The expand listener is attached after the restoring expandActionView call, so that call
	    // does not notify it.
	    searchMenuItem.setOnActionExpandListener(new SearchActionListener(this));
	    
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch (item.getItemId()) {
		
	        // The home/up button closes the picker without setting a result.
	        case android.R.id.home:
	            finish();
	            isHandled = true;
	            break;
		
	
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		
		return isHandled;
	}
	
	
	private void filterFriends(String filter){
		friendsFragment.setQuery(filter);  	
	}
	@Override
	public void onFriendClicked(User u) {
	
		Intent i = new Intent();
		
		// The caller must read the result under the key friendId with result code 1.
		i.putExtra("friendId", u.uid);
		
		setResult(1, i);
		finish();
	}
	
	public String getSearchText(){
		return searchInput.getText().toString();
	}
	
	private void reloadFriendsList(){
		friendsFragment.refreshList();
	}

	// Static accessors for the helper classes working on this activity.
	public static View setContainerOf(FriendPickerActivity act, View view){
		// Returns the same view it stores, so a helper can save it and go on using it in one
		// expression.
		act.container = view;
		return view;
	}
	
	public static void executeReset(FriendPickerActivity act){
		act.resetSearchView();
	}
	
	public static void executeFilter(FriendPickerActivity act, String filter){
		act.filterFriends(filter);
	}
	
	public static void executeReload(FriendPickerActivity act){
		act.reloadFriendsList();
	}
	
	public static EditText getSearchInputOf(FriendPickerActivity act){
		return act.searchInput;
	}
	
	public static View getContainerOf(FriendPickerActivity act){
		return act.container;
	}
	
}
