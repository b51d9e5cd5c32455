/*
 * Holds the address of the privacy policy page that the web screen loads.
 */
package com.cyderel.multiwindow.util;

public class Constants {

    public static final String PRIVACY_POLICY_URL = "http://server.example/webix/privacy_policy.html";
}
