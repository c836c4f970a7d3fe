package lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.RectangleShape;

import java.io.IOException;

final class RectangleShapeParser {
  private static JsonReader.Options KEYS = JsonReader.Options.of("nm", "p", "s", "r", "hd");

  /**
   * Absent keys leave position, size and corner radius null, and hidden false.
   */
  static RectangleShape parse(
      JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
    String name = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatablePointValue size = null;
    AnimatableFloatValue cornerRadius = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          position = SplitVectorParsers.parse(reader, composition);
          break;
        case 2:
          size = KeyframeParsers.parsePoint(reader, composition);
          break;
        case 3:
          // Only the corner radius passes true to parseFloat.
          cornerRadius = AnimatableValueParser.parseFloat(reader, composition, true);
          break;
        case 4:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipValue();
      }
    }

    // Arguments go in the order name, position, size, corner radius, hidden.
    return new RectangleShape(name, position, size, cornerRadius, hidden);
  }
}
