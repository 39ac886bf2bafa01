/*
 * Three levels; ordinal() gives DEFAULT 0, VERY_LOW 1, HIGHEST 2.
 */
package unnamed;

/**
 * Priority levels.
 */
public enum Priority {

    DEFAULT,

    VERY_LOW,

    HIGHEST,
}
