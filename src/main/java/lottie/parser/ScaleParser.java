package lottie.parser;

import com.airbnb.lottie.parser.moshi.JsonReader;
import value.ScaleXY;

public final class ScaleParser implements ValueParser<ScaleXY> {
  public static final ScaleParser INSTANCE = new ScaleParser();

  @Override
  public final ScaleXY parse(JsonReader reader, float scale) {
    // The array wrapper is optional, and its close is consumed only when it was opened.
    boolean isArray = reader.s() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.g();
    }

    // Both values are percentages. With 50, 200 and scale 2, the result is 1.0 and 4.0.
    float sx = (float) reader.n();
    float sy = (float) reader.n();

    while (reader.l()) {
      reader.w();
    }

    if (isArray) {
      reader.i();
    }

    // Scale values are given in percent.
    return new ScaleXY(sx / 100f * scale, sy / 100f * scale);
  }
}
