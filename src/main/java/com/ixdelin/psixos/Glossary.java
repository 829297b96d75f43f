/*
 * Produces short random text snippets from fixed tables, using a Random the caller supplies. line
 * chooses between three kinds of output, and binary, stuck and name can also be called on their
 * own. All state is static and read-only, so each result depends only on the given Random.
 */
package com.ixdelin.psixos;

import java.util.Random;

/**
 * Словарь обрывков: двоичный код, слова без смысла, застывшие буквы.
 */
public final class Glossary {

    /** Готовые обрывки. */
    public static final String[] FRAGMENTS = {
            "beh ind me", "look away", "no no no", "not real", "help", "it sees", "i am here", "stop"
    };

    private static final String[] NAMES = {
            "Steve", "err.undefine", "aouw3yhg081", "Entity.err=01111", "who ami"
    };

    private static final String STUCK_LETTERS = "AIOEHXM";

    private Glossary() {}

    /** Одна короткая реплика. */
    public static String line(Random r) {
        float roll = r.nextFloat();
        // One float picks the kind: below 0.5 gives two or three random bytes, 0.5 to 0.8 gives a
        // fragment, and the rest gives a stuck letter.
        if (roll < 0.5f) return binary(r, 2 + r.nextInt(2));
        if (roll < 0.8f) return FRAGMENTS[r.nextInt(FRAGMENTS.length)];
        return stuck(r);
    }

    /** Двоичный код: группы байтов через пробел, например "01001011 11100001". */
    public static String binary(Random r, int groups) {
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < groups; g++) {
            if (g > 0) sb.append(' ');
            // Each group is exactly eight random bits, and a groups value of 0 returns an empty
            // string.
            for (int bit = 0; bit < 8; bit++) sb.append(r.nextBoolean() ? '1' : '0');
        }
        return sb.toString();
    }

    /** Застрявшая буква — «АААААА», «ММММ». */
    public static String stuck(Random r) {
        char letter = STUCK_LETTERS.charAt(r.nextInt(STUCK_LETTERS.length()));
        // The letter repeats 6 to 12 times, because nextInt(7) yields 0 through 6.
        return String.valueOf(letter).repeat(6 + r.nextInt(7));
    }

    public static String name(Random r) {
        return NAMES[r.nextInt(NAMES.length)];
    }
}
