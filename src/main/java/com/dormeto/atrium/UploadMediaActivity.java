/*
 * Hosts UploadMediaFragment and adds a single action-bar item that asks that fragment to pick
 * media from the gallery. The fragment is found in the layout set in onCreate, so setContentView
 * must run before the lookup.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.ui.UploadMediaFragment;

import unnamed.ActionBarHelper;

/**
 * Activity that displays a screen for attaching media.
 */
public class UploadMediaActivity extends BaseActivity {

    private static final String logTag = FBApplication.tagWithPrefix("UploadMediaActivity");

    // Intent

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, UploadMediaActivity.class);
    }

    // Fields

    private UploadMediaFragment mediaFragment;

    // Methods

    private void attachFromGallery() {
        // Delegates entirely to the fragment, which must already have been found in onCreate.
        mediaFragment.pickFromGallery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_media);

        mediaFragment = (UploadMediaFragment) getSupportFragmentManager().findFragmentById(R.id.uploadMediaFragment);

        ActionBar bar = getSupportActionBar();
        ActionBarHelper.setLegacyBackground(this, bar);
        ActionBarHelper.resetActionBar(bar);
        ActionBarHelper.setTitle(this, bar, R.string.add_media);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the value onOptionsItemSelected tests for, so changing one means changing
        // the other. SHOW_AS_ACTION_ALWAYS keeps the icon in the bar rather than in the overflow
        // menu.
        MenuItem item = menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.attach_photo_from_gallery));
        item.setIcon(R.drawable.attach_gallery);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled ids, and otherwise whatever the superclass returns.
        boolean result = true;
        switch(item.getItemId()) {
            case 2:
                attachFromGallery();
                break;
            // The action-bar home button closes the activity.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
