/*
 * Callback that a like task runs after a like was added successfully.
 */
package unnamed;

public interface LikeListener {
    public void onLiked();
}
