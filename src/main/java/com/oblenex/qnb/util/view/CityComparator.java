/*
 * Orders CityItem objects by sort letter, with "@" placed before every other group and "#" after
 * every other group. Any other pair is compared as ordinary strings.
 */
package com.oblenex.qnb.util.view;

import java.util.Comparator;

public class CityComparator implements Comparator<Object> {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareCities((CityItem) lhs, (CityItem) rhs);
    }

    public int compareCities(CityItem one, CityItem two) {
        String oneSort = one.getSortLetter();
        String twoSort = two.getSortLetter();
        // For example "@" against "B" gives -1, and "A" against "#" also gives -1.
        if (oneSort.equals(twoSort)) {
            return 0;
        } else if (oneSort.equals("@") || twoSort.equals("#")) {
            return -1;
        } else if (oneSort.equals("#") || twoSort.equals("@")) {
            return 1;
        } else {
            // For example "B" against "A" gives a positive result, so A sorts first.
            return oneSort.compareTo(twoSort);
        }
    }
}
