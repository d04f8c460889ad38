/*
 * Runtime annotation holding alternate names; its empty target list means it can only appear
 * nested inside other annotations.
 */
package app.serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface NameAliases {

    String[] names();
}
