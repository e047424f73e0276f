/*
 * Holds the endpoint strings and version text as compile-time constants, so callers compile their
 * values in.
 */
package com.garravel.app.constance;

public class Instance {
    public final static String url = "http://203.0.113.10:8800/webbus/api/index";
    public final static String version = "1.00";

    public final static String yueyuefang = "https://login.example:8008/SVR/api/Login";
}
