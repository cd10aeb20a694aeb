/*
 * Holds an ordered, lock-guarded list of items for a list adapter, tagged with a text prefix and
 * optionally chained to a parent buffer. A new buffer copies its parent's items only if that
 * parent was already marked loaded, so a buffer must be filled and then setLoaded(true) before
 * children are built from it. Items go to the front when prepend is set and to the end otherwise.
 * Adding with notify, removing and addAll call notifyDataSetChanged on the adapter when one was
 * given; clear does not.
 */
package unnamed;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemBuffer {

	private AtomicBoolean loaded = new AtomicBoolean( false );
	
	private String prefix;
	
	private boolean prepend;
	
	private BaseAdapter adapter;
	private ItemBuffer parent;
	
	private final List items;

	public ItemBuffer( String prefix, ItemBuffer parent, BaseAdapter adapter, boolean prepend ) {
		this.prefix = prefix;
		this.parent = parent;
		this.prepend = prepend;
		this.adapter = adapter;
		
		if ( parent != null && parent.isLoaded() ) {
			this.items = new ArrayList( parent.getItems() );
		} else {
			this.items = new ArrayList();
		}
	}

	private void notifyAdapter() {
		if ( adapter != null ) {
			adapter.notifyDataSetChanged();
		}
	}
	
    public Object getItem( int pos ) {
    	synchronized ( items ) {
            return items.get( pos );
		}
    }

	public ItemBuffer getParent() {
		return parent;
	}

	public void addItem( Object item, boolean notify ) {
		synchronized ( items ) {
			if ( prepend ) {
				items.add( 0, item );
			} else {
				items.add( item );
			}
		}
		

		if ( notify ) {
			notifyAdapter();
		}
	}

	public void setLoaded( boolean value ) {
		loaded.set( value );
	}

	/**
	 * Removes from the last given position backward, so earlier removals don't shift later indices
	 * when positions are ascending: removeAt(1, 3) removes index 3, then index 1.
	 */
	public void removeAt( int... positions ) {
		synchronized ( items ) {
			for ( int i = positions.length - 1; i >= 0; i-- ) {
				items.remove( positions[ i ] );
			}
		}
		
		notifyAdapter();
	}

	/**
	 * Adds each item without notifying, then notifies once. With prepend set the batch lands
	 * reversed: adding a, b puts b before a at the front.
	 */
	public void addAll( Object... items ) {
		for ( Object item : items ) {
			addItem( item, false );
		}
		
		notifyAdapter();
	}

	/**
	 * Case-insensitive prefix test: a prefix of "ab" matches "ABC". A null prefix or null query
	 * never matches.
	 */
	public boolean matchesPrefix( String query ) {
		return prefix != null && query != null && query.toLowerCase().startsWith( prefix.toLowerCase() );
	}

	/**
	 * Returns the live list rather than a copy; the other methods here synchronize on this same
	 * list object.
	 */
	public List getItems() {
		return items;
	}

	public boolean isLoaded() {
		return loaded.get();
	}

	public boolean hasParent() {
		return parent != null;
	}

	public void clear() {
		synchronized ( items ) {
			items.clear();
		}
	}

	public String getPrefix() {
		return prefix;
	}

	public int size() {
		synchronized ( items ) {
			return items.size();
		}
	}
}
