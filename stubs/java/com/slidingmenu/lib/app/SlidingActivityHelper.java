// Stand-in for the SlidingMenu library's SlidingActivityHelper: builds a SlidingMenu in onCreate and,
// in onPostCreate, puts it where the registered content view was, with that view above the sidebar.
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {
  private final Activity activity;
  private SlidingMenu menu;
  private View above;

  public SlidingActivityHelper(Activity activity) {
    this.activity = activity;
  }

  public void onCreate(Bundle savedInstanceState) {
    menu = new SlidingMenu(activity);
  }

  public void onPostCreate(Bundle savedInstanceState) {
    ViewGroup parent = (ViewGroup) above.getParent();
    int index = parent.indexOfChild(above);
    ViewGroup.LayoutParams params = above.getLayoutParams();
    parent.removeView(above);
    menu.setContent(above);
    parent.addView(menu, index, params);
    if (savedInstanceState != null && savedInstanceState.getBoolean("SlidingActivityHelper.open")) {
      menu.showMenu();
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("SlidingActivityHelper.open", menu.isMenuShowing());
  }

  public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
    menu.setMenu(v);
  }

  public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
    above = v;
  }

  public SlidingMenu getSlidingMenu() {
    return menu;
  }

  public void showAbove() {
    menu.showContent();
  }

  public void toggle() {
    menu.toggle();
  }

  /** The stand-in slides only the content; the action bar stays put either way. */
  public void setSlidingActionBarEnabled(boolean enabled) {
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && menu != null && menu.isMenuShowing()) {
      menu.showContent();
      return true;
    }
    return false;
  }

  public View findViewById(int id) {
    return menu == null ? null : menu.findViewById(id);
  }
}
