/*
 * Turns number strings into int, double or long values. Each method first trims the text and
 * removes thousands commas, then returns a default (0 unless one is given) when the text is empty
 * or cannot be read. It also hands out bounded random indexes from one shared Random.
 */
package net.sytador.common.utils;

import android.text.TextUtils;

import java.util.Random;

/**
 * Number parsing that gives a default instead of throwing.
 */
public class QMathUtils {

    private static final Random sRandom = new Random();

    private QMathUtils() {
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * Integer parsing is tried first. Text such as "1,234.9" fails that, so it is parsed as a
     * double, 1234.9, and the cast cuts it to 1234. Text beyond int range, such as "99999999999",
     * also falls through, and the narrowing cast clamps it to Integer.MAX_VALUE.
     */
    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return Integer.parseInt(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim().replace(",", ""));
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static double parseDouble(String value) {
        return parseDouble(value, 0.0);
    }

    public static double parseDouble(String value, double defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return Double.parseDouble(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Works in two steps like parseInt, but 0 is its only fallback: "12.7" yields 12, and "abc"
     * yields 0.
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) return 0L;
        try {
            return Long.parseLong(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim().replace(",", ""));
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    /** A random index in [0, bound); 0 when bound is not positive. */
    public static int getRandomInt(int bound) {
        // Random.nextInt throws for a bound of zero or less, so such bounds return 0 instead.
        return bound > 0 ? sRandom.nextInt(bound) : 0;
    }
}
