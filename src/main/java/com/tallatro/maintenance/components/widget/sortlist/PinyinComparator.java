/*
 * Sorts SortModel rows by the mapped letter first, then by the pinyin of their names.
 */
package com.tallatro.maintenance.components.widget.sortlist;

import java.util.Comparator;

/**
 * Orders brands by their letter: hot brands ("!") first, "#" last, then by name's pinyin.
 */
public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel o1, SortModel o2) {
        int byLetter = rank(o1.getSortLetters()).compareTo(rank(o2.getSortLetters()));
        if (byLetter != 0) {
            return byLetter;
        }
        CharacterParser parser = CharacterParser.getInstance();
        // Rows with the same letter fall back to String order of their pinyin spellings.
        return parser.getSpelling(o1.getName()).compareTo(parser.getSpelling(o2.getName()));
    }

    /**
     * In ASCII a space sorts before "A" and "~" after "Z", so the order becomes "!", then "A" to
     * "Z", then "#". Other letters pass through unchanged.
     */
    static String rank(String letter) {
        if ("!".equals(letter)) return " ";
        if ("#".equals(letter)) return "~";
        return letter;
    }
}
