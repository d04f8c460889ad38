/*
 * Decoder that is also a CompositeDecoder and exposes the current value as a non-null JsonElement.
 */
package app.serialization;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;

import kotlinx.serialization.json.JsonElement;

import org.jetbrains.annotations.NotNull;

public interface JsonSource extends Decoder, CompositeDecoder {

    @NotNull
    JsonElement getJsonElement();
}
