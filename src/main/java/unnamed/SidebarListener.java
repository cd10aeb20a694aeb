package unnamed;

/**
 * Told by the sidebar menu when an item was clicked or the menu was swiped away.
 */
public interface SidebarListener {
    void onSidebarItemClicked(int itemId);

    void onSidebarSwiped();
}
