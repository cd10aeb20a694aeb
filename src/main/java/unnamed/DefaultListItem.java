/*
 * A plain ListItem with no added fields or behaviour, built from a type id and a paging token.
 */
package unnamed;

public class DefaultListItem extends ListItem {
    public DefaultListItem(Integer type, String paging) {
        super(type, paging);
    }
}
