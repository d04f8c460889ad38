/*
 * Writes the map returned by a bean's any-getter property into JSON output. The constructor keeps
 * the given value serializer and, when that serializer is a MapSerializer, also keeps a typed view
 * of it. serializeAnyGetter reads the property value, writes nothing for null and rejects values
 * that are not Maps. Otherwise it writes the entries through serializeFields on the typed view, or
 * through the general serializer when there is no typed view.
 */
package serialization;

import core.JsonGenerator;

import json.SerializerProvider;
import json.Serializers;
import json.ValueSerializer;

import objectid.BeanProperty;

import std.MapSerializer;

import java.util.Map;

public final class AnyGetterWriter
{

    public final BeanProperty property;
    public final Serializers.Provider provider;

    public ValueSerializer<Object> valueSerializer;
    public MapSerializer typedSerializer;

    public AnyGetterWriter(Serializers.Provider provider, BeanProperty property,
                           ValueSerializer<?> valueSerializer)
    {
        this.property = property;
        this.provider = provider;

        this.valueSerializer = (ValueSerializer<Object>)valueSerializer;

        if (valueSerializer instanceof MapSerializer) {
            typedSerializer = (MapSerializer) valueSerializer;
        }
    }

    public final void serializeAnyGetter(Object bean, JsonGenerator gen, SerializerProvider prov)
    {
        Object value = property.getValue(bean);
        if (value == null) {
            return;
        }
        if (!(value instanceof Map<?,?>)) {
            prov.reportProblem("Value returned by 'any-getter' " + property.getName()
                    + "() not java.util.Map but " + value.getClass().getName());
            // Throwing null raises a NullPointerException, so serialization stops right after the
            // problem is reported.
            throw null;
        }
        if (typedSerializer != null) {
            typedSerializer.serializeFields((Map<?,?>) value, gen, prov);
        } else {
            valueSerializer.serialize(value, gen, prov);
        }
    }
}
