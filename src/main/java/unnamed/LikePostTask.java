/*
 * Adds a like to a StreamPost in the background and reports the outcome. onPreExecute cancels with
 * a network toast when offline, and otherwise shows a like-posted toast. doInBackground logs an
 * analytics event and calls addLike with the post id, turning any exception into false. On
 * success, onPostExecute bumps the post's like count, sets userLikes and calls the listener; on
 * failure it shows a network error toast.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

public class LikePostTask extends AsyncTask<Void, Void, Boolean> {
	
	private static final String TAG = FBApplication.tagWithPrefix( "LikeTask");
	
	private FBApplication app;
	private Context context;
	private StreamPost post;
	private LikeListener listener;

	
	public LikePostTask( FBApplication app, Context context, StreamPost post, LikeListener listener) {
		
		this.app = app;
		this.context = context;
		this.post = post;
		this.listener = listener;
		
	}
	
	
    @Override
    protected Boolean doInBackground( Void... params ) {
        // Stays false when post is null, so a missing post is reported as a failed like.
        Boolean result = false;
        
        try {
        	
            if ( post != null ) {
                Analytics.logEvent( "Like" );
                result = app.addLike( post.postId );
            }
        } catch ( Throwable t ) {
            Log.e( TAG, "Failed to add like!", t );
        }
        
        return result;
    }


    /**
     * The post fields are updated even when context is null, but the listener call and the toast
     * both need a non-null context. A Throwable from the listener is logged so it does not escape
     * this UI-thread callback.
     */
    @Override
    protected void onPostExecute( Boolean result ) {
        if ( result ) {
            post.likeCount++;
            post.userLikes = true;
        }


        try {
        	
            if ( context == null ) {
                return;
            }

            if ( result ) {
            	
                if ( listener != null ) {
                    try {
                        listener.onLiked();
                    } catch ( Throwable t ) {
                        Log.e( TAG, "Failed to notify listener about like set!", t );
                    }
                }
                
            } else {
            	
                ToastHelper.show( context, R.string.error_network );
                
            }
            
        } catch ( Throwable t ) {
            Log.e( TAG, "Failed to notify listener about 'Add Like' result.", t );
        }
    }
    
    /**
     * Cancelling here makes AsyncTask skip onPostExecute, so the post is left unchanged when
     * offline.
     */
    @Override
    protected void onPreExecute() {
        try {
        	
            if ( !app.isConnected() ) {
            	
                if ( context != null ) {
                    ToastHelper.show( context, R.string.error_network );
                }
                
                cancel( true );
                
            } else if ( context != null ) {
            	
                ToastHelper.show( context, R.string.like_posted );
                
            }
        } catch ( Throwable t ) {
            Log.e( TAG, "Failed to notify listener about 'Add Like' task start!", t );
        }
    }
}
