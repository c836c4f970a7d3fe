/*
 * Describes one segmentation request and can only be created through the nested Builder, because
 * the constructor is private. Any setter left uncalled keeps the builder's defaults. build copies
 * the builder's current values into a new object, and the builder stays usable afterwards.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of one segmentation request: the outline drawn around the object (image
 * coordinates), the requested result type, precision and segment type.
 */
public class SolutionExtraParameter {
    private final List<Point> pointList;

    private final int segmentResultType;

    private final SolutionSegmentPrecision segmentPrecision;

    private final SolutionSegmentType segmentType;

    private SolutionExtraParameter(Builder builder) {
        // The list is taken from the builder without another copy. Two objects built from one
        // builder, with no setPointList call in between, share the same list.
        this.pointList = builder.pointList;
        this.segmentResultType = builder.segmentResultType;
        this.segmentPrecision = builder.segmentPrecision;
        this.segmentType = builder.segmentType;
    }

    public List<Point> getPointList() {
        return pointList;
    }

    public int getSegmentResultType() {
        return segmentResultType;
    }

    public SolutionSegmentPrecision getSegmentPrecision() {
        return segmentPrecision;
    }

    public SolutionSegmentType getSegmentType() {
        return segmentType;
    }

    /**
     * builder of SolutionExtraParameter
     */
    public static class Builder {
        private List<Point> pointList = new ArrayList<>();

        /**
         * Defaults to 0 when setSegmentResultType is never called.
         */
        private int segmentResultType;

        private SolutionSegmentPrecision segmentPrecision = SolutionSegmentPrecision.HIGH_PRECISION;

        private SolutionSegmentType segmentType = SolutionSegmentType.SEGMENT_ANYTHING;

        public Builder setPointList(List<Point> pointList) {
            // Copies the given list, so later changes to the caller's list do not reach the built
            // parameter. A null list becomes an empty one.
            this.pointList = pointList == null ? new ArrayList<>() : new ArrayList<>(pointList);
            return this;
        }

        public Builder setSegmentResultType(int segmentResultType) {
            this.segmentResultType = segmentResultType;
            return this;
        }

        public Builder setSegmentPrecision(SolutionSegmentPrecision segmentPrecision) {
            // There is no null check here, so passing null replaces the HIGH_PRECISION default
            // with null.
            this.segmentPrecision = segmentPrecision;
            return this;
        }

        public Builder setSegmentType(SolutionSegmentType segmentType) {
            this.segmentType = segmentType;
            return this;
        }

        public SolutionExtraParameter build() {
            return new SolutionExtraParameter(this);
        }
    }
}
