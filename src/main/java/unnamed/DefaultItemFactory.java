/*
 * Turns a type code into a list item. For type 190 it returns a SpecialListItem whose first
 * argument is the type as text, "190". Any other type gives a DefaultListItem holding the type and
 * paging values.
 */
package unnamed;

public class DefaultItemFactory implements ItemFactory {

    protected DefaultItemFactory() {}

    @Override public ListItem createItem(Integer typeInt, Integer id, String list, String paging) {
        // type 190 gets the special item
        if (typeInt.intValue() == 190) {
            return new SpecialListItem(String.valueOf(typeInt), paging, typeInt, id);
        }
        return new DefaultListItem(typeInt, paging);
    }
}
