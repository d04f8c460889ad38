package util.uuid

import java.io.Externalizable
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectOutput

/**
 * A proxy class that defines the way the Uuid objects
 * are serialized.
 *
 * The proxy object has the form of a `Externalizable` version of
 * the enclosing `Uuid` object.
 */
class UuidProxy(
	/** Most significant bits.  */
	private var mostSigBits: Long,

	/** Least significant bits.  */
	private var leastSigBits: Long
) : Externalizable
{
	// Externalizable needs a public no-argument constructor; readExternal then fills both fields.
	constructor():
		this(0L, 0L) { }

	/**
	 * A [readResolve] method invoked when the serialization
	 * runtime has read in a [UuidProxy] and determined that
	 * it should be replaced. This getter returns an UUID
	 * instance based on this object's most and sig.
	 *
	 * @return the UUID instance based on this object's most and sig
	 */
	private fun readResolve(): Any
	{
		// An all-zero pair resolves to the shared NIL instance rather than a new object.
		return if(mostSigBits == 0L && leastSigBits == 0L) Uuid.NIL
			else Uuid(mostSigBits, leastSigBits)
	}

	@Throws(IOException::class)
	override fun readExternal(`in`: ObjectInput)
	{
		// The read order must match writeExternal: the most significant half first, then the
		// least.
		mostSigBits = `in`.readLong()
		leastSigBits = `in`.readLong()
	}

	@Throws(IOException::class)
	override fun writeExternal(out: ObjectOutput)
	{
		out.writeLong(mostSigBits)
		out.writeLong(leastSigBits)
	}

	private companion object
	{
		// The serial version is fixed. Changing it makes streams written earlier unreadable.
		private const val serialVersionUID = 0L
	}
}
