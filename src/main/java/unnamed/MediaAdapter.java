/*
 * Base list adapter for media thumbnails. Subclasses supply getView, while this class holds the
 * item list, thumbnail size, attachment callback and a placeholder drawable. Count and item
 * lookups lock the item list, and setItems replaces its contents in place under the same lock
 * before notifying. The active flag is something subclasses can read before queueing new loads.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import com.dormeto.atrium.FBApplication;
import com.dormeto.atrium.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MediaAdapter extends BaseAdapter {
    protected final List items = new ArrayList();

    protected AtomicBoolean active = new AtomicBoolean( true );

    protected final String tag;

    protected FBApplication app;
    protected Context context;
    protected int thumbSize;
    protected AttachmentCallback callback;
    protected Drawable placeholder;

    public MediaAdapter( String tag, FBApplication app, Context context, int thumbSize, AttachmentCallback callback ) {
        super();

        this.tag = FBApplication.tagWithPrefix( tag );
        this.app = app;

        this.context = context;

        this.thumbSize = thumbSize;
        this.callback = callback;

        // Loaded once per adapter and reused for every cell still lacking a thumbnail.
        placeholder = context.getResources().getDrawable( R.drawable.stream_photo_bg );
    }

    public List getItems() {
        return items;
    }

    public void setItems( List items ) {
        synchronized ( this.items ) {
            this.items.clear();
            this.items.addAll( items );
        }

        notifyDataSetChanged();
    }

    public void setActive( boolean value ) {
        active.set( value );
    }

    @Override
    public int getCount() {
        synchronized ( items ) {
            return items.size();
        }
    }

    @Override
    public Object getItem( int position ) {
        synchronized ( items ) {
            return items.get( position );
        }
    }

    @Override
    public long getItemId( int position ) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}
