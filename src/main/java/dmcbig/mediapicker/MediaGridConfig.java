/*
 * Shared grid settings for the picker: column count and item spacing.
 */
package dmcbig.mediapicker;

public class MediaGridConfig {
    public static int spanCount=3;
    public static int spacing= 4;
}
