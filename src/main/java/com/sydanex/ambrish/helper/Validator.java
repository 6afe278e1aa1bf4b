package com.sydanex.ambrish.helper;

/**
 * Input checks used by the profile and password forms.
 */
public class Validator {

    /**
     * True when the text is not null and not blank after trimming.
     */
    public static boolean isValidName(String name) {
        return name != null && name.trim().length() > 0;
    }

    /**
     * At least 6 characters, with at least one letter, one digit and one special character.
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < 6) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        boolean special = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                special = true;
            }
        }
        return letter && digit && special;
    }

    /**
     * 10 to 13 digits, optionally starting with "+".
     */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("\\+?[0-9]{10,13}");
    }
}
