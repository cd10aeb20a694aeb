package unnamed;

/**
 * Called on an avatar worker thread after user.avatars has been set, possibly to null.
 */
public interface AvatarListener {

    void onAvatarLoaded(User user);
}
