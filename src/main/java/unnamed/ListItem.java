package unnamed;

/**
 * A list entry of a given type, with the paging token it was loaded with.
 */
public class ListItem {
    public final Integer type;
    public final String paging;

    public ListItem(Integer type, String paging) {
        this.type = type;
        this.paging = paging;
    }
}
