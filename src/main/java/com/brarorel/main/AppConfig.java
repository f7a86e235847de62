/*
 * Mutable static settings that DatingApplication copies into its LaunchConfig at startup, so
 * reassigning them after onCreate does not change that config. ENCODED_CONFIG becomes appSecret
 * and PLATFORMS becomes tags.
 */
package com.brarorel.main;

public class AppConfig {
	public static boolean DEBUG=false;
	public static String APP_NAME="brarorel";

    public static String CHANNEL="";
    public static String ENCODED_CONFIG="aHR0cHM6Ly9hcGk2LnF1YW5xaXV5dWUuY29t";
    public static String PAY_CHANNEL="google";
    public static String APP_KEY="YOUR_APP_KEY";
    public static String SHARE_TYPES="text,yf_match";
    public static int MAX_PHOTO_COUNT=3;
    public static int APP_LOGO = R.mipmap.app_logo;
    public static String[] PLATFORMS = {"com.app.facebook.Facebook"};

    public static boolean SHOW_SPLASH=true;
    public static String EXTRA_DATA="";
}
