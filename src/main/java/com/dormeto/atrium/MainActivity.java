/*
 * Runs the app's main screen: a ViewPager of three pages (news, friends, chats) paired with
 * action-bar tabs, with a sidebar menu behind it managed by SlidingActivityHelper. onCreate builds
 * the tabs when the layout has a pager, loads an ad, logs in, sets up the sidebar, refreshes the
 * news page and sends any link extras in the intent on to another activity. Page swipes and tab
 * taps update each other, and each one invalidates the options menu so onCreateOptionsMenu
 * rebuilds the items for the selected tab. Count and loading callbacks post runnables to the UI
 * thread; onResume registers the listeners that deliver them and onPause removes them.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.ads.AdView;
import com.dormeto.atrium.ui.ChatsListFragment;
import com.dormeto.atrium.ui.FriendsListFragment;
import com.dormeto.atrium.ui.SidebarMenu;
import com.dormeto.atrium.ui.StreamFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivityHelper;

import unnamed.SidebarListener;
import unnamed.ItemSelectionListener;
import unnamed.ActionBarHelper;
import unnamed.AnimationHelper;
import unnamed.ActivityTracker;
import unnamed.TypefaceHelper;
import unnamed.ResourceInitializer;
import unnamed.TextHelper;
import unnamed.MainMenuOpenListener;
import unnamed.StartRefreshAnimationRunnable;
import unnamed.StopRefreshAnimationRunnable;
import unnamed.FriendPickerMenuListener;
import unnamed.RefreshRunnable;
import unnamed.ChatBadgeRunnable;
import unnamed.NotificationBadgeRunnable;
import unnamed.ReloadRunnable;
import unnamed.MainPagerAdapter;
import unnamed.RateAppTask;
import unnamed.ShareAppTask;
import unnamed.MainSearchProvider;
import unnamed.ViewHolder;
import unnamed.CountListener;
import unnamed.MessageThread;
import unnamed.StreamPost;
import unnamed.User;
import unnamed.FriendsListListener;
import unnamed.ChatSelectionListener;
import unnamed.SearchMenuItem;
import unnamed.FriendClickCallback;

public class MainActivity extends BaseActivity implements SidebarListener, ItemSelectionListener,
        ViewPager.OnPageChangeListener, ActionBar.TabListener, CountListener, FriendsListListener, ChatSelectionListener, FriendClickCallback {

    private static final String logTag = FBApplication.tagWithPrefix("MainActivity");
    /**
     * Static, so it is shared by every instance of this activity in the process and survives
     * recreation; refreshCurrentTab uses it to space out news reloads, and its start value of 0
     * lets the first check pass.
     */
    private static long lastRefreshTime = 0L;
    private FBApplication app;
    private ViewPager pager;
    private ViewHolder friendsTab;
    private ViewHolder chatsTab;
    private ViewHolder newsTab;
    private AdView adView;
    private boolean fromWelcomeScreen;
    private FriendsListFragment friendsFragment;
    private ChatsListFragment chatsFragment;
    private StreamFragment streamFragment;
    private SidebarMenu sidebarMenu;
    private SlidingActivityHelper slidingHelper;
    private RateAppTask rateAppTask;
    private ShareAppTask shareAppTask;

    /**
     * CLEAR_TOP with SINGLE_TOP makes an existing instance at the top receive the intent in
     * onNewIntent instead of being created again. The flag fromWelcomeScreen is only put when
     * true, and onCreate reads it with a default of false, so both cases match.
     */
    public static Intent createIntent(Context context, int activeTabId, String userId, String postId, String chatId,
            String sharedText, boolean fromWelcomeScreen) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_active_tab_id", activeTabId);
        intent.putExtra("extra_user_id", userId);
        intent.putExtra("extra_post_id", postId);
        intent.putExtra("extra_chat_id", chatId);
        intent.putExtra("extra_shared_text", sharedText);
        if (fromWelcomeScreen) {
            intent.putExtra("fromWelcomeScreen", true);
        }
        return intent;
    }

    /**
     * These static accessors and setters take the activity as an argument, so code outside the
     * class can reach its private fields; each setter returns the value it stored.
     */
    public static FBApplication getApp(MainActivity a) {
        return a.app;
    }

    public static ShareAppTask setShareAppTask(MainActivity a, ShareAppTask t) {
        a.shareAppTask = t;
        return t;
    }

    public static FriendsListFragment getFriendsFragment(MainActivity a) {
        return a.friendsFragment;
    }

    public static ChatsListFragment getChatsFragment(MainActivity a) {
        return a.chatsFragment;
    }

    public static StreamFragment getStreamFragment(MainActivity a) {
        return a.streamFragment;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static SidebarMenu getSidebarMenu(MainActivity a) {
        return a.sidebarMenu;
    }

    public static ViewHolder getNewsTab(MainActivity a) {
        return a.newsTab;
    }

    public static ViewHolder getChatsTab(MainActivity a) {
        return a.chatsTab;
    }

    public static ViewHolder getFriendsTab(MainActivity a) {
        return a.friendsTab;
    }

    public static ViewPager getPager(MainActivity a) {
        return a.pager;
    }

    public static RateAppTask setRateAppTask(MainActivity a, RateAppTask t) {
        a.rateAppTask = t;
        return t;
    }

    private void addChatMenuItem(Menu m) {
        // Item id 4 is always shown; its click goes to the listener built with this activity
        // rather than through onOptionsItemSelected.
        MenuItem item = m.add(0, 4, Menu.NONE, "Chat");
        item.setIcon(R.drawable.start_chat).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new FriendPickerMenuListener(this));
    }

    /**
     * The item is kept in the holder so onOptionsItemSelected can match its id and
     * refreshCurrentTab can reset its action view.
     */
    private void addRefreshMenuItem(Menu m, ViewHolder h) {
        h.menuItem = m.add(0, 2, Menu.NONE, "Refresh");
        h.menuItem.setIcon(getResources().getDrawable(R.drawable.ic_popup_sync_1)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void addSearchMenuItem(Menu menu, ViewHolder h, boolean collapseNow) {
        // The search item is kept in the holder's item field; true makes it start collapsed.
        h.item = new SearchMenuItem(this, new MainSearchProvider(this), menu, R.string.search_friend_hint, collapseNow, 3);
    }

    /**
     * Inflates a custom tab view and returns the tab with a ViewHolder for its title and badge
     * stored as its tag, which setupTabs reads back. The news title gets a minimum width of 50 dp
     * scaled by density, so at density 2.0 it is at least 100 px wide.
     */
    private ActionBar.Tab createTab(ActionBar bar, int stringRes) {
        RelativeLayout tabView = (RelativeLayout) getLayoutInflater().inflate(R.layout.tab_indicator, null);
        ViewHolder holder = new ViewHolder(null);
        holder.titleView = (TextView) tabView.findViewById(R.id.title);
        holder.titleView.setText(getString(stringRes).toUpperCase());
        if (stringRes == R.string.tab_news) {
            holder.titleView.setMinWidth((int) (50.0F * FBApplication.density));
        }
        holder.badgeView = (TextView) tabView.findViewById(R.id.counter);
        TypefaceHelper.applyBlackFont(this, holder.badgeView);
        // The badge stays hidden until a counter runnable shows it.
        holder.badgeView.setVisibility(View.GONE);
        holder.badgeView.setIncludeFontPadding(false);
        // The tab listener is this activity, so tapping a tab reaches onTabSelected, which moves
        // the pager.
        ActionBar.Tab tab = bar.newTab().setCustomView(tabView).setText(stringRes).setTabListener(this);
        tab.setTag(holder);
        return tab;
    }

    private boolean hasPager() {
        return pager != null;
    }

    /**
     * Tabs are added in the order news, friends, chats, giving positions 0, 1 and 2; onTabSelected
     * and onPageSelected use tab position and page index as the same number, and
     * onCreateOptionsMenu and refreshCurrentTab pick behaviour by them.
     */
    private void setupTabs() {
        pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        pager.setOnPageChangeListener(this);
        ActionBar actionbar = getSupportActionBar();
        // onCreate later turns home-as-up back on, so the home button ends up enabled.
        actionbar.setHomeButtonEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab t1 = createTab(actionbar, R.string.tab_news);
        ActionBar.Tab t2 = createTab(actionbar, R.string.tab_friends);
        ActionBar.Tab t3 = createTab(actionbar, R.string.tab_chats);
        newsTab = (ViewHolder) t1.getTag();
        friendsTab = (ViewHolder) t2.getTag();
        chatsTab = (ViewHolder) t3.getTag();

        actionbar.addTab(t1);
        actionbar.addTab(t2);
        actionbar.addTab(t3);
        ActionBarHelper.setLegacyBackground(this, actionbar);
    }

    private void setupWithoutPager() {
    }

    /**
     * Only the first non-empty extra, in the order user, post, chat, shared text, starts an
     * activity. User and chat ids are parsed with Long.valueOf, so a value that is not a number
     * throws NumberFormatException.
     */
    private void handleIntent(Intent intent) {
        String userId = intent.getStringExtra("extra_user_id");
        String postId = intent.getStringExtra("extra_post_id");
        String chatId = intent.getStringExtra("extra_chat_id");
        String sharedText = intent.getStringExtra("extra_shared_text");
        Log.d(logTag, "userID: " + userId);
        Log.d(logTag, "postID: " + postId);
        Log.d(logTag, "chatID: " + chatId);
        Log.d(logTag, "sharedText: " + sharedText);
        if (!TextHelper.isEmpty(userId)) {
            startActivity(FriendProfileActivity.newIntent(this, Long.valueOf(userId).longValue()));
        } else if (!TextHelper.isEmpty(postId)) {
            startActivity(PostDetailsActivity.createIntent(this, postId, null, null, false));
        } else if (!TextHelper.isEmpty(chatId)) {
            startActivity(ChatActivity.createIntent(this, null, Long.valueOf(chatId)));
        } else if (!TextHelper.isEmpty(sharedText)) {
            startActivity(UpdateStatusActivity.createIntent(this, sharedText, null));
        }
        return;
    }

    /**
     * Does nothing without a pager. On the news page it restarts the refresh animation if a load
     * is running. Otherwise it reloads when the chat is connected and the sync interval has
     * passed: with an interval of 60000 ms and a last refresh 30000 ms ago, 30000 > 60000 is false
     * and nothing loads.
     */
    private void refreshCurrentTab() {
        if (pager != null) {
            AnimationHelper.resetActionView(newsTab.menuItem);
            invalidateOptionsMenu();
            if (pager.getCurrentItem() == 0) {
                long now = System.currentTimeMillis();
                if (app.isNewsStreamLoading()) {
                    startRefreshAnimation();
                } else if (app.isChatConnected() && now - lastRefreshTime > app.getSessionStore().getDataSyncInterval()) {
                    app.loadNewsStream(app.getPostStream(), true);
                    lastRefreshTime = now;
                }
            }
        }
    }

    private void updateCounters() {
        // Posting a runnable makes the badge update run on the UI thread, whichever thread
        // delivered the count callback.
        runOnUiThread(new ChatBadgeRunnable(this));
    }

    private void updateFriendCounters() {
        runOnUiThread(new NotificationBadgeRunnable(this));
    }

    @Override
    public void onCountChanged(int count) {
        updateCounters();
    }

    @Override
    public void onFriendPresenceChanged(long friendId) {
    }

    public void setBehindView(View w, ViewGroup.LayoutParams params) {
        slidingHelper.setBehindContentView(w, params);
    }

    @Override
    public void onChatSelected(MessageThread thread) {
        if (thread != null && hasPager()) {
            startActivity(ChatActivity.createIntent(this, Long.valueOf(thread.threadId), Long.valueOf(thread.user.uid)));
        }
    }

    @Override
    public void onPostSelected(StreamPost post) {
        if (post != null && hasPager()) {
            startActivity(PostDetailsActivity.createIntent(this, post.postId, null, null, false));
        }
    }

    @Override
    public void onFriendClicked(User u) {
        if (u != null && hasPager()) {
            startActivity(FriendProfileActivity.newIntent(this, u.uid));
        }
    }

    @Override
    public void onSidebarItemClicked(int tabId) {
        // Selecting any sidebar entry closes the sidebar by showing the main content; the tab id
        // is not used.
        slidingHelper.showAbove();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingHelper.setSlidingActionBarEnabled(enabled);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingHelper.getSlidingMenu();
    }

    @Override
    public void onFriendRequestCountChanged(int count) {
        updateFriendCounters();
    }

    public void toggleSidebar() {
        slidingHelper.toggle();
    }

    @Override
    public void onSidebarSwiped() {
        slidingHelper.showAbove();
    }

    @Override
    public void onQueuedUpdate() {
        // The reload runs on the UI thread through a posted runnable.
        runOnUiThread(new ReloadRunnable(this));
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void startRefreshAnimation() {
        runOnUiThread(new StartRefreshAnimationRunnable(this));
    }

    @Override
    public void stopRefreshAnimation() {
        runOnUiThread(new StopRefreshAnimationRunnable(this));
    }

    @Override
    public void onFriendsStatusChanged() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10 with result 1 opens a chat; a friendId of 0, the default when the extra
        // is absent, opens nothing.
        if (resultCode != RESULT_CANCELED && requestCode == 10 && resultCode == 1) {
            Long userId = Long.valueOf(data.getLongExtra("friendId", 0));
            if (userId.longValue() != 0) {
                startActivity(ChatActivity.createIntent(this, null, userId));
            }
        }
    }

    /**
     * Keeps a reference to each fragment by type as it attaches, so a later fragment of the same
     * type replaces the earlier one; the menu is rebuilt because its items depend on the attached
     * fragments' tab.
     */
    @Override
    public void onAttachFragment(Fragment f) {
        if (f instanceof FriendsListFragment) {
            friendsFragment = (FriendsListFragment) f;
        } else if (f instanceof ChatsListFragment) {
            chatsFragment = (ChatsListFragment) f;
        } else if (f instanceof StreamFragment) {
            streamFragment = (StreamFragment) f;
        }
        invalidateOptionsMenu();
        super.onAttachFragment(f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; restarting the connection depends on the
        // exit-on-back setting.
        if (app.getSessionStore().isExitOnBack()) {
            app.restartConnection();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceInitializer.initResources(this, (FBApplication) getApplication());
        // Must be created before setContentView, because the overridden setContentView hands the
        // view to this helper.
        slidingHelper = new SlidingActivityHelper(this);
        setContentView(R.layout.activity_main);
        app = (FBApplication) getApplication();
        fromWelcomeScreen = getIntent().getBooleanExtra("fromWelcomeScreen", false);
        // The overridden findViewById also looks in the helper's views when the normal lookup
        // finds nothing.
        pager = (ViewPager) findViewById(R.id.pager);
        // Init UI tabs
        if (hasPager()) {
            setupTabs();
        } else {
            setupWithoutPager();
        }
        adView = (AdView) findViewById(R.id.ad);
        if (adView != null) {
            adView.loadAd("YOUR_MAIN_AD_UNIT_ID");
        }
        // Init data
        app.login(false);
        // Init sliding menu
        slidingHelper.onCreate(savedInstanceState);
        // The sidebar is created after the helper's onCreate and set as the view behind the main
        // content.
        sidebarMenu = new SidebarMenu(this);
        sidebarMenu.setListener(this);
        setBehindContentView(sidebarMenu);
        setSlidingEnabled(true);
        SlidingMenu menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.sidebar_shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Leaves the sidebar exactly sidebar_width wide: on a 720 px screen with a 600 px sidebar
        // the offset is 120 px of main content still showing.
        menu.setBehindOffset(displayMetrics.widthPixels - (int) getResources().getDimension(R.dimen.sidebar_width));
        menu.setFadeDegree(0.0F);
        menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
        // With home-as-up on, tapping the transparent icon sends android.R.id.home, which
        // onOptionsItemSelected turns into a sidebar toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.transparent);
        getSupportActionBar().setTitle("   " + getString(R.string.app_name));
        slidingHelper.getSlidingMenu().setOnOpenListener(new MainMenuOpenListener(this));
        // Show data
        refreshCurrentTab();
        // Show notifications
        app.updateForegroundNotification(true);
        app.getSessionStore().recordFirstRun(this);
        handleIntent(getIntent());
        // Don't handle the same intent again
        setIntent(new Intent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        int activeTab = actionBar.getSelectedTab().getPosition();
        if (activeTab == 1) {
            addSearchMenuItem(menu, this.friendsTab, true);
        } else if (activeTab == 2) {
            addChatMenuItem(menu);
        } else if (activeTab == 0) {
            addRefreshMenuItem(menu, this.newsTab);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroyAd();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The sliding helper sees the key first through its onKeyUp, and the default handling runs
        // only if it did not consume it.
        boolean handled = slidingHelper.onKeyUp(keyCode, event);
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Refresh, whether through the stored news item or id 2, runs only when the friend count
     * is positive. Home toggles the sidebar, and 5 opens the status composer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        // With no friends the news item fails this test and reaches case 2, where the same check
        // fails, so the click is consumed with true and nothing loads.
        if (newsTab != null && newsTab.menuItem != null && item.getItemId() == newsTab.menuItem.getItemId() &&
                app.getFriendsListModel().getFriendCount() > 0) {
            app.loadNewsStream(app.getPostStream(), true);
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    toggleSidebar();
                    break;
                case 2:
                    if (app.getFriendsListModel().getFriendCount() > 0) {
                        app.loadNewsStream(app.getPostStream(), true);
                    }
                    break;
                case 5:
                    startActivity(UpdateStatusActivity.createIntent(this, null, null));
                    break;
                default:
                    retVal = super.onOptionsItemSelected(item);
            }
        }
        return retVal;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Selecting the tab calls onTabSelected, but the pager is already on that page, so a swipe
     * does not refresh or start the rating or sharing tasks; only a tab tap does.
     */
    @Override
    public void onPageSelected(int position) {
        getSupportActionBar().setSelectedNavigationItem(position);
        invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        app.getChatStore().removeListener(this);
        app.getFriendsListModel().removeListener(this);
        sidebarMenu.setListener(null);
        if (rateAppTask != null) {
            rateAppTask.cancel(true);
            rateAppTask = null;
        }
        if (shareAppTask != null) {
            shareAppTask.cancel(true);
            shareAppTask = null;
        }
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        slidingHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        app.getChatStore().addListener(this);
        app.getFriendsListModel().addListener(this);
        sidebarMenu.setListener(this);
        updateCounters();
        updateFriendCounters();
        super.onResume();
        if (app.isNewsStreamLoading()) {
            runOnUiThread(new RefreshRunnable(this));
        }
        ActivityTracker.init(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper saves its own state with the activity's state so it can be restored after
        // recreation.
        slidingHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (pager.getCurrentItem() != tab.getPosition()) {
            pager.setCurrentItem(tab.getPosition());
            refreshCurrentTab();
            if (pager.getCurrentItem() == 0) {
                if (app.getSessionStore().shouldRequestRating(app) && rateAppTask == null) {
                    rateAppTask = new RateAppTask(this, null);
                    rateAppTask.execute(new Void[]{null, null});
                }
            } else if (pager.getCurrentItem() == 1 && app.getSessionStore().shouldRequestSharing(app) && shareAppTask == null) {
                shareAppTask = new ShareAppTask(this, null);
                shareAppTask.execute(new Void[]{null, null});
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    public void setBehindContentView(View v) {
        // The behind view always fills its parent.
        setBehindView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void setContentView(int layout) {
        setContentView(getLayoutInflater().inflate(layout, null));
    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        slidingHelper.registerAboveContentView(v, params);
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null) {
            return slidingHelper.findViewById(id);
        }
        return v;
    }
}
