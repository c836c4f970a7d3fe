package magiccolor;

/**
 * Constants of the preset ("magic") colors of the annotation toolbar.
 */
public final class MagicColorConstants {
    /**
     * Index of the first preset color.
     */
    public static final int BASE = 0;

    private MagicColorConstants() {
    }
}
