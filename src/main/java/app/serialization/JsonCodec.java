/*
 * Single interface joining the kotlinx Encoder and CompositeEncoder contracts, adding nothing.
 */
package app.serialization;

import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Encoder;

public interface JsonCodec extends Encoder, CompositeEncoder {
}
