package unnamed;

/**
 * Makes the list item for a type id.
 */
public interface ItemFactory {
    ListItem createItem(Integer typeInt, Integer id, String list, String paging);
}
