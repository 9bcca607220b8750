/*
 * Plain stand-in of the face SDK's Java side (the SDK's native recognizer and its model file are not in
 * the project). The feature of a face is a small grey-level thumbnail of the pixels inside the face
 * box (found as FaceDetector finds it), with its mean taken off and scaled to unit length, so that the
 * similarity of two features is their correlation. Camera frames reach the SDK turned by quarter turns
 * and, from a front camera, mirrored: the similarity is the best one over those eight placements.
 * The same picture scores close to 1 with itself; unrelated pictures score far lower; no face scores 0.
 */
package com.jalralio.sdk;

public class FaceRecognizer {

    /** The thumbnail is GRID x GRID cells. */
    private static final int GRID = 16;

    public FaceRecognizer(JalralioModelSetting setting) {
        // the model file named in the setting is the native SDK's; the plain recognizer needs none
    }

    public int GetExtractFeatureSize() {
        return GRID * GRID;
    }

    /**
     * Fills feats with the feature of the face in the image; feats stays as it is when the image has
     * no face. The landmarks are not needed: the thumbnail covers the whole face box.
     */
    public void Extract(JalralioImageData image, JalralioPointF[] points, float[] feats) {
        JalralioRect face = FaceDetector.findFace(image);
        if (face == null) {
            return;
        }
        int[] grey = FaceDetector.greyLevels(image);
        int w = image.width;
        double[] cells = new double[GRID * GRID];
        double mean = 0;
        for (int row = 0; row < GRID; row++) {
            int y0 = face.y + row * face.height / GRID;
            int y1 = Math.max(y0 + 1, face.y + (row + 1) * face.height / GRID);
            for (int col = 0; col < GRID; col++) {
                int x0 = face.x + col * face.width / GRID;
                int x1 = Math.max(x0 + 1, face.x + (col + 1) * face.width / GRID);
                long sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += grey[y * w + x];
                    }
                }
                double value = (double) sum / ((y1 - y0) * (x1 - x0));
                cells[row * GRID + col] = value;
                mean += value;
            }
        }
        mean /= cells.length;
        double norm = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] -= mean;
            norm += cells[i] * cells[i];
        }
        norm = Math.sqrt(norm);
        if (norm == 0) {
            return;
        }
        for (int i = 0; i < cells.length; i++) {
            feats[i] = (float) (cells[i] / norm);
        }
    }

    public float CalculateSimilarity(float[] feats1, float[] feats2) {
        float best = 0;
        for (int placement = 0; placement < 8; placement++) {
            float dot = 0;
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    dot += feats1[row * GRID + col] * feats2[placed(placement, row, col)];
                }
            }
            best = Math.max(best, dot);
        }
        return best;
    }

    public void dispose() {
        // nothing native to free
    }

    /** Index of cell (row, col) after one of the 4 quarter turns, mirrored or not. */
    private static int placed(int placement, int row, int col) {
        int last = GRID - 1;
        int r = row;
        int c = col;
        for (int turn = 0; turn < placement % 4; turn++) {
            int t = r;
            r = c;
            c = last - t;
        }
        if (placement >= 4) {
            c = last - c;
        }
        return r * GRID + c;
    }
}
