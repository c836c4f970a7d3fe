package lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;
import animatable.AnimatableIntegerValue;
import animatable.AnimatableFloatValue;
import animatable.AnimatableVectorValue;
import content.ShapeContent;

final class RectangleShapeParser {
  private static JsonReader.a_2 KEYS = JsonReader.a_2.a("nm", "p", "s", "r", "hd");

  /**
   * Absent keys leave position, size and corner radius null, and hidden false.
   */
  static ShapeContent parse(
      JsonReader reader, com.airbnb.lottie.c_2 composition) {
    String name = null;
    AnimatableVectorValue<PointF, PointF> position = null;
    AnimatableIntegerValue size = null;
    AnimatableFloatValue cornerRadius = null;
    boolean hidden = false;

    while (reader.l()) {
      switch (reader.u(KEYS)) {
        case 0:
          name = reader.q();
          break;
        case 1:
          position = SplitVectorParsers.parse(reader, composition);
          break;
        case 2:
          size = KeyframeParsers.parseInteger(reader, composition);
          break;
        case 3:
          // Only the corner radius passes true to parseFloat.
          cornerRadius = KeyframeParsers.parseFloat(reader, composition, true);
          break;
        case 4:
          hidden = reader.m();
          break;
        default:
          reader.w();
      }
    }

    // Arguments go in the order name, position, size, corner radius, hidden.
    return new ShapeContent(name, position, size, cornerRadius, hidden);
  }
}
