package com.hihonor.mcs.intelligence.visionkit.data.infoextractionservice;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * Where a code's content leads: the route type and its target (a URI to view, or the plain text).
 */
public class RouteResult {
    public static final int ROUTE_TEXT = 0;

    public static final int ROUTE_WEB = 1;

    public static final int ROUTE_WIFI = 2;

    public static final int ROUTE_CONTACT = 3;

    public static final int ROUTE_PHONE = 4;

    public static final int ROUTE_SMS = 5;

    public static final int ROUTE_EMAIL = 6;

    public static final int ROUTE_GEO = 7;

    private int routeType;

    private String routeTarget = "";

    public int getRouteType() {
        return routeType;
    }

    public String getRouteTarget() {
        return routeTarget;
    }

    /**
     * Reads resultCode, bundle_key_route_type and bundle_key_route_target; 101 for no reply.
     */
    public VisionResult<RouteResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return new VisionResult<>(101, null);
        }
        int code = bundle.getInt("resultCode");
        if (code != 0) {
            return new VisionResult<>(code, null);
        }
        routeType = bundle.getInt("bundle_key_route_type");
        routeTarget = bundle.getString("bundle_key_route_target", "");
        return new VisionResult<>(0, this);
    }
}
