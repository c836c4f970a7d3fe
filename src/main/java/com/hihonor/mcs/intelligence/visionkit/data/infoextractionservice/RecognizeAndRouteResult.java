package com.hihonor.mcs.intelligence.visionkit.data.infoextractionservice;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * The code recognized in an image together with where its content leads.
 */
public class RecognizeAndRouteResult {
    private RecognizeResult recognizeResult;

    private RouteResult routeResult;

    public RecognizeResult getRecognizeResult() {
        return recognizeResult;
    }

    /**
     * null when no code was recognized
     */
    public RouteResult getRouteResult() {
        return routeResult;
    }

    /**
     * Reads the keys of RecognizeResult and, when a route came back, of RouteResult.
     */
    public VisionResult<RecognizeAndRouteResult> convertToVisionResult(Bundle bundle) {
        VisionResult<RecognizeResult> recognized = new RecognizeResult().convertToVisionResult(bundle);
        if (recognized.getResultCode() != 0) {
            return new VisionResult<>(recognized.getResultCode(), null);
        }
        recognizeResult = recognized.getResult();
        if (bundle.containsKey("bundle_key_route_type")) {
            routeResult = new RouteResult().convertToVisionResult(bundle).getResult();
        }
        return new VisionResult<>(0, this);
    }
}
