/*
 * Holds one global boolean switch, which starts out false.
 */
package com.app.util;

public class Flags {
    public static boolean enabled = false;
}
