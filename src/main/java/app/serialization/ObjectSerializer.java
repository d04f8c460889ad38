/*
 * BaseSerializer subclass that passes a value serializer and a module straight to its parent.
 */
package app.serialization;

import app.modules.SerialModule;

public final class ObjectSerializer extends BaseSerializer {

    public ObjectSerializer(ValueSerializer serializer, SerialModule format) {
        super(serializer, format);
    }
}
