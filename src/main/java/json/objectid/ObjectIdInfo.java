/*
 * Immutable settings for an object id: property name, generator type, scope, whether to always
 * write the id, and resolver type. DEFAULT uses no name, Object scope and no generator.
 */
package json.objectid;

import util.ClassUtil;
import annotation.ObjectIdGenerator;
import annotation.ObjectIdResolver;
import annotation.SimpleObjectIdResolver;
import json.PropertyName;

public final class ObjectIdInfo {

  public final PropertyName propertyName;
  public final Class<? extends ObjectIdGenerator<?>> generatorType;
  public final Class<?> scope;
  public final boolean alwaysAsId;
  public final Class<? extends ObjectIdResolver> resolverType;

  /**
   * Default info: no property name, {@link Object} scope, no generator, default resolver.
   */
  public static final ObjectIdInfo DEFAULT = new ObjectIdInfo(
      PropertyName.NO_NAME, Object.class, null, false, null);

  public ObjectIdInfo(PropertyName name, Class<?> scope,
      Class<? extends ObjectIdGenerator<?>> gen, boolean alwaysAsId, Class<? extends ObjectIdResolver> resolver) {
    propertyName = name;
    this.scope = scope;
    this.generatorType = gen;
    this.alwaysAsId = alwaysAsId;
    // A null resolver falls back to SimpleObjectIdResolver, so resolverType is never null.
    resolverType = (resolver == null) ? SimpleObjectIdResolver.class : resolver;
  }

  @Override
  public final String toString() {
    // Only name, scope, generator and alwaysAsId are printed; resolverType is left out.
    return "ObjectIdInfo: propName=" + propertyName + ", scope=" + ClassUtil.nameOf(scope)
        + ", generatorType=" + ClassUtil.nameOf(generatorType) + ", alwaysAsId=" + alwaysAsId;
  }

  /**
   * Always fails, because throwing null raises a NullPointerException. Usable instances come only
   * from the five-argument constructor.
   */
  public ObjectIdInfo() {
    throw null;
  }

}
