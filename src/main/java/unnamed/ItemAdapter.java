/*
 * Base list adapter whose rows come from an ItemBuffer source. A fair ReentrantLock guards most
 * reads and edits of the source, so callers on different threads see the buffer in one state.
 * setQuery replaces the source for a new filter prefix. It builds a child buffer when the current
 * source matches the query, steps back to the parent buffer when the parent's prefix equals the
 * query, and otherwise starts a fresh buffer. It then notifies observers. Subclasses build rows
 * with the inflater, avatar cache and listener, and a scroll listener sets scrollIdle.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ItemAdapter extends BaseAdapter implements ListAdapter {
    protected final LayoutInflater inflater;
    protected boolean scrollIdle = true;
    protected ItemBuffer source;
    protected final AvatarCache store;
    protected final AvatarListener avatarListener;
    /**
     * The fair lock hands itself to waiting threads in the order they asked.
     */
    protected Lock lock = new ReentrantLock(true);

    public ItemAdapter(Context context, AvatarCache store, AvatarListener avatarListener) {
        this.inflater = LayoutInflater.from(context);
        this.store = store;
        this.avatarListener = avatarListener;
    }

    public Object getSourceItem(int position) {
        Object value;
        lock.lock();
        try {
            if (source == null) {
                value = null;
            } else {
                value = source.getItem(position);
            }
        } finally {
            lock.unlock();
        }
        return value;
    }

    /**
     * Returning to the parent marks it loaded whatever the loaded argument is. A fresh or child
     * buffer takes the argument. Observers are notified after the lock is released.
     */
    protected void setQuery(String query, boolean loaded) {
        ItemBuffer newData = null;
        lock.lock();
        try {
            if (this.source != null) {
                if (source.matchesPrefix(query)) {
                    newData = new ItemBuffer(query, source, this, false);
                    newData.setLoaded(loaded);
                } else if (source.hasParent() && source.getParent().getPrefix().equalsIgnoreCase(query)) {
                    newData = source.getParent();
                    newData.setLoaded(true);
                }
            }
            if (newData == null) {
                newData = new ItemBuffer(query, null, this, false);
                newData.setLoaded(loaded);
            }
            source = newData;
        } finally {
            this.lock.unlock();
        }
        notifyDataSetChanged();
    }

    public void setSource(ItemBuffer source) {
        this.source = source;
    }

    public void setScrollIdle(boolean idle) {
        this.scrollIdle = idle;
    }

    /**
     * Requires a bound source, because a null source throws NullPointerException here.
     */
    public void removeAt(int... positions) {
        this.lock.lock();
        try {
            this.source.removeAt(positions);
        } finally {
            lock.unlock();
        }
    }

    public void addItems(Object... items) {
        lock.lock();
        try {
            if (source != null) {
                source.addAll(items);
            }
        } finally {
            lock.unlock();
        }
    }

    protected boolean isSourceLoaded() {
        boolean loaded;
        lock.lock();
        try {
            loaded = this.source != null && source.isLoaded();
        } finally {
            lock.unlock();
        }
        return loaded;
    }

    public boolean isBound() {
        lock.lock();
        try {
            return source != null;
        } finally {
            lock.unlock();
        }
    }

    public ItemBuffer getSource() {
        return source;
    }

    public String getQuery() {
        String query = null;
        lock.lock();
        try {
            if (source != null) {
                query = this.source.getPrefix();
            }
        } finally {
            lock.unlock();
        }
        return query;
    }

    /**
     * Like removeAt, this needs a bound source, or it throws NullPointerException.
     */
    public int getTotalCount() {
        lock.lock();
        try {
            return source.size();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Empties the buffer and then unbinds it. Afterward isBound is false, getQuery returns null
     * and getSourceItem returns null.
     */
    public void clear() {
        lock.lock();
        try {
            if (this.source != null) {
                this.source.clear();
                this.source = null;
            }
        } finally {
            lock.unlock();
        }
        notifyDataSetChanged();
    }
}
