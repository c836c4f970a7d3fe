/*
 * Reads a Lottie position object into one animatable point, either as a combined path value or as
 * separately animated x and y values. The reader must stand at the object's start. The whole
 * object is consumed, including its closing brace, and keys other than "k", "x" and "y" are
 * skipped with their values.
 */
package lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.parser.AnimatablePathValueParser;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

final class SplitVectorParsers {
  private static final JsonReader.Options KEYS = JsonReader.Options.of("k", "x", "y");

  private SplitVectorParsers() {
  }

  /**
   * A position object: "k" holds the point or its keyframes, otherwise "x" and "y" are animated
   * apart.
   */
  static AnimatableValue<PointF, PointF> parse(JsonReader reader, LottieComposition composition)
      throws IOException {
    AnimatablePathValue path = null;
    AnimatableFloatValue x = null;
    AnimatableFloatValue y = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0:
          path = AnimatablePathValueParser.parse(reader, composition);
          break;
        case 1:
          x = AnimatableValueParser.parseFloat(reader, composition);
          break;
        case 2:
          y = AnimatableValueParser.parseFloat(reader, composition);
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    // A "k" entry wins even when "x" or "y" also came. With none of the three keys, both halves of
    // the split value are null.
    return path != null ? path : new AnimatableSplitDimensionPathValue(x, y);
  }
}
