package lottie.parser;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

final class MergePathsParser {
  private static final JsonReader.Options KEYS = JsonReader.Options.of("nm", "mm", "hd");

  /**
   * An absent "nm" leaves the name null, and an absent "hd" leaves hidden false.
   */
  static MergePaths parse(JsonReader reader) throws IOException {
    String name = null;
    boolean hidden = false;
    // Stays null when the object has no "mm" entry, because only that key sets a mode.
    MergePaths.MergePathsMode mode = null;
    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          int modeInt = reader.nextInt();
          // Values other than 2..5 fall back to MERGE.
          mode = MergePaths.MergePathsMode.MERGE;
          switch (modeInt) {
            case 2:
              mode = MergePaths.MergePathsMode.ADD;
              break;
            case 3:
              mode = MergePaths.MergePathsMode.SUBTRACT;
              break;
            case 4:
              mode = MergePaths.MergePathsMode.INTERSECT;
              break;
            case 5:
              mode = MergePaths.MergePathsMode.EXCLUDE_INTERSECTIONS;
          }
          break;
        case 2:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    return new MergePaths(name, mode, hidden);
  }
}
