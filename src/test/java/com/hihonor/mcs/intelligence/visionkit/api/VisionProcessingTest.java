package com.hihonor.mcs.intelligence.visionkit.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.composition.CropRules;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceData;
import com.hihonor.mcs.intelligence.visionkit.data.faceenhance.FaceEnhanceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The library's other calls against the engine stand-in: feature vectors,
 * composition and face quality.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisionProcessingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void featureVectorsMatchForTheSameImageOnly() throws Exception {
        EngineHost.install(app, null);
        Bitmap red = EngineHost.circle(160, 120, 80, 60, 40, 0xffd02020);
        Bitmap blue = EngineHost.circle(160, 120, 80, 60, 40, 0xff2040d0);
        float[][] vectors = EngineHost.onWorker(() -> {
            ImageFeatureExtractor extractor = ImageFeatureExtractor.getClient(app, 60, "test", new HashMap<>());
            try {
                return new float[][] {
                    extractor.imageFeatureExtract(VisionImage.fromBitmap(red)).getResult().getVector(),
                    extractor.imageFeatureExtract(VisionImage.fromBitmap(red.copy(Bitmap.Config.ARGB_8888, false)))
                        .getResult().getVector(),
                    extractor.imageFeatureExtract(VisionImage.fromBitmap(blue)).getResult().getVector()};
            } finally {
                extractor.close();
            }
        });
        assertArrayEquals(vectors[0], vectors[1], 0f);
        float dot = 0;
        for (int i = 0; i < vectors[0].length; i++) {
            dot += vectors[0][i] * vectors[2][i];
        }
        assertTrue("cosine " + dot, dot < 0.99f);
    }

    @Test
    public void composesACropOfTheAskedRatioInsideTheImageAroundTheSubject() throws Exception {
        EngineHost.install(app, null);
        Bitmap photo = EngineHost.circle(960, 1280, 700, 400, 120, 0xff2050d0);
        int[] crop = EngineHost.onWorker(() -> {
            ImageComposer composer = ImageComposer.getClient(app, 60, "test", new HashMap<>());
            try {
                return composer.generalCompose(VisionImage.fromBitmap(photo), 9, 16, CropRules.CROP_RULES_NORMAL, -1,
                        null).getResult().getCropRect();
            } finally {
                composer.close();
            }
        });
        Rect rect = new Rect(crop[0], crop[1], crop[2], crop[3]);
        assertTrue(rect.toShortString(), new Rect(0, 0, 960, 1280).contains(rect) && rect.contains(580, 280, 820, 520));
        assertEquals(9f / 16, (float) rect.width() / rect.height(), 0.01f);
    }

    @Test
    public void analysesTheQualityOfFacesGivenInAnUnmodifiableList() throws Exception {
        EngineHost.install(app, null);
        Bitmap face = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xff8090a0);
        Paint skin = new Paint();
        skin.setColor(0xffe0a080);
        new Canvas(face).drawOval(110, 55, 210, 185, skin);
        HashMap<Object, Object> config = new HashMap<>();
        config.put("face_enhance_config", new FaceEnhanceConfig(true, FaceEnhanceConfig.FEATURE_QUALITY_DETECT
                | FaceEnhanceConfig.FEATURE_ENHANCE));
        int[] result = EngineHost.onWorker(() -> {
            FaceEnhancer enhancer = FaceEnhancer.getClient(app, 60, "test", config);
            try {
                List<FaceData> faces = Collections.unmodifiableList(
                        enhancer.qualityAnalyze(VisionImage.fromBitmap(face), null).getResult().getFaceDataList());
                return new int[] {faces.size(), enhancer.qualityAnalyze(VisionImage.fromBitmap(face), faces, null)
                        .getResult().getEvaluationResultList().size()};
            } finally {
                enhancer.close();
            }
        });
        assertArrayEquals(new int[] {1, 1}, result);
    }
}
