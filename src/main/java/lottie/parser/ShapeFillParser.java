package lottie.parser;

import com.airbnb.lottie.parser.moshi.JsonReader;
import animatable.AnimatableFloatValue;
import animatable.AnimatableTransform;
import content.ShapeContent;

final class ShapeFillParser {
  private static JsonReader.a_2 KEYS = JsonReader.a_2.a("nm", "c", "o", "tr", "hd");

  /**
   * Absent keys leave color, opacity and transform null, and hidden false.
   */
  static ShapeContent parse(
      JsonReader reader, com.airbnb.lottie.c_2 composition) {
    String name = null;
    AnimatableFloatValue color = null;
    AnimatableFloatValue opacity = null;
    AnimatableTransform transform = null;
    boolean hidden = false;

    while (reader.l()) {
      switch (reader.u(KEYS)) {
        case 0:
          name = reader.q();
          break;
        case 1:
          color = KeyframeParsers.parseFloat(reader, composition, false);
          break;
        case 2:
          opacity = KeyframeParsers.parseFloat(reader, composition, false);
          break;
        case 3:
          // The whole "tr" entry goes to TransformParsers with the same composition.
          transform = TransformParsers.parse(reader, composition);
          break;
        case 4:
          hidden = reader.m();
          break;
        default:
          reader.w();
      }
    }

    // Built as the same ShapeContent type that rectangles produce, but with fill values.
    return new ShapeContent(name, color, opacity, transform, hidden);
  }
}
