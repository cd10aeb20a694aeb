/*
 * Shows one news post with like and share actions. The post is found by id in the post stream or,
 * when an author id is given, at a position in that author's timeline. If no post is found the
 * activity finishes; otherwise the details fragment displays it and the photo viewer may open at
 * once. The like and share items call into the fragment, and onLiked rebuilds the menu so the like
 * item follows the post's current canLike and userLikes.
 */
package com.dormeto.atrium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dormeto.atrium.ui.PostDetailsFragment;

import java.util.ArrayList;

import unnamed.ActionBarHelper;
import unnamed.TextHelper;
import unnamed.StreamPost;
import unnamed.LikeListener;

public class PostDetailsActivity extends BaseActivity implements LikeListener {

    private FBApplication app;
    private StreamPost post;
    private PostDetailsFragment detailsFragment;

    /**
     * A null authorId or position is stored as a null extra and reads back as 0, so a call with
     * only a post id uses the post stream. CLEAR_TOP removes any activities above an existing
     * instance.
     */
    public static Intent createIntent(Context context, String postId, Long authorId, Integer position, boolean openPhotos) {
        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("postAuthorId", authorId);
        intent.putExtra("postPos", position);
        intent.putExtra("openPhotoViewer", openPhotos);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void onLikeClicked() {
        detailsFragment.likePost();
    }

    private void onShareClicked() {
        detailsFragment.sharePost();
    }

    @Override
    public void onLiked() {
        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        app = (FBApplication) getApplication();
        String postId = getIntent().getStringExtra("postId");
        long authorId = getIntent().getLongExtra("postAuthorId", 0l);
        int position = getIntent().getIntExtra("postPos", 0);
        // Any Throwable during the lookup, such as a timeline position out of range, is swallowed
        // and leaves post null, so the activity then finishes.
        try {
            if (!TextHelper.isEmpty(postId)) {
                if (authorId == 0) {
                    post = app.getPostStream().getPostById(postId);
                } else {
                    post = app.getUserModel().getTimeline(authorId).get(position);
                }
            }
        } catch (Throwable th) {
        }
        if (post == null) {
            finish();
        }
        if (!isFinishing() && post != null) {
            app = (FBApplication) getApplication();
            // The fragment comes from the layout set above, so it exists once setContentView has
            // run.
            detailsFragment = (PostDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.post_details);
            detailsFragment.showPost(post);
            ActionBar bar = getSupportActionBar();
            ActionBarHelper.setLegacyBackground(this, bar);
            ActionBarHelper.resetActionBar(bar);
            ActionBarHelper.setTitle(this, bar, R.string.news);
            // The viewer opens at the first photo, and only when the caller asked for it, the
            // post has photos and the activity is not being recreated.
            if (savedInstanceState == null && post.photos != null && post.photos.size() > 0 && getIntent().getBooleanExtra("openPhotoViewer", false)) {
                startActivity(PhotoViewerActivity.createIntent(this, 0, (ArrayList) post.photos));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The like item appears when there is no post, or when the post can be liked and the user
        // has not liked it yet; share is always added.
        if (post == null || (post.canLike && !post.userLikes)) {
            menu.add(0, 2, Menu.NONE, getString(R.string.like)).setIcon(R.drawable.like).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        menu.add(0, 3, Menu.NONE, getString(R.string.share)).setIcon(R.drawable.ic_menu_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            // Home closes this screen instead of navigating up.
            case android.R.id.home:
                finish();
                break;
            case 2:
                onLikeClicked();
                break;
            case 3:
                onShareClicked();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }
}
