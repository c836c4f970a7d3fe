package lottie.parser;

import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.ScaleXY;

import java.io.IOException;

public final class ScaleParser implements ValueParser<ScaleXY> {
  public static final ScaleParser INSTANCE = new ScaleParser();

  @Override
  public final ScaleXY parse(JsonReader reader, float scale) throws IOException {
    // The array wrapper is optional, and its close is consumed only when it was opened.
    boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }

    // Both values are percentages. With 50, 200 and scale 2, the result is 1.0 and 4.0.
    float sx = (float) reader.nextDouble();
    float sy = (float) reader.nextDouble();

    while (reader.hasNext()) {
      reader.skipValue();
    }

    if (isArray) {
      reader.endArray();
    }

    // Scale values are given in percent.
    return new ScaleXY(sx / 100f * scale, sy / 100f * scale);
  }
}
