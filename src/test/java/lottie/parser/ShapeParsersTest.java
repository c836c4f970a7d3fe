/*
 * Feeds small hand-written Lottie JSON documents to the shape and value parsers and checks the
 * model objects they return. Shape parsers get a reader already inside the object from object(),
 * plus a shared empty composition; value parsers get a reader at the value and a scale factor.
 */
package lottie.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.model.content.Repeater;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.ScaleXY;

import java.io.IOException;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeParsersTest {
    /**
     * One empty composition is shared by the parsers that take one; the assertions read only the
     * returned shapes.
     */
    private final LottieComposition composition = new LottieComposition();

    /** A reader inside the shape object, as the shape parsers are called. */
    private static JsonReader object(String json) throws IOException {
        JsonReader reader = JsonReader.of(new Buffer().writeUtf8(json));
        // The opening brace is consumed here because the shape parsers read the object's fields
        // directly.
        reader.beginObject();
        return reader;
    }

    private static float first(com.airbnb.lottie.model.animatable.AnimatableFloatValue value) {
        // A value with "a":0 is not animated and parses to a single keyframe, whose start value is
        // the number given.
        return (Float) value.getKeyframes().get(0).startValue;
    }

    @Test
    public void parsesShapes() throws IOException {
        RectangleShape rect = RectangleShapeParser.parse(object("{\"nm\":\"box\",\"p\":{\"a\":0,\"k\":[10,20]},"
                + "\"s\":{\"a\":0,\"k\":[100,50]},\"r\":{\"a\":0,\"k\":4},\"ty\":\"rc\"}"), composition);
        assertEquals("box", rect.getName());
        assertEquals(new PointF(10, 20), rect.getPosition().getKeyframes().get(0).startValue);
        assertEquals(new PointF(100, 50), rect.getSize().getKeyframes().get(0).startValue);
        assertEquals(4f, first(rect.getCornerRadius()), 0f);

        PolystarShape star = PolystarShapeParser.parse(object("{\"nm\":\"star\",\"sy\":1,\"pt\":{\"a\":0,\"k\":5},"
                + "\"p\":{\"x\":{\"a\":0,\"k\":3},\"y\":{\"a\":0,\"k\":4}},\"r\":{\"a\":0,\"k\":0},"
                + "\"or\":{\"a\":0,\"k\":40},\"os\":{\"a\":0,\"k\":0},\"ir\":{\"a\":0,\"k\":20},"
                + "\"is\":{\"a\":0,\"k\":0},\"hd\":true}"), composition);
        assertEquals(PolystarShape.Type.STAR, star.getType());
        assertEquals(5f, first(star.getPoints()), 0f);
        assertEquals(20f, first(star.getInnerRadius()), 0f);
        assertEquals(40f, first(star.getOuterRadius()), 0f);
        // Position given as separate x and y values is read through its animation, not through
        // keyframes.
        assertEquals(new PointF(3, 4), star.getPosition().createAnimation().getValue());
        assertTrue(star.isHidden());

        MergePaths merge = MergePathsParser.parse(object("{\"nm\":\"m\",\"mm\":4,\"x\":1}"));
        // "mm":4 selects INTERSECT, and the next line shows that an object without "mm" gives a
        // null mode.
        assertEquals(MergePaths.MergePathsMode.INTERSECT, merge.getMode());
        assertNull(MergePathsParser.parse(object("{\"nm\":\"m\"}")).getMode());

        Repeater repeater = RepeaterParser.parse(object("{\"nm\":\"rep\",\"c\":{\"a\":0,\"k\":3},"
                + "\"o\":{\"a\":0,\"k\":1},\"tr\":{\"p\":{\"a\":0,\"k\":[5,0]}}}"), composition);
        assertEquals(3f, first(repeater.getCopies()), 0f);
        assertEquals(1f, first(repeater.getOffset()), 0f);
        assertFalse(repeater.isHidden());
    }

    @Test
    public void parsesValues() throws IOException {
        // The second argument scales the point: [1,2] at 2 gives (2, 4).
        assertEquals(new PointF(2, 4), PointFParser.INSTANCE.parse(JsonReader.of(new Buffer().writeUtf8("[1,2]")), 2f));
        assertEquals(new PointF(1, 2),
                PointParser.INSTANCE.parse(JsonReader.of(new Buffer().writeUtf8("{\"x\":1,\"y\":2}")), 1f));
        // Scale values are percentages: 50 and 200 divided by 100 and multiplied by 2 give 1 and
        // 4; the third number is not checked.
        ScaleXY scale = ScaleParser.INSTANCE.parse(JsonReader.of(new Buffer().writeUtf8("[50,200,100]")), 2f);
        assertEquals(1f, scale.getScaleX(), 0f);
        assertEquals(4f, scale.getScaleY(), 0f);
    }
}
