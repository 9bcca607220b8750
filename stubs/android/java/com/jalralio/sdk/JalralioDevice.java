/*
 * Plain stand-in of the face SDK's Java side (the SDK ships as a native library that is not in the
 * project): the device the models run on. The plain Java detector and recognizer run on the CPU
 * whatever is chosen.
 */
package com.jalralio.sdk;

public enum JalralioDevice {
    JALRALIO_DEVICE_AUTO
}
