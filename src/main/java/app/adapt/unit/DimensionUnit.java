/*
 * Units that a design size in AdaptConfig can be given in; NONE is the default there.
 */
package app.adapt.unit;

public enum DimensionUnit {
    NONE,
    PT,
    IN,
    MM
}
