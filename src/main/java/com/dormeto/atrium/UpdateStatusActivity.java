/*
 * Hosts UpdateStatusFragment for writing a status update or sharing something, and picks the mode
 * and title from the launching intent. createIntent attaches a post id and a link only when they
 * are non-null. onCreate passes at most one of them to the fragment.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.dormeto.atrium.ui.UpdateStatusFragment;

import unnamed.ActionBarHelper;
import unnamed.TextHelper;

/**
 * Activity that displays a screen for updating the status or sharing a post or link.
 */
public class UpdateStatusActivity extends BaseActivity {

    private static final String logTag = FBApplication.tagWithPrefix("UpdateStatusActivity");

    // Intent

    public static Intent createIntent(Context ctx, String link, String postId) {
        Intent result = new Intent(ctx, UpdateStatusActivity.class);
        // A null argument adds no extra, so onCreate reads null for it.
        if (link != null) {
            result.putExtra("link", link);
        }
        if (postId != null) {
            result.putExtra("postId", postId);
        }

        return result;
    }

    // Fields

    private UpdateStatusFragment statusFragment;

    // Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_status);

        // The fragment comes from the layout set just above, so setContentView must run before
        // this lookup.
        statusFragment = (UpdateStatusFragment) getSupportFragmentManager().findFragmentById(R.id.updateStatusFragment);

        int titleId = R.string.update_status;
        String postId = getIntent().getStringExtra("postId");
        String link = getIntent().getStringExtra("link");
        // A post id takes priority: if both extras are present, only the post id reaches the
        // fragment. Either one switches the title to R.string.share; with neither, the title stays
        // R.string.update_status.
        if (!TextHelper.isEmpty(postId)) {
            statusFragment.setPostId(postId);
            titleId = R.string.share;
        }
        else if (!TextHelper.isEmpty(link)) {
            statusFragment.setLink(link);
            titleId = R.string.share;
        }

        ActionBar bar = getSupportActionBar();
        ActionBarHelper.setLegacyBackground(this, bar);
        ActionBarHelper.resetActionBar(bar);
        ActionBarHelper.setTitle(this, bar, titleId);
    }
}
