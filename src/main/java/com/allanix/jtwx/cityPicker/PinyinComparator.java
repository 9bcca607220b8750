/*
 * Orders SortModel rows by section letter so that rows of one letter sit together. Equal letters
 * tie, "#" goes after every other letter, and the rest compare as strings, so "A" comes before
 * "B".
 */
package com.allanix.jtwx.cityPicker;

import java.util.Comparator;

/**
 * Orders rows by their section letter, with "#" after A-Z.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        if (o1.getSortLetters().equals("#")) {
            return 1;
        }
        if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
