/*
 * Mutable holder for a raw list and a titled item type.
 */
package app.registry;

import java.util.ArrayList;

public final class ItemList {

    public ArrayList items;

    public static final class Item {

        public String title;
    }
}
