/*
 * Holds the app id and the server base URL that ApiClient prefixes to every path.
 */
package com.cyderel.multiwindow.network;

/**
 * The app's server. The base URL can be pointed elsewhere with the system property
 * "multiwindow.api", for example at a server on this machine.
 */
public class ApiConfig {

    public static final String appId = "com.cyderel.multiwindow";

    public static String baseUrl() {
        // Read again on each call, so a property set at run time redirects every later request.
        return System.getProperty("multiwindow.api", "http://server.example/webix/");
    }
}
