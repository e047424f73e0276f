/*
 * Mutable shared size defaults; any reassignment is seen by every reader.
 */
package com.garravel.app.constance;

public class WidthAndHeight {
    public static int height = 800;
    public static int width = 480;
}
