package lottie.parser;

import com.airbnb.lottie.parser.AnimatableTransformParser;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.content.Repeater;

import java.io.IOException;

final class RepeaterParser {
  private static JsonReader.Options KEYS = JsonReader.Options.of("nm", "c", "o", "tr", "hd");

  /**
   * Absent keys leave copies, offset and transform null, and hidden false.
   */
  static Repeater parse(
      JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
    String name = null;
    AnimatableFloatValue copies = null;
    AnimatableFloatValue offset = null;
    AnimatableTransform transform = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          copies = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 2:
          offset = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 3:
          // The whole "tr" entry goes to AnimatableTransformParser with the same composition.
          transform = AnimatableTransformParser.parse(reader, composition);
          break;
        case 4:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipValue();
      }
    }

    // Lottie's Repeater: "c" is the number of copies, "o" their offset, "tr" their transform.
    return new Repeater(name, copies, offset, transform, hidden);
  }
}
