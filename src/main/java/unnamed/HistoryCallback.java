/*
 * Reports how one chat-history request ended: onComplete after loading, or onError with the
 * failure.
 */
package unnamed;

public interface HistoryCallback {
    void onError(Throwable t);

    void onComplete();
}
