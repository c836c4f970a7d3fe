// Stand-in for the vision engine app (not served by any registry): what its manifest declares, as the
// PackageInfo a host installs in the package manager.
package com.hihonor.visionengine;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

/**
 * Package com.hihonor.visionengine with its plugin splits, one "<engine>.version" meta data
 * entry per engine the service serves plus the engines' data (read by VisionEngineProvider and
 * SensitiveHandler), and the exported VisionEngineService. VisionEngineProvider is not listed: a
 * host registers it for the authorities com.hihonor.visionengine and
 * com.hihonor.vision.utils.CheckResourceProvider.
 */
public final class VisionEngineManifest {
    /**
     * the engine app's package
     */
    public static final String PACKAGE_NAME = "com.hihonor.visionengine";

    private static final String VERSION_NAME = "1.0.0";

    private static final String[] PLUGINS = {"segment", "composition", "text_layout", "code", "doc_scan", "face",
        "curation", "feature", "image_edit", "image_score", "object", "social", "sensitive"};

    /**
     * model versions of the feature engines, a preset model and the sensitive word list
     */
    private static final String[][] ENGINE_DATA = {
        {"image_feature_extract_engine.model_versions", "102001001"},
        {"text_feature_extract_engine.model_versions", "102001001"},
        {"clip_label_detect_engine.model_versions", "102001002"},
        {"face_fraud_engine.preset_model.DFD", "1.0.0.100|main|1.0.0"},
        {"sensitive_detect_engine.words", "password,passcode,pin,secret"}};

    private VisionEngineManifest() {
    }

    public static PackageInfo packageInfo() {
        Bundle metaData = new Bundle();
        for (String engine : VisionEngineService.ENGINES.keySet()) {
            metaData.putString(engine + ".version", VERSION_NAME);
        }
        for (String[] entry : ENGINE_DATA) {
            metaData.putString(entry[0], entry[1]);
        }
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = PACKAGE_NAME;
        application.metaData = metaData;
        application.splitNames = PLUGINS.clone();
        application.enabled = true;

        ServiceInfo service = new ServiceInfo();
        service.packageName = PACKAGE_NAME;
        service.name = VisionEngineService.class.getName();
        service.exported = true;
        service.enabled = true;
        service.applicationInfo = application;

        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE_NAME;
        packageInfo.versionName = VERSION_NAME;
        packageInfo.applicationInfo = application;
        packageInfo.services = new ServiceInfo[] {service};
        return packageInfo;
    }
}
