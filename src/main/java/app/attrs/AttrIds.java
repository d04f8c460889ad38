/*
 * Holds a single constant table of thirteen attribute resource ids, listed in the order shown.
 */
package app.attrs;

// Styleable attribute resource ids.
public final class AttrIds {
    public static final int attrIds[] = {
            16843071, 16843072, 2130903205, 2130903206,
            2130903207, 2130903209, 2130903210, 2130903211,
            2130903415, 2130903416, 2130903418, 2130903419,
            2130903421
    };
}
