/*
 * Plain stand-in of the face SDK's Java side (the SDK ships as a native library that is not in the
 * project): which model files a detector, landmarker or recognizer is built from, and on what device.
 */
package com.jalralio.sdk;

public class JalralioModelSetting {
    public int id;
    public String[] model;
    public JalralioDevice device;

    public JalralioModelSetting(int id, String[] model, JalralioDevice device) {
        this.id = id;
        this.model = model;
        this.device = device;
    }
}
