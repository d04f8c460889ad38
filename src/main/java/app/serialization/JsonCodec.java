package app.serialization;

import app.encoding.StructureWriter;
import app.encoding.ValueWriter;

/**
 * Combines value and structure writing into one type.
 */
public interface JsonCodec extends ValueWriter, StructureWriter {
}
