/*
 * Callback interface that receives the attachment id once that attachment has loaded.
 */
package unnamed;

public interface AttachmentCallback {
    void onLoaded(String id);
}
