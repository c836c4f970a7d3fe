/*
 * Turns a scene XML resource into a flat map from ParamKey to attribute value. parse finds the
 * resource by name and walks its start tags once. The latest depth-2 tag is remembered as the
 * module, and each attribute of a depth-3 tag becomes one entry.
 */
package sceneparser;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the app's scene xml res/xml/&lt;sceneName&gt;.xml, laid out as
 * &lt;scene&gt;&lt;module&gt;&lt;element attribute="value"/&gt;&lt;/module&gt;&lt;/scene&gt;.
 */
public final class SceneXmlParser {
    private static final String VERSION = "0";

    private SceneXmlParser() {
    }

    /**
     * Returns every attribute value keyed by scene, version "0", module, element and attribute, or
     * null when the xml holds none or cannot be read. A missing scene throws
     * Resources.NotFoundException.
     */
    public static HashMap<ParamKey, String> parse(Context context, String sceneName) {
        Resources res = context.getResources();
        int xmlId = res.getIdentifier(sceneName, "xml", context.getPackageName());
        HashMap<ParamKey, String> params = new HashMap<>();
        try (XmlResourceParser parser = res.getXml(xmlId)) {
            String module = null;
            // Depth counts from 1 at the root scene tag, so depth 2 is a module and depth 3 an
            // element. Deeper tags and text events are ignored.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getDepth() == 2) {
                    module = parser.getName();
                } else if (parser.getDepth() == 3) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        ParamKey key = new ParamKey();
                        key.setSceneName(sceneName);
                        key.setVersion(VERSION);
                        key.setModule(module);
                        key.setElement(parser.getName());
                        key.setAttribute(parser.getAttributeName(i));
                        // Two elements with the same name and attribute in one module build equal
                        // keys. For example, two <pen color=".."/> tags under <toolbar> leave only
                        // the second color.
                        params.put(key, parser.getAttributeValue(i));
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return null;
        }
        // An empty map is reported as null, the same as a read failure.
        return params.isEmpty() ? null : params;
    }
}
