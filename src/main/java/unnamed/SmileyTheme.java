/*
 * One named set of emoticons. The set is kept in insertion order for listing, with a map from each
 * code and each alias to its Smiley. A key already in the map is overwritten by whichever smiley
 * is added later.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmileyTheme {
    private int id;
    private int nameResId;
    private List smileys;
    private Map smileysByCode;

    public SmileyTheme(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
        this.smileys = new ArrayList();
        this.smileysByCode = new HashMap();
    }

    public int getId() {
        return id;
    }

    public Smiley findSmiley(String code) {
        // An exact, case-sensitive map lookup; null means no smiley has that code or alias.
        return (Smiley) smileysByCode.get(code);
    }

    public void addSmiley(Smiley smiley) {
        smileys.add(smiley);
        smileysByCode.put(smiley.code, smiley);
        if (smiley.aliases != null) {
            for (String a : smiley.aliases) {
                smileysByCode.put(a, smiley);
            }
        }
    }

    public List getSmileys() {
        // The returned list is the theme's own list, so changes to it change the theme.
        return smileys;
    }
}
