package lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.parser.moshi.JsonReader;
import animatable.AnimatableFloatValue;
import animatable.AnimatableVectorValue;

final class PolystarShapeParser {
  private static final JsonReader.a_2 KEYS =
      JsonReader.a_2.a("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd");

  /**
   * Any key missing from the object leaves its field null, and hidden stays false.
   */
  static PolystarShape parse(
      JsonReader reader, com.airbnb.lottie.c_2 composition) {
    String name = null;
    PolystarShape.Type type = null;
    AnimatableFloatValue points = null;
    AnimatableVectorValue<PointF, PointF> position = null;
    AnimatableFloatValue rotation = null;
    AnimatableFloatValue outerRadius = null;
    AnimatableFloatValue innerRadius = null;
    AnimatableFloatValue outerRoundedness = null;
    AnimatableFloatValue innerRoundedness = null;
    boolean hidden = false;

    while (reader.l()) {
      switch (reader.u(KEYS)) {
        case 0:
          name = reader.q();
          break;
        case 1:
          type = PolystarShape.Type.a(reader.o());
          break;
        case 2:
          points = KeyframeParsers.parseFloat(reader, composition, false);
          break;
        case 3:
          position = SplitVectorParsers.parse(reader, composition);
          break;
        case 4:
          rotation = KeyframeParsers.parseFloat(reader, composition, false);
          break;
        case 5:
          // Both radii pass true to parseFloat, while points, rotation and the roundedness values
          // pass false. Keep that split.
          outerRadius = KeyframeParsers.parseFloat(reader, composition, true);
          break;
        case 6:
          outerRoundedness = KeyframeParsers.parseFloat(reader, composition, false);
          break;
        case 7:
          innerRadius = KeyframeParsers.parseFloat(reader, composition, true);
          break;
        case 8:
          innerRoundedness = KeyframeParsers.parseFloat(reader, composition, false);
          break;
        case 9:
          hidden = reader.m();
          break;
        default:
          reader.v();
          reader.w();
      }
    }

    // The constructor takes the inner values before the outer ones, the reverse of the key order.
    // Keep these arguments in step with the PolystarShape constructor.
    return new PolystarShape(name, type, points, position, rotation, innerRadius,
        outerRadius, innerRoundedness, outerRoundedness, hidden);
  }
}
