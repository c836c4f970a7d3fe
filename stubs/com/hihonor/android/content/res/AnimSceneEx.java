// Stand-in for the device framework's animation scene reader (not served by any registry): reads
// a scene's xml from the system's extension resource package, <module><element attribute=".."/>,
// and returns the value as type 0 String, 1 Integer, 2 Float, 3 Boolean or 4 Interpolator.
package com.hihonor.android.content.res;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.animation.AnimationUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class AnimSceneEx {
    private static final String SCENE_PACKAGE = "androidhnext";

    private AnimSceneEx() {
    }

    public static Object getParameter(Context context, String scene, String module, String element,
            String attribute, int type) {
        Context sceneContext;
        try {
            sceneContext = context.createPackageContext(SCENE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new Resources.NotFoundException(SCENE_PACKAGE);
        }
        Resources res = sceneContext.getResources();
        int xmlId = res.getIdentifier(scene, "xml", SCENE_PACKAGE);
        if (xmlId == 0) {
            throw new Resources.NotFoundException(scene);
        }
        try (XmlResourceParser parser = res.getXml(xmlId)) {
            boolean inModule = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && module.equals(parser.getName())) {
                    inModule = false;
                } else if (event == XmlPullParser.START_TAG && module.equals(parser.getName())) {
                    inModule = true;
                } else if (event == XmlPullParser.START_TAG && inModule && element.equals(parser.getName())
                        && parser.getAttributeValue(null, attribute) != null) {
                    return toType(sceneContext, parser, attribute, type);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new Resources.NotFoundException(scene + ": " + e.getMessage());
        }
        throw new Resources.NotFoundException(scene + "/" + module + "/" + element + "/" + attribute);
    }

    private static Object toType(Context context, XmlResourceParser parser, String attribute, int type) {
        Resources res = context.getResources();
        int resId = parser.getAttributeResourceValue(null, attribute, 0);
        String value = parser.getAttributeValue(null, attribute);
        switch (type) {
            case 0:
                return resId != 0 ? res.getString(resId) : value;
            case 1:
                return resId != 0 ? res.getInteger(resId) : Integer.decode(value);
            case 2:
                return resId != 0 ? res.getFloat(resId) : Float.parseFloat(value);
            case 3:
                return resId != 0 ? res.getBoolean(resId) : Boolean.parseBoolean(value);
            case 4:
                return AnimationUtils.loadInterpolator(context, resId);
            default:
                throw new IllegalArgumentException("type " + type);
        }
    }
}
