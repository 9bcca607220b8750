/*
 * Plain stand-in of the face SDK's Java side (the SDK ships as a native library that is not in the
 * project): an image handed to the SDK, as interleaved bytes (BGR when it has 3 channels).
 */
package com.jalralio.sdk;

public class JalralioImageData {
    public byte[] data;
    public int width;
    public int height;
    public int channels;

    public JalralioImageData(int width, int height, int channels) {
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.data = new byte[width * height * channels];
    }

    public JalralioImageData(int width, int height) {
        this(width, height, 1);
    }
}
