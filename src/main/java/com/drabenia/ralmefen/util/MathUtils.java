package com.drabenia.ralmefen.util;

public class MathUtils {

    /**
     * The value, held within min and max.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
