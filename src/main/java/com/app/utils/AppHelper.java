package com.app.utils;

/**
 * Held by the feed widget; it has no members of its own.
 */
public class AppHelper {
}
