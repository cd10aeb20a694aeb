/*
 * Runs on AttachmentLoader's thread pool. It dispatches on type to the matching loader method.
 * After a successful load it notifies its own callback first, then each extra callback that was
 * parked for the same id. Load failures are logged and not rethrown. The finally block removes the
 * id from the loader's pending set, so a later request for it is submitted again.
 */
package unnamed;

import android.util.Log;

import java.util.List;

class AttachmentTask implements Runnable {
    final AttachmentLoader loader;
    String id;
    AttachmentLoadType type;
    Object payload;
    AttachmentCallback callback;
    boolean notifyListeners;

    AttachmentTask(AttachmentLoader loader, AttachmentLoadType type, String id, Object payload, AttachmentCallback callback, boolean notifyListeners) {
        this.loader = loader;
        this.id = id;
        this.type = type;
        this.payload = payload;
        this.callback = callback;
        this.notifyListeners = notifyListeners;
    }

    @Override
    public void run() {
        try {
            boolean loaded = false;
            switch (type) {
                case PHOTO:
                    loaded = loader.loadPhoto(this);
                    break;
                case LINK:
                    loaded = loader.loadLinkThumbnail(this);
                    break;
                case YOUTUBE:
                    loaded = loader.loadYoutubeThumbnail(this);
                    break;
            }
            // Parked callbacks are only drained when the load succeeded and this task has its own
            // callback. Otherwise the list stays in callbacks for a later task with the same id.
            if (loaded && callback != null) {
                callback.onLoaded(id);
                // The list is removed under the same lock that prepareRequest appends under, so
                // each parked callback is either in the drained list or in a fresh list.
                synchronized (loader.callbacks) {
                    List list = (List) loader.callbacks.remove(id);
                    if (list != null) {
                        for (AttachmentCallback each : (List<AttachmentCallback>) list) {
                            // Each parked callback's exception is caught on its own, so one
                            // failing listener does not stop the rest.
                            try {
                                each.onLoaded(id);
                            } catch (Throwable e) {
                                Log.e(AttachmentLoader.TAG, "Failed to notify additional callback!");
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(AttachmentLoader.TAG, "Failed to load attachment:  " + id, e);
        } finally {
            try {
                loader.pending.remove(id);
            } catch (Throwable e) {
                Log.e(AttachmentLoader.TAG, "Failed to remove attachment from the queue!", e);
            }
        }
    }
}
