/*
 * Reads a point-valued animatable from one JSON object with the streaming reader. Only the "k"
 * entry is kept, and it is handed to AnimatablePathValueParser, whose keyframes are wrapped in an
 * AnimatablePointValue.
 */
package lottie.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.parser.AnimatablePathValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

final class KeyframeParsers {
  private static final JsonReader.Options KEYS = JsonReader.Options.of("k");

  private KeyframeParsers() {
  }

  /**
   * A point value object whose "k" holds the point or its keyframes.
   */
  static AnimatablePointValue parsePoint(JsonReader reader, LottieComposition composition)
      throws IOException {
    AnimatablePointValue point = null;
    reader.beginObject();
    while (reader.hasNext()) {
      if (reader.selectName(KEYS) == 0) {
        point = new AnimatablePointValue(AnimatablePathValueParser.parse(reader, composition).getKeyframes());
      } else {
        reader.skipName();
        reader.skipValue();
      }
    }
    reader.endObject();
    // The result is null when the object has no "k" entry. When "k" appears more than once, only
    // the last one is kept.
    return point;
  }
}
