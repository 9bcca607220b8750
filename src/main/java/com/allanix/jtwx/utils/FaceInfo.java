/*
 * Mutable holder for one face-check result: detected rectangles, head and live bitmaps, a
 * similarity score, the live feature vector, a countdown and an OpenCV BGR Mat. Most fields are
 * package-private with a getter and setter, while matBgr is public with no accessor; countDown
 * starts null and sim starts at 0.0f.
 */
package com.allanix.jtwx.utils;

import android.graphics.Bitmap;

import com.jalralio.sdk.JalralioRect;

import org.opencv.core.Mat;

public class FaceInfo {
    JalralioRect []rects;
    Bitmap head;
    Bitmap live;
    /**
     * The score is a boxed Float, so after setSim(null) getSim returns null rather than 0.
     */
    Float sim=0.0f;
    float []liveFeats;
    Integer countDown;
    public Mat matBgr;

    public Bitmap getHead() {
        return head;
    }
    public void setHead(Bitmap head) {
        this.head = head;
    }
    public Bitmap getLive() {
        return live;
    }
    public void setLive(Bitmap live) {
        this.live = live;
    }
    public Float getSim() {
        return sim;
    }
    public void setSim(Float sim) {
        this.sim = sim;
    }
    public Integer getCountDown() {
        return countDown;
    }

    public void setCountDown(Integer countDown) {
        this.countDown = countDown;
    }
    /**
     * Returns the stored array itself, so changes made through it affect this object.
     */
    public float[] getLiveFeats() {
        return liveFeats;
    }
    public void setLiveFeats(float[] liveFeats) {
        this.liveFeats = liveFeats;
    }
    public JalralioRect[] getRects() {
        return rects;
    }
    public void setRects(JalralioRect[] rects) {
        this.rects = rects;
    }
}
