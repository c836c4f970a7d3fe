/*
 * Exposes ValueParsers.parsePoint as one shared, stateless ValueParser of PointF, so point fields
 * can be read through the generic parser type.
 */
package lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public final class PointParser implements ValueParser<PointF> {
  public static final PointParser INSTANCE = new PointParser();

  @Override
  public final PointF parse(JsonReader reader, float scale) throws IOException {
    // Delegates wholly to ValueParsers.parsePoint with the same scale.
    return ValueParsers.parsePoint(reader, scale);
  }
}
