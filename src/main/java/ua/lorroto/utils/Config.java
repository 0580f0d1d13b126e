package ua.lorroto.utils;

import ua.lorroto.utils.dev.LogLevel;

/**
 * Build settings. The server addresses are settings: system properties override the defaults.
 */
public class Config {

    public static final LogLevel LOG_LEVEL = LogLevel.DEBUG;

    /**
     * The app's server, without a trailing slash; requests append "/" and their path.
     */
    public static String getServerUrl() {
        return System.getProperty("lorroto.server.url", "http://127.0.0.1:8080");
    }

    /**
     * The Google Maps web API base, with its trailing slash, as Retrofit needs.
     */
    public static String getGoogleUrl() {
        return System.getProperty("lorroto.google.url", "https://maps.googleapis.com/maps/api/");
    }

    /**
     * The key sent with Google Maps web API requests.
     */
    public static String getGoogleApiKey() {
        return System.getProperty("lorroto.google.key", "");
    }

    public static boolean isRelease() {
        return LOG_LEVEL == LogLevel.NOTHING;
    }
}
