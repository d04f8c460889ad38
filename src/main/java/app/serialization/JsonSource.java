package app.serialization;

import app.encoding.StructureReader;
import app.encoding.ValueReader;

import kotlinx.serialization.json.JsonElement;

import org.jetbrains.annotations.NotNull;

/**
 * Reader that also exposes the underlying JSON tree.
 */
public interface JsonSource extends ValueReader, StructureReader {

    @NotNull
    JsonElement getJsonElement();
}
