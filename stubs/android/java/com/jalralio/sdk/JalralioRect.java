/*
 * Plain stand-in of the face SDK's Java side (the SDK ships as a native library that is not in the
 * project): a face rectangle in image pixels.
 */
package com.jalralio.sdk;

public class JalralioRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public JalralioRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
