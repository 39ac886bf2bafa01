/*
 * Fixed table of attribute resource ids; the order of entries sets each attribute's index in
 * styled lookups.
 */
package unnamed;

public abstract class StyleableAttrs {
    public static final int[] STYLEABLE_ATTRS = {16842948,
            16842987,
            16842993,
            2130969189,
            2130969190,
            2130969191,
            2130969192,
            2130969193,
            2130969385,
            2130969751,
            2130969826,
            2130969837};
}
