package unnamed;

/**
 * Receives the post picked from the news stream and the start and end of a stream refresh.
 */
public interface ItemSelectionListener {
    void onPostSelected(Post2 post);

    void refreshChats();

    void refreshStreams();
}
