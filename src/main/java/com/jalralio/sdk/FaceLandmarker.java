/*
 * Java wrapper around a native face landmarker loaded from a JNI library. The constructor builds
 * the native side from a model setting, and dispose releases it.
 */
package com.jalralio.sdk;

public class FaceLandmarker {

    static {
        System.loadLibrary("JalralioFaceLandmarker600_java");
    }

	/**
	 * Field that the native side works through for this instance; it is 0 until construct runs.
	 */
	public long impl = 0;
	
	public FaceLandmarker(JalralioModelSetting setting)
	{
		construct(setting);
	}
	
	/**
	 * Releases the native side when the object is collected; destroy in the helper also calls
	 * dispose directly.
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();
		dispose();
	}
	
	private native void construct(JalralioModelSetting setting);
	public native void dispose();
	public native int number();
	/**
	 * Synchronized, so calls on one instance run one at a time. Callers size the points array; the
	 * helper passes 5 entries.
	 */
	public synchronized native void mark(JalralioImageData image, JalralioRect face, JalralioPointF points[]);
	public synchronized native void mark(JalralioImageData image, JalralioRect face, JalralioPointF points[], int mask[]);
}
