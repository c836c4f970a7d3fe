package lottie.parser;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

final class MergePathsParser {
  private static final JsonReader.a_2 KEYS = JsonReader.a_2.a("nm", "mm", "hd");

  /**
   * An absent "nm" leaves the name null, and an absent "hd" leaves hidden false.
   */
  static MergePaths parse(JsonReader reader) {
    String name = null;
    boolean hidden = false;
    // Stays null when the object has no "mm" entry, because only that key sets a mode.
    MergePaths.MergePathsMode mode = null;
    while (reader.l()) {
      switch (reader.u(KEYS)) {
        case 0:
          name = reader.q();
          break;
        case 1:
          int modeInt = reader.o();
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
          hidden = reader.m();
          break;
        default:
          reader.v();
          reader.w();
      }
    }
    return new MergePaths(name, mode, hidden);
  }
}
