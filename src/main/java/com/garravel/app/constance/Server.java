/*
 * Fixed host and port pair, compiled into every class that reads it.
 */
package com.garravel.app.constance;

public class Server {
    public final static String IP = "192.168.1.102";
    public final static int PORT = 12006;
}
