/*
 * Static factories that return system sans-serif typefaces in light, medium, regular and thin
 * weights, each in normal or bold style. The Context argument is never read, so any context works.
 * Each call asks Typeface.create for the family by name, and nothing is cached.
 */
package com.sydanex.ambrish.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The system's Roboto families; no font files are bundled.
 */
public class FontUtils {

    public static Typeface ROBOTO_LIGHT_NORMAL(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface ROBOTO_LIGHT_BOLD(Context context) {
        return Typeface.create("sans-serif-light", Typeface.BOLD);
    }

    public static Typeface ROBOTO_MEDIUM_NORMAL(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface ROBOTO_MEDIUM_BOLD(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.BOLD);
    }

    public static Typeface ROBOTO_REGULAR_NORMAL(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface ROBOTO_REGULAR_BOLD(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface ROBOTO_THIN_NORMAL(Context context) {
        return Typeface.create("sans-serif-thin", Typeface.NORMAL);
    }

    public static Typeface ROBOTO_THIN_BOLD(Context context) {
        return Typeface.create("sans-serif-thin", Typeface.BOLD);
    }
}
