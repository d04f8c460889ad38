/*
 * Marker annotation for node-selection strategy strings, with source retention so nothing remains
 * at runtime.
 */
package com.quameza.romsdk.internal.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SelectNodeStrategy {
}
