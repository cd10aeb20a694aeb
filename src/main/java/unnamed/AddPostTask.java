/*
 * Publishes a new post for a NewPostFragment on a background thread. onPreExecute checks
 * connectivity: when offline it shows a network toast and cancels, otherwise it disables the
 * fragment's input. doInBackground runs addPost, which publishes plain text when the image grid is
 * empty, or else uploads each grid attachment with the text as its caption. Both onPostExecute and
 * onCancelled re-enable input and dismiss the fragment's helper. On the post-execute path, a
 * result with no post id shows a network error toast, while a returned id clears the message
 * input.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;
import com.dormeto.atrium.ui.NewPostFragment;
import com.dormeto.atrium.ui.UploadMediaItemView;

import java.io.File;

public class AddPostTask extends AsyncTask<Void, Void, String> {
    final NewPostFragment fragment;
    private String tag = FBApplication.tagWithPrefix( "AddPostTask" );

    private String text;


    public AddPostTask( NewPostFragment fragment, String text ) {
        super();
        this.fragment = fragment;
        this.text = text;
    }


    /**
     * Returns the post id obtained, or null when any step throws; the Throwable is logged and not
     * rethrown, so every failure reaches onAddPostResult as a missing id.
     */
    protected String addPost( Void... args ) {
        try{
            Log.d( tag, "Adding new post..." );

        if ( NewPostFragment.getImageGrid(fragment).getChildCount() <= 0 ) {
            String postId = NewPostFragment.getApp( fragment ).publishFeedPost( text, null );
            // The news stream is refreshed only after a post id came back.
            if ( !TextHelper.isEmpty( postId ) ) {
                NewPostFragment.getApp( fragment ).refreshNewsStream( true );
            }

            return postId;

        } else {
            String postId = null;
            // Each non-null child is uploaded on its own with the same text, and postId is
            // overwritten on every pass, so the value returned is the id from the last upload.
            for ( int idx = 0; idx < NewPostFragment.getImageGrid(fragment).getChildCount(); idx++ ) {
                UploadMediaItemView itemView = ( UploadMediaItemView ) NewPostFragment.getImageGrid(fragment).getChildAt( idx );

                if ( itemView != null ) {
                    File attachment = itemView.getMediaItem().file;

                    // Files over 153600 bytes (150 * 1024) are decoded scaled toward 800x600 and
                    // saved back over the same file before upload; a file that does not decode as
                    // a bitmap is uploaded unchanged.
                    if ( attachment.length() > 150 * 1024 ) {
                        Bitmap tmpBitmap = BitmapHelper.decodeSampledFile( attachment, 800, 600 );

                        // it successfully loaded as a bitmap
                        if ( tmpBitmap != null ) {
                            BitmapHelper.saveBitmap(tmpBitmap, attachment );
                        }
                    }

                    postId = NewPostFragment.getApp( fragment ).uploadPhoto( attachment, text );
                }
            }
            return postId;
        }
        } catch( Throwable t ) {
            Log.e( tag, "Could not add post!", t );
        }

        return null;
    }


    /**
     * Runs on the UI thread with the result of addPost. The error toast is skipped when the
     * fragment is no longer attached to an activity, and the typed text is cleared only when an id
     * came back.
     */
    protected void onAddPostResult( String postId ) {
        NewPostFragment.setFragmentInputEnabled(fragment, true );
        NewPostFragment.getHelper( fragment ).dismiss();

        FragmentActivity activity = fragment.getActivity();

        if ( TextHelper.isEmpty( postId ) && activity != null ) {
            ToastHelper.show( activity, R.string.error_network );

        } else {
            NewPostFragment.getMessageInput(fragment).setText( "" );
        }
    }


    @Override
    protected String doInBackground( Void... params ) {
        return addPost( params );
    }


    @Override
    protected void onCancelled() {
        NewPostFragment.setFragmentInputEnabled(fragment, true );
        NewPostFragment.getHelper( fragment ).dismiss();
    }


    @Override
    protected void onPostExecute( String result ) {
        onAddPostResult( result );
    }


    @Override
    protected void onPreExecute() {
        if ( !NewPostFragment.getApp( fragment ).isConnected() ) {
            FragmentActivity activity = fragment.getActivity();

            if ( activity != null ) {
                ToastHelper.show( activity, R.string.error_network );
            }

            // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, which
            // re-enables input and dismisses the helper.
            cancel( true );

        } else {
            // Input stays disabled until onAddPostResult or onCancelled turns it back on.
            NewPostFragment.setFragmentInputEnabled(fragment, false );
        }
    }
}
