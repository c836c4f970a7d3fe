package lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

final class ValueParsers {
  private ValueParsers() {
  }

  /**
   * A point written as [x, y], {"x": .., "y": ..} or two bare numbers, multiplied by scale.
   */
  static PointF parsePoint(JsonReader reader, float scale) throws IOException {
    return com.airbnb.lottie.parser.PointFParser.INSTANCE.parse(reader, scale);
  }
}
