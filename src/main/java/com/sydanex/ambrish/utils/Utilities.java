package com.sydanex.ambrish.utils;

/**
 * Conversions between a player's position and a 0-100 progress value.
 */
public class Utilities {

    /**
     * Percent (0..100) of the track played; 0 when the total is 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        long percentage = currentDuration * 100 / totalDuration;
        if (percentage < 0) {
            return 0;
        }
        if (percentage > 100) {
            return 100;
        }
        return (int) percentage;
    }

    /**
     * Converts a 0..100 progress value back to milliseconds of the track.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
