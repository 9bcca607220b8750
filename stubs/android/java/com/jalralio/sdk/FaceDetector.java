/*
 * Plain stand-in of the face SDK's Java side (the SDK's native detector and its model file are not in
 * the project). It works on the pixels alone: the background is the median colour of the image's
 * border, and the face is the box around what differs from it. A blank or near-uniform image (a
 * camera that sees nothing) has no face.
 */
package com.jalralio.sdk;

public class FaceDetector {

    /** How far (0-255, in any channel) a pixel must be from the background colour to belong to the face. */
    private static final int FOREGROUND_DISTANCE = 24;
    /** Below this spread of grey levels an image counts as blank. */
    private static final double BLANK_DEVIATION = 6.0;

    public FaceDetector(JalralioModelSetting setting) {
        // the model file named in the setting is the native SDK's; the plain detector needs none
    }

    public JalralioRect[] Detect(JalralioImageData image) {
        JalralioRect face = findFace(image);
        if (face == null) {
            return new JalralioRect[0];
        }
        return new JalralioRect[]{face};
    }

    public void dispose() {
        // nothing native to free
    }

    /** The face box of an image, or null where there is none; FaceRecognizer finds the face the same way. */
    static JalralioRect findFace(JalralioImageData image) {
        int w = image.width;
        int h = image.height;
        int c = image.channels;
        if (w < 2 || h < 2 || c < 1 || image.data == null || image.data.length < w * h * c) {
            return null;
        }
        int[] grey = greyLevels(image);
        double mean = 0;
        for (int g : grey) {
            mean += g;
        }
        mean /= grey.length;
        double var = 0;
        for (int g : grey) {
            var += (g - mean) * (g - mean);
        }
        if (Math.sqrt(var / grey.length) < BLANK_DEVIATION) {
            return null;
        }

        int used = Math.min(c, 3);
        int[] background = new int[used];
        for (int k = 0; k < used; k++) {
            background[k] = borderMedian(image, k);
        }
        int[] rowCount = new int[h];
        int[] colCount = new int[w];
        byte[] data = image.data;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = (y * w + x) * c;
                for (int k = 0; k < used; k++) {
                    if (Math.abs((data[p + k] & 0xff) - background[k]) > FOREGROUND_DISTANCE) {
                        rowCount[y]++;
                        colCount[x]++;
                        break;
                    }
                }
            }
        }
        // a row or column takes part when more than a stray pixel or two of it differs
        int rowMin = Math.max(2, w / 50);
        int colMin = Math.max(2, h / 50);
        int top = -1, bottom = -1, left = -1, right = -1;
        for (int y = 0; y < h; y++) {
            if (rowCount[y] >= rowMin) {
                if (top < 0) top = y;
                bottom = y;
            }
        }
        for (int x = 0; x < w; x++) {
            if (colCount[x] >= colMin) {
                if (left < 0) left = x;
                right = x;
            }
        }
        if (top < 0 || left < 0) {
            return null;
        }
        int fw = right - left + 1;
        int fh = bottom - top + 1;
        if (fw * fh * 100 < w * h) {
            return null;
        }
        return new JalralioRect(left, top, fw, fh);
    }

    /** Grey level of every pixel; with 3 or more channels they are read as B, G, R. */
    static int[] greyLevels(JalralioImageData image) {
        int n = image.width * image.height;
        int c = image.channels;
        byte[] data = image.data;
        int[] grey = new int[n];
        for (int i = 0; i < n; i++) {
            int p = i * c;
            if (c >= 3) {
                int b = data[p] & 0xff;
                int g = data[p + 1] & 0xff;
                int r = data[p + 2] & 0xff;
                grey[i] = (r * 77 + g * 150 + b * 29) >> 8;
            } else {
                grey[i] = data[p] & 0xff;
            }
        }
        return grey;
    }

    private static int borderMedian(JalralioImageData image, int channel) {
        int w = image.width;
        int h = image.height;
        int c = image.channels;
        int[] histogram = new int[256];
        int count = 0;
        for (int x = 0; x < w; x++) {
            histogram[image.data[x * c + channel] & 0xff]++;
            histogram[image.data[((h - 1) * w + x) * c + channel] & 0xff]++;
            count += 2;
        }
        for (int y = 1; y < h - 1; y++) {
            histogram[image.data[(y * w) * c + channel] & 0xff]++;
            histogram[image.data[(y * w + w - 1) * c + channel] & 0xff]++;
            count += 2;
        }
        int half = count / 2;
        int seen = 0;
        for (int v = 0; v < 256; v++) {
            seen += histogram[v];
            if (seen > half) {
                return v;
            }
        }
        return 255;
    }
}
