/*
 * Orders Place objects by ascending score, breaking ties by case-insensitive name; the raw compare
 * casts both arguments to Place and delegates.
 */
package unnamed;

import java.util.Comparator;

class EntryComparator implements Comparator {

    public int compareEntries(Place place1, Place place2) {
        double distance1 = place1.score;
        double distance2 = place2.score;

        if (distance1 < distance2) return -1;
        // Equal scores fall back to names, so scores 2.0 and 2.0 with names "b" and "A" put "A"
        // first.
        if (distance1 == distance2) return place1.name
            .compareToIgnoreCase(place2.name);
        return 1;

    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareEntries((Place) object1, (Place) object2);
    }

}
