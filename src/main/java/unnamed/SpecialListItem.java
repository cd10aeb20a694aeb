package unnamed;

/**
 * A list item that also keeps a name and an id.
 */
public class SpecialListItem extends ListItem {
    public final String name;
    public final Integer id;

    public SpecialListItem(String name, String paging, Integer type, Integer id) {
        super(type, paging);
        this.name = name;
        this.id = id;
    }
}
