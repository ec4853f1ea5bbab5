/*
 * Only ASCII letters and digits count: "abc12" (five chars) and "abc 123" both fail, and null
 * returns false.
 */
package com.caishi.astraealib.common;

/** A password is 6 to 16 letters or digits. */
public class Validator {
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }
}
