package annotation;

/**
 * Marks a class that is kept by name: its instances are created and read by reflection or from
 * bundled configuration.
 */
public @interface ClassMarker {
}
