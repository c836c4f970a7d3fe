package lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;

import java.io.IOException;

final class PolystarShapeParser {
  private static final JsonReader.Options KEYS =
      JsonReader.Options.of("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd");

  /**
   * Any key missing from the object leaves its field null, and hidden stays false.
   */
  static PolystarShape parse(
      JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
    String name = null;
    PolystarShape.Type type = null;
    AnimatableFloatValue points = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatableFloatValue rotation = null;
    AnimatableFloatValue outerRadius = null;
    AnimatableFloatValue innerRadius = null;
    AnimatableFloatValue outerRoundedness = null;
    AnimatableFloatValue innerRoundedness = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          type = PolystarShape.Type.forValue(reader.nextInt());
          break;
        case 2:
          points = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 3:
          position = SplitVectorParsers.parse(reader, composition);
          break;
        case 4:
          rotation = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 5:
          // Both radii pass true to parseFloat, while points, rotation and the roundedness values
          // pass false. Keep that split.
          outerRadius = AnimatableValueParser.parseFloat(reader, composition, true);
          break;
        case 6:
          outerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 7:
          innerRadius = AnimatableValueParser.parseFloat(reader, composition, true);
          break;
        case 8:
          innerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 9:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }

    // The constructor takes the inner values before the outer ones, the reverse of the key order.
    // Keep these arguments in step with the PolystarShape constructor.
    return new PolystarShape(name, type, points, position, rotation, innerRadius,
        outerRadius, innerRoundedness, outerRoundedness, hidden);
  }
}
