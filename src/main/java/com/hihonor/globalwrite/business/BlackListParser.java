package com.hihonor.globalwrite.business;

import android.content.Context;
import android.util.Xml;

import com.hihonor.globalwrite.GlobalWriteApplication;
import com.hihonor.globalwrite.business.bean.NodeInfoBean;
import com.hihonor.globalwrite.business.bean.NodeInfoChildBean;
import com.hihonor.globalwrite.business.bean.StepInfoBean;
import com.hihonor.globalwrite.business.bean.StepInfoChildBean;

import app.accessibility.GlobalWriteLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the black lists into their beans. Element names are the bean classes and attribute names
 * their fields (R.xml.configuration_write_black, R.xml.configuration_step):
 * NodeInfoBean(packageName, isTrustApp) holding NodeInfoChildBean(viewIdResourceName,
 * isTrustNode), and StepInfoBean(packageName, isTrustApp) holding StepInfoChildBean(
 * viewIdResourceName, className, isTrustNode, isTrustParent, isTrustClass, isTrustFocus). The root
 * element only holds the entries. An absent boolean is false. A list that fails to parse gives an
 * empty map.
 */
public final class BlackListParser {
    private static final String TAG = "BlackListParser";

    /**
     * The updated write black list, in the same schema, written into the app's files directory by
     * the configuration update.
     */
    static final String WRITE_BLACK_LIST_FILE = "configuration_write_black.xml";

    private BlackListParser() {
    }

    /**
     * Parses the write black list, keyed by package name.
     */
    public static Map<String, NodeInfoBean> parseWriteBlackList(XmlPullParser parser) {
        Map<String, NodeInfoBean> map = new HashMap<>();
        NodeInfoBean current = null;
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    if ("NodeInfoBean".equals(parser.getName())) {
                        current = new NodeInfoBean(parser.getAttributeValue(null, "packageName"));
                        current.setTrustApp(readBoolean(parser, "isTrustApp"));
                    } else if ("NodeInfoChildBean".equals(parser.getName()) && current != null) {
                        NodeInfoChildBean child = new NodeInfoChildBean();
                        child.setViewIdResourceName(parser.getAttributeValue(null, "viewIdResourceName"));
                        child.setTrustNode(readBoolean(parser, "isTrustNode"));
                        current.getNodeInfoChildBeans().add(child);
                    }
                } else if (type == XmlPullParser.END_TAG && "NodeInfoBean".equals(parser.getName())
                        && current != null) {
                    if (current.getPackageName() != null) {
                        map.put(current.getPackageName(), current);
                    }
                    current = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            GlobalWriteLog.errorTagged(TAG, "parseWriteBlackList failed:" + e.getClass());
            return new HashMap<>();
        }
        return map;
    }

    /**
     * Parses the step black list, keyed by package name; children keep their document order.
     */
    public static Map<String, StepInfoBean> parseStepBlackList(XmlPullParser parser) {
        Map<String, StepInfoBean> map = new HashMap<>();
        StepInfoBean current = null;
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    if ("StepInfoBean".equals(parser.getName())) {
                        current = new StepInfoBean(parser.getAttributeValue(null, "packageName"));
                        current.setTrustApp(readBoolean(parser, "isTrustApp"));
                    } else if ("StepInfoChildBean".equals(parser.getName()) && current != null) {
                        StepInfoChildBean child = new StepInfoChildBean();
                        child.setViewIdResourceName(parser.getAttributeValue(null, "viewIdResourceName"));
                        child.setClassName(parser.getAttributeValue(null, "className"));
                        child.setTrustNode(readBoolean(parser, "isTrustNode"));
                        child.setTrustParent(readBoolean(parser, "isTrustParent"));
                        child.setTrustClass(readBoolean(parser, "isTrustClass"));
                        child.setTrustFocus(readBoolean(parser, "isTrustFocus"));
                        current.getStepInfoChildBeans().add(child);
                    }
                } else if (type == XmlPullParser.END_TAG && "StepInfoBean".equals(parser.getName())
                        && current != null) {
                    if (current.getPackageName() != null) {
                        map.put(current.getPackageName(), current);
                    }
                    current = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            GlobalWriteLog.errorTagged(TAG, "parseStepBlackList failed:" + e.getClass());
            return new HashMap<>();
        }
        return map;
    }

    /**
     * Reads the updated write black list file. Without the file, or when it cannot be read, the
     * map is empty.
     */
    public static Map<String, NodeInfoBean> loadWriteBlackListFile() {
        Context context = GlobalWriteApplication.getInstance();
        if (context == null) {
            return new HashMap<>();
        }
        File file = new File(context.getFilesDir(), WRITE_BLACK_LIST_FILE);
        if (!file.isFile()) {
            GlobalWriteLog.debugTagged(TAG, "no updated black list file");
            return new HashMap<>();
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, StandardCharsets.UTF_8.name());
            return parseWriteBlackList(parser);
        } catch (XmlPullParserException | IOException e) {
            GlobalWriteLog.errorTagged(TAG, "loadWriteBlackListFile failed:" + e.getClass());
            return new HashMap<>();
        }
    }

    private static boolean readBoolean(XmlPullParser parser, String attribute) {
        return Boolean.parseBoolean(parser.getAttributeValue(null, attribute));
    }
}
