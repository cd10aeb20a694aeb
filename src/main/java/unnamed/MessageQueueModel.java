/*
 * Buffers update payloads in a queue, applies them through the subclass hook handleUpdate, then
 * tells listeners the data changed. enqueueUpdate adds a payload and first offers it to a listener
 * through onQueuedUpdate; if no listener accepts, it drains the queue itself.
 * processPendingUpdates runs handleUpdate on each queued item in turn and logs any failure, so one
 * bad item does not stop the rest. It then clears the queue and calls notifyListenersChanged.
 * Callbacks for listeners that are Views are posted to the View instead of being called directly.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

abstract class MessageQueueModel<L extends DataListener> {
  protected final Queue pendingUpdates;
  protected final List<L> listeners;
  protected String logTag;

  MessageQueueModel(String tag) {
    logTag = "DORMETO/" + tag;
    pendingUpdates = new LinkedList();
    listeners = new ArrayList();
  }

  protected abstract void handleUpdate(Object update);

  private boolean notifyQueuedUpdateListeners() {
    synchronized (listeners) {
      boolean notified = false;
      for (DataListener listener : listeners) {
        try {
          if (listener instanceof View) {
            QueuedUpdateNotifier update = new QueuedUpdateNotifier(this, listener);
            ((View) listener).post(update);
          } else listener.onQueuedUpdate();
          notified = true;
          // The loop stops at the first listener that accepts, so the other listeners get no
          // queued-update callback for this payload.
          break;
        } catch (Throwable e) {
          Log.e(logTag, "Failed to notify listener about queued data update!", e);
        }
      }
      return notified;
    }
  }

  public void processPendingUpdates() {
    // Process all incoming updates
    synchronized (pendingUpdates) {
      if (pendingUpdates.size() == 0) return;
      for (Object update : pendingUpdates) {
        try {
          handleUpdate(update);
        } catch (Throwable e) {
          Log.e(logTag, "Failed to process update event: " + update, e);
        }
      }

      pendingUpdates.clear();
    }

    // Notify listeners about the change in state
    notifyListenersChanged();
  }

  public void enqueueUpdate(Object updatePayload) {
    // Schedule the event to be managed
    synchronized (pendingUpdates) {
      pendingUpdates.add(updatePayload);
    }

    // Notify listeners that a new queued update has been added
    if (!notifyQueuedUpdateListeners()) {
      // With no listener to defer to, the update is applied right away on the caller's thread.
      processPendingUpdates();
    }
  }

  public void addListener(L listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener)) listeners.add(listener);
    }
  }

  protected void notifyListenersChanged() {
    synchronized (listeners) {
      for (DataListener listener : listeners) {
        try {
          if (listener instanceof View) {
            ModelChangeNotifier update = new ModelChangeNotifier(this, listener);
            ((View) listener).post(update);
          } else listener.onDataChanged();
        } catch (Throwable e) {
          Log.e(logTag, "Failed to notify listener about data changes!", e);
        }
      }
    }
  }

  public void removeListener(L listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }
}
