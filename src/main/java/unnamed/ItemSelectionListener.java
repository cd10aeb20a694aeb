package unnamed;

/**
 * Receives the post picked from the news stream and the start and end of a stream refresh.
 */
public interface ItemSelectionListener {
    void onPostSelected(StreamPost post);

    void startRefreshAnimation();

    void stopRefreshAnimation();
}
