package com.hihonor.globalwrite.annotation.view.handwriting;

import java.util.Arrays;

/**
 * class for calculating.
 */
public final class HistogramCounter {
    private float scaleUnit;
    private int[] bucketCounts = new int[100];
    /**
     * Room for 160000 distances. Larger indices all count in the last slot.
     */
    private int[] counts = new int[400 * 400];
    private float sampleScale;

    /**
     *  class construction function for initialize counts and bucketCounts.
     */
    public HistogramCounter() {
        Arrays.fill(counts, 0);
        Arrays.fill(bucketCounts, 0);
    }
    /**
     *  a function to insure the number less than arrays length and more than 0.
     *
     * @param ary bucketCounts or counts
     * @param k number to compare
     * @return the right number
     */
    private static int clampIndex(int[] ary, int k) {
        if (k >= ary.length) {
            k = ary.length - 1;
        }
        if (k < 0) {
            k = 0;
        }
        return k;
    }

    /**
     *  function to add number to ary.
     * @param distance distance
     */
    public void add(float distance) {
        // scaleUnit stays 0 until setScale is called, so distances are used raw until then.
        if (scaleUnit != 0) {
            distance = distance / scaleUnit;
        }

        // Adding just under 1 rounds up anything with a fraction: 2.3 goes to 3 while 2.0 stays 2.
        int distanceIndex = (int) (distance + (1.0 - 1e-10));
        // Each bucket spans 1600 units. Anything from 158400 up lands in bucket 99.
        int bucketIndex = (int) (distance / 1600);

        distanceIndex = clampIndex(counts, distanceIndex);
        bucketIndex = clampIndex(bucketCounts, bucketIndex);

        bucketCounts[bucketIndex]++;
        counts[distanceIndex]++;
    }
    /**
     *  a function to delete number to ary.
     *
     * @param distance distance
     */
    public void remove(float distance) {
        if (scaleUnit != 0) {
            distance = distance / scaleUnit;
        }
        int distanceIndex = (int) (distance + (1.0 - 1e-10));
        int bucketIndex =  (int) (distance / 1600);

        distanceIndex = clampIndex(counts, distanceIndex);
        bucketIndex = clampIndex(bucketCounts, bucketIndex);
        counts[distanceIndex]--;
        bucketCounts[bucketIndex]--;
        // Counts never go below zero, even when a distance is removed that was never added.
        if (counts[distanceIndex] < 0) {
            counts[distanceIndex] = 0;
        }

        if (bucketCounts[bucketIndex] < 0) {
            bucketCounts[bucketIndex] = 0;
        }
    }
    /**
     * reset ary to zero.
     */
    public void clear() {
        Arrays.fill(counts, 0);
        Arrays.fill(bucketCounts, 0);
    }

    /**
     * constructed unit when scale change.
     *
     *@param scale float
     */
    public void setScale(float scale) {
        // scaleUnit is scale / 1000. For example, scale 2 gives 0.002, so a distance of 1 counts
        // as 500.
        if (sampleScale != scale) {
            sampleScale = scale;
            scaleUnit = scale * 1.0f / 1000;
        }
    }
}
