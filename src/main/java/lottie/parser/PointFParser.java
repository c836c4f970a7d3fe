package lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public final class PointFParser implements ValueParser<PointF> {
  public static final PointFParser INSTANCE = new PointFParser();

  @Override
  public final PointF parse(JsonReader reader, float scale) throws IOException {
    // Arrays and objects both go to parsePoint. A bare number fills both coordinates, and any
    // other token throws.
    final JsonReader.Token token = reader.peek();
    if (token == JsonReader.Token.BEGIN_ARRAY) {
      return ValueParsers.parsePoint(reader, scale);
    }
    if (token == JsonReader.Token.BEGIN_OBJECT) {
      return ValueParsers.parsePoint(reader, scale);
    }
    if (token == JsonReader.Token.NUMBER) {
      // Both coordinates are multiplied by scale.
      PointF x = new PointF(((float) reader.nextDouble()) * scale, ((float) reader.nextDouble()) * scale);
      while (reader.hasNext()) {
        reader.skipValue();
      }
      return x;
    }
    throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
  }
}
