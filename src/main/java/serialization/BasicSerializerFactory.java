/*
 * Supplies serializers for common JDK types and resolves serializers from annotations and bean
 * metadata. A static block fills two tables keyed by class name: one holds shared serializer
 * instances and the other holds serializer classes. findSerializerByLookup chooses a serializer in
 * stages: an annotation first, then a key serializer by raw class, then an as-key or identity
 * property, then enum handling. findPropertyTyping builds a property writer from the identity
 * property, drawing on findSerializerFromAnnotation and findTypeSerializer. useStaticTyping and
 * findInclusionWithContent combine annotation settings with config defaults.
 */
package serialization;

import annotation.Inclusion;

import binding.TypeInfo;

import cfg.ConfigBase;
import cfg.ConfigContext;

import common.SerializerFactory;

import java.io.File;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import json.AnnotationIntrospector;
import json.JavaType;
import json.JsonSerializable;
import json.MapperFeature;
import json.SerializationConfig;
import json.SerializerProvider;
import json.ValueSerializer;

import jsontype.NamedType;
import jsontype.TypeResolverBuilder;
import jsontype.TypeSerializer;

import app.network.DeviceNetworkHelper;

import objectid.AnnotatedClass;
import objectid.BeanDescription;
import objectid.BeanProperty;
import objectid.BeanPropertyBuilder;

import std.AtomicBooleanSerializer;
import std.AtomicIntegerSerializer;
import std.AtomicLongSerializer;
import std.BeanPropertyWriter;
import std.BooleanSerializer;
import std.ByteSerializer;
import std.CalendarSerializer;
import std.ClassSerializer;
import std.DateSerializer;
import std.DoubleSerializer;
import std.FileSerializer;
import std.FloatSerializer;
import std.IntegerSerializer;
import std.JsonSerializableSerializer;
import std.KeySerializers;
import std.LongSerializer;
import std.NumberSerializer;
import std.ShortSerializer;
import std.StdJdkSerializer;
import std.StdSerializer;
import std.StringSerializer;
import std.ToStringSerializer;
import std.TypeWrappedSerializer;
import std.UUIDSerializer;
import std.VoidSerializer;

import subtype.SubtypeCollector;

import util.ClassUtil;
import util.Converter;
import util.EnumValues;
import util.TokenBuffer;

public abstract class BasicSerializerFactory extends SerializerFactory
        implements java.io.Serializable
{
    /**
     * Maps a class name to a shared serializer instance. Wrappers and primitives are registered
     * separately, so "java.lang.Integer" and "int" each map to their own IntegerSerializer.
     */
    public final static HashMap<String, ValueSerializer<?>> serializers;
    /**
     * Maps a class name to a serializer class, for types registered by class rather than by
     * instance, such as AtomicLong, File, Class and TokenBuffer.
     */
    public final static HashMap<String, Class<? extends ValueSerializer<?>>> serializerClasses;

    static {
        // Both tables are built in locals and assigned to the static finals only at the end of the
        // block.
        HashMap<String, Class<? extends ValueSerializer<?>>> classMap = new HashMap<>();
        HashMap<String, ValueSerializer<?>> map = new HashMap<>();
        // First, general Object types:
        map.put(String.class.getName(), new StringSerializer(String.class));

        // One ToStringSerializer instance is shared by StringBuffer, StringBuilder and both
        // character forms.
        ValueSerializer<?> ts = ToStringSerializer.INSTANCE;
        map.put(StringBuffer.class.getName(), ts);

        map.put(StringBuilder.class.getName(), ts);
        // Then, primitives (and/or their wrappers)
        map.put(Character.class.getName(), ts);
        // Character.TYPE.getName() is "char", so the primitive and boxed names are distinct keys
        // pointing to the same serializer.
        map.put(Character.TYPE.getName(), ts);
        map.put(Integer.class.getName(), new IntegerSerializer(Integer.class));
        map.put(Integer.TYPE.getName(), new IntegerSerializer(Integer.TYPE));
        map.put(Long.class.getName(), new LongSerializer(Long.class));
        map.put(Long.TYPE.getName(), new LongSerializer(Long.TYPE));
        map.put(Byte.class.getName(), ByteSerializer.INSTANCE);
        map.put(Byte.TYPE.getName(), ByteSerializer.INSTANCE);
        map.put(Short.class.getName(), ShortSerializer.INSTANCE);
        map.put(Short.TYPE.getName(), ShortSerializer.INSTANCE);
        map.put(Double.class.getName(), new DoubleSerializer(Double.class));
        map.put(Double.TYPE.getName(), new DoubleSerializer(Double.TYPE));
        map.put(Float.class.getName(), FloatSerializer.INSTANCE);
        map.put(Float.TYPE.getName(), FloatSerializer.INSTANCE);

        // Boolean types are simple too:
        map.put(Boolean.TYPE.getName(),
                new BooleanSerializer(true));
        // The primitive and boxed Boolean entries get serializers constructed with different
        // flags: true for boolean and false for Boolean.
        map.put(Boolean.class.getName(),
                new BooleanSerializer(false));
        // then the flippin' irregulars
        map.put(BigInteger.class.getName(), new NumberSerializer(BigInteger.class));
        map.put(BigDecimal.class.getName(), new NumberSerializer(BigDecimal.class));

        // Calendar and Date:
        map.put(Calendar.class.getName(), CalendarSerializer.INSTANCE);
        map.put(Date.class.getName(), DateSerializer.INSTANCE);

        // And then other one-offs:
        HashMap<Class<?>, Object> types = new HashMap<>();

        types.put(URL.class, new ToStringSerializer(0, URL.class));
        types.put(URI.class, new ToStringSerializer(0, URI.class));
        types.put(Currency.class, new ToStringSerializer(0, Currency.class));
        types.put(UUID.class, new UUIDSerializer(null));
        types.put(Pattern.class, new ToStringSerializer(0, Pattern.class));
        types.put(Locale.class, new ToStringSerializer(0, Locale.class));
        types.put(AtomicBoolean.class, AtomicBooleanSerializer.class);
        types.put(AtomicInteger.class, AtomicIntegerSerializer.class);
        types.put(AtomicLong.class, AtomicLongSerializer.class);

        types.put(File.class, FileSerializer.class);

        types.put(Class.class, ClassSerializer.class);

        Class<?> cls = Void.class;
        types.put(cls, VoidSerializer.INSTANCE);
        // Void.class is named "java.lang.Void" and Void.TYPE is named "void", so both keys reach
        // VoidSerializer.
        types.put(Void.TYPE, VoidSerializer.INSTANCE);

        // Instances go to the serializer map, classes to the class map
        for (Map.Entry<Class<?>, Object> en : types.entrySet()) {
            Object value = en.getValue();
            // Any value that is not a ValueSerializer instance is stored as a class through an
            // unchecked cast. For that reason, types may hold only serializer instances or
            // serializer classes.
            if (value instanceof ValueSerializer<?>) {
                map.put(en.getKey().getName(), (ValueSerializer<?>)value);
            } else {
                classMap.put(en.getKey().getName(), (Class<ValueSerializer<?>>) value);
            }
        }
        // TokenBuffer is registered in the class map directly, outside the loop over types.
        classMap.put(TokenBuffer.class.getName(), StdJdkSerializer.class);
        serializers = map;
        serializerClasses = classMap;
    }

    /**
     * Builds a type serializer for javaType when the annotations name a type resolver for its
     * class, passing along the resolved subtypes. It returns null when no resolver is found.
     */
    public final TypeSerializer findTypeSerializer(SerializationConfig config, JavaType javaType) {
        BeanDescription bean = config.introspectClass(javaType.rawClass);
        AnnotationIntrospector ai = config.getAnnotationIntrospector();
        AnnotatedClass bt = bean.classInfo;
        TypeResolverBuilder builder = ai.findTypeResolver(javaType, config, bt);
        ArrayList subtypes;
        if (builder == null) {
            // getClass() is called only for its effect: it throws NullPointerException if
            // subtypeResolver is null.
            config.subtypeResolver.getClass();
            subtypes = null;
            builder = null;
        } else {
            // The same null check is applied to mixIns before subtypes are collected.
            config.mixIns.getClass();
            AnnotationIntrospector introspector = config.getAnnotationIntrospector();
            HashMap collected = new HashMap<>();
            // Collection starts from the annotated class itself as a NamedType with a null name
            // and gathers results into collected. Only the values of that map are passed on to the
            // builder.
            SubtypeCollector.collectAndResolveSubtypesByClass(bt, new NamedType(bt.rawClass, null),
                    config, introspector, collected);
            subtypes = new ArrayList<>(collected.values());
        }

        // builder is null only on the branch without a resolver, which is why the subtype list is
        // left null there.
        if (builder == null) {
            return null;
        }
        return builder.buildTypeSerializer(config, javaType, subtypes);
    }

    /**
     * Starts from the configured default inclusion and, when the bean has an introspector,
     * overlays the class-level property inclusion read from its annotations. contentType and
     * configType only feed the checks below; they never change the result.
     */
    public static Inclusion.Value findInclusionWithContent(SerializerProvider prov,
            BeanDescription bean, JavaType contentType, Class<?> configType)
    {
        ConfigBase config = prov.config;
        Inclusion.Value defaults = config.overrides.defaultInclusion;
        AnnotationIntrospector introspector = bean.introspector;
        Inclusion.Value inclusion = introspector != null
                ? defaults.withOverrides(introspector.findPropertyInclusion(bean.classInfo))
                : defaults;
        // Throws if either override is missing.
        config.getConfigOverride(configType).getClass();
        config.getConfigOverride(contentType.rawClass).getClass();
        return inclusion;
    }

    /**
     * Asks the annotation introspector for a serializer definition on a and returns null when
     * there is none. Otherwise it builds that serializer and, if a converter definition is also
     * found, wraps the two together.
     */
    public static ValueSerializer findSerializerFromAnnotation(SerializerProvider prov,
            DeviceNetworkHelper a)
    {
        ConfigContext config = prov.config;

        Object serDef = config.getAnnotationIntrospector().findSerializerDef(a);
        if (serDef == null) {
            return null;
        }
        ValueSerializer<Object> ser = prov.serializerInstance(a, serDef);
        Object convDef = config.getAnnotationIntrospector().findConverterDef(a);
        Converter conv = null;
        if (convDef != null) {
            conv = prov.converterInstance(convDef);
        }
        // Without a converter the serializer instance is returned unchanged. With one, it is
        // combined with the converter and the converter's input type in a TypeWrappedSerializer.
        if (conv == null) {
            return ser;
        }
        prov.ensureInitialized();
        JavaType delegateType = conv.getInputType();
        return new TypeWrappedSerializer(conv, delegateType, ser);
    }

    /**
     * Helper method used to check whether annotations or the config
     * ask for static typing
     */
    public static boolean useStaticTyping(SerializationConfig config, BeanDescription introspector)
    {
        // Annotations can force static typing
       TypeInfo.Typing t = config.getAnnotationIntrospector().findSerializationTyping(introspector.classInfo);
        // An explicit STATIC returns true, and any other explicit value returns false, without
        // consulting config. Null or DEFAULT_TYPING defers to USE_STATIC_TYPING.
        if (t != null && t != TypeInfo.Typing.DEFAULT_TYPING) {
            return (t == TypeInfo.Typing.STATIC);
        }
        // Otherwise it is up to settings in config object:
        return config.isEnabled(MapperFeature.USE_STATIC_TYPING);
    }

    /**
     * Finds a serializer for propertyType in stages: a serializer named by the class annotations,
     * then a key serializer chosen by raw class, then a property writer for an as-key or identity
     * property, then an enum or default typed key serializer. The first stage that yields a
     * serializer wins, and the property stage calls this method recursively for the property's
     * type.
     */
    public final ValueSerializer findSerializerByLookup(SerializerProvider serializerProvider, JavaType propertyType)
    {
        SerializationConfig config = serializerProvider.config;
        BeanDescription bean = config.findSerializer(propertyType);
        AnnotationIntrospector introspector = serializerProvider.config.getAnnotationIntrospector();
        AnnotatedClass ac = bean.classInfo;
        Object serDef = introspector.findSerializer(ac);
        ValueSerializer serializer;
        // If serializerInstance returns null, the lookup falls through to the later stages just as
        // it does when no annotation is present.
        if (serDef != null) {
            serializer = serializerProvider.serializerInstance(ac, serDef);
        } else {
            serializer = null;
        }
        if (serializer == null) {
            KeySerializers.StringKeySerializer stringKeySerializer = KeySerializers.STRING;
            Class raw = propertyType.rawClass;
            StdSerializer keySerializer;
            // A null or Object raw class carries no specific type to match on, so a dynamic key
            // serializer is used instead.
            if (raw != null && raw != Object.class) {
                if (raw == String.class) {
                    keySerializer = KeySerializers.STRING;
                } else {
                    Class keyClass;
                    // Primitives are boxed first, so int and Integer follow one path. For example,
                    // int becomes Integer and gets type code 5.
                    if (raw.isPrimitive()) {
                        keyClass = ClassUtil.wrapperType(raw);
                    } else {
                        keyClass = raw;
                    }
                    // Typed key serializers are picked by a type code
                    if (keyClass == Integer.class) {
                        keySerializer = new KeySerializers.TypedKeySerializer(5, keyClass);
                    } else if (keyClass == Long.class) {
                        keySerializer = new KeySerializers.TypedKeySerializer(6, keyClass);
                    } else if (!keyClass.isPrimitive() && !Number.class.isAssignableFrom(keyClass)) {
                        if (keyClass == Class.class) {
                            keySerializer = new KeySerializers.TypedKeySerializer(3, keyClass);
                        } else if (Date.class.isAssignableFrom(keyClass)) {
                            keySerializer = new KeySerializers.TypedKeySerializer(1, keyClass);
                        } else if (Calendar.class.isAssignableFrom(keyClass)) {
                            keySerializer = new KeySerializers.TypedKeySerializer(2, keyClass);
                        } else if (keyClass == UUID.class) {
                            keySerializer = new KeySerializers.TypedKeySerializer(8, keyClass);
                        } else if (keyClass == byte[].class) {
                            keySerializer = new KeySerializers.TypedKeySerializer(7, keyClass);
                        } else {
                            keySerializer = null;
                        }
                    } else {
                        // Remaining Number subclasses, such as Short or BigDecimal, get type code
                        // 8, the same code used for UUID and for the final fallback.
                        keySerializer = new KeySerializers.TypedKeySerializer(8, keyClass);
                    }
                }
            } else {
                keySerializer = new KeySerializers.DynamicKeySerializer();
            }
            if (keySerializer == null) {
                BeanPropertyBuilder builder = bean.propertyBuilder;
                BeanProperty property;
                if (builder != null) {
                    // The builder is resolved on demand, so its as-key list reflects resolution
                    // before it is read.
                    if (!builder.resolved) {
                        builder.resolve();
                    }

                    LinkedList<BeanProperty> asKeyProperties = builder.asKeyProperties;
                    if (asKeyProperties != null) {
                        // More than one as-key property is a conflict. It is reported with the
                        // first two entries, and then throwing null raises a NullPointerException.
                        if (asKeyProperties.size() > 1) {
                            builder.reportConflict("Multiple 'as-key' properties defined (%s vs %s)",
                                    builder.asKeyProperties.get(0),
                                    builder.asKeyProperties.get(1));
                            throw null;
                        }
                        property = builder.asKeyProperties.get(0);
                    } else {
                        property = null;
                    }
                } else {
                    property = null;
                }
                if (property == null) {
                    // Without an as-key property, the bean's identity property is the next
                    // candidate.
                    property = bean.getIdentityProperty();
                }

                if (property != null) {
                    // The property's own type goes through this same method, so the key is written
                    // with whatever serializer that type resolves to.
                    ValueSerializer objectIdSerializer = findSerializerByLookup(serializerProvider, property.getType());
                    // Access to the property member is adjusted only when
                    // CAN_OVERRIDE_ACCESS_MODIFIERS is enabled.
                    if (config.isEnabled(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS)) {
                        ClassUtil.checkAndFixAccess(property.getMember(), config.isEnabled(MapperFeature.OVERRIDE_PUBLIC_ACCESS_MODIFIERS));
                    }
                    serializer = new BeanPropertyWriter(property, null, objectIdSerializer);
                } else {
                    if (raw != null) {
                        // The raw Enum class itself names no concrete constants, so it gets a
                        // dynamic key serializer.
                        if (raw == Enum.class) {
                            return new KeySerializers.DynamicKeySerializer();
                        }
                        Annotation[] members = ClassUtil.NO_ANNOTATIONS;
                        // A concrete enum key type, such as a Color enum with RED and GREEN, ends
                        // up here. It matches no earlier branch because it is not primitive, not a
                        // Number, and not Class, Date, Calendar, UUID or byte[]. It also has no
                        // as-key or identity property, so it gets an EnumKeySerializer built from
                        // the constant names.
                        if (Enum.class.isAssignableFrom(raw)) {
                            EnumValues values = EnumValues.constructFromName(config, raw);
                            return new KeySerializers.EnumKeySerializer(raw, values);
                        }
                    }
                    // Any other type with no matching key serializer, property or enum gets the
                    // generic typed key serializer with code 8.
                    serializer = new KeySerializers.TypedKeySerializer(8, raw);
                }
            } else {
                serializer = keySerializer;
            }
        }
        return serializer;
    }

    /**
     * Serializer for JsonSerializable types, or one built from the
     * bean's identity property; null if there is neither.
     */
    public final StdSerializer findPropertyTyping(SerializerProvider provider, JavaType PropertyType, BeanDescription bean)
    {
        // JsonSerializable types take priority over identity properties and all share the single
        // INSTANCE serializer.
        if (JsonSerializable.class.isAssignableFrom(PropertyType.rawClass)) {
            return JsonSerializableSerializer.INSTANCE;
        }
        BeanProperty property = bean.getIdentityProperty();
        if (property != null) {
            SerializerProvider p = provider;
            SerializationConfig config = p.config;
            if (config.isEnabled(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS)) {
                ClassUtil.checkAndFixAccess(property.getMember(), config.isEnabled(MapperFeature.OVERRIDE_PUBLIC_ACCESS_MODIFIERS));
            }
            JavaType t = property.getType();
            // A serializer declared by annotation wins; otherwise whatever value serializer is
            // attached to the property's type is used.
            ValueSerializer<Object> annotatedSer = findSerializerFromAnnotation(p,property);
            ValueSerializer<Object> valueSer = annotatedSer == null ? (ValueSerializer<Object>)t.valueSerializer:annotatedSer;
            TypeSerializer typeSer = (TypeSerializer)t.typeSerializer;
            // A type serializer already attached to the type is likewise preferred.
            // findTypeSerializer is called only when none is attached, and it returns null if no
            // type resolver is annotated.
            if (typeSer == null) {
                typeSer = findTypeSerializer(config, t);
            }
            return new BeanPropertyWriter(property, typeSer, valueSer);
        }
        return null;
    }

    public BasicSerializerFactory() {
        super(0);
    }
}
