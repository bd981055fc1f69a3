/*
 * Each check returns false on null instead of throwing, and String.matches must match the whole
 * text, so no anchors are needed.
 */
package com.tallatro.maintenance.utils;

import java.nio.charset.StandardCharsets;

/**
 * Text checks for the login and car forms.
 */
public class StringUtil {
    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.matches("1\\d{10}");
    }

    /**
     * A plate: province character, a letter, then five letters or digits.
     */
    public static boolean isCarBrand(String carNO) {
        // Letters must be uppercase, so 川a12345 fails while 川A12345 passes.
        return carNO != null && carNO.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5}");
    }

    public static String getStringForByte(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
