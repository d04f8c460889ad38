/*
 * Returns one of several measurement values chosen by an integer tag, and the companion keeps a
 * shared instance for each tag from 3 to 10. The companion also holds helpers that do not depend
 * on the tag. These are argument checks that throw IllegalArgumentException with the bad value in
 * the message, a routine that drains a channel into a flow collector, a byte escaper, a parcelable
 * describer and a compare-and-set retry loop. None of these helpers reads the two mutable
 * companion fields, so they can be called in any order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.config

import app.measurement.ValueProvider
import app.shared.SharedState
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
import com.google.android.gms.internal.measurement.O5
import com.google.android.gms.internal.measurement.P5_2
import com.google.android.gms.internal.measurement.X5_2
import com.google.android.gms.internal.measurement.j5_2
import com.google.android.gms.internal.play_billing.Z2_2
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ThrowingCollector

/**
 * Supplies the measurement value selected by [internalTag]; the companion also holds
 * argument checks and small shared helpers.
 */
public class ConfigValueProvider(
    @JvmField public val internalTag: Int,
) : ValueProvider {

    /**
     * Tags 3 to 9 each read from one of two holders. Tag 10 and any other value, negatives
     * included, are not rejected but go to the last branch.
     */
    override fun get(): Any? = when (internalTag) {
        3 -> X5_2.e.get().g()
        4 -> j5_2.e.get().f0()
        5 -> j5_2.e.get().O()
        6 -> j5_2.e.get().l0()
        // This is the only branch that narrows its result, converting it with toInt before it is
        // returned as Any?.
        7 -> j5_2.e.get().p().toInt()
        8 -> j5_2.e.get().c()
        9 -> X5_2.e.get().f()
        else -> (O5.e.d.d as P5_2).a()
    }

    public fun isSupported(): Boolean {
        throw NullPointerException()
    }

    public companion object {

        @JvmField
        public var defaultProvider: ConfigValueProvider? = null

        @JvmField
        public var sharedState: SharedState? = null

        /**
         * Shared instances, one per tag from 3 to 10. TAG_TEN is served by the else branch of get.
         */
        @JvmField
        public val TAG_THREE: ConfigValueProvider = ConfigValueProvider(3)

        @JvmField
        public val TAG_FOUR: ConfigValueProvider = ConfigValueProvider(4)

        @JvmField
        public val TAG_FIVE: ConfigValueProvider = ConfigValueProvider(5)

        @JvmField
        public val TAG_SIX: ConfigValueProvider = ConfigValueProvider(6)

        @JvmField
        public val TAG_SEVEN: ConfigValueProvider = ConfigValueProvider(7)

        @JvmField
        public val TAG_EIGHT: ConfigValueProvider = ConfigValueProvider(8)

        @JvmField
        public val TAG_NINE: ConfigValueProvider = ConfigValueProvider(9)

        @JvmField
        public val TAG_TEN: ConfigValueProvider = ConfigValueProvider(10)

        /**
         * The lower bound is inclusive. checkAtLeast(0, 1, "size") throws with "size: 0 (expected:
         * >= 1)", while a value equal to minimum passes.
         */
        @JvmStatic
        public fun checkAtLeast(value: Int, minimum: Int, name: String) {
            if (value < minimum) {
                throw IllegalArgumentException("$name: $value (expected: >= $minimum)")
            }
        }

        /**
         * The upper bound is exclusive, so with limit 16 the largest accepted value is 15. No
         * lower bound is checked here.
         */
        @JvmStatic
        public fun checkInitialCapacity(value: Int, limit: Int) {
            if (value >= limit) {
                throw IllegalArgumentException("initialCapacity: $value (expected: < $limit)")
            }
        }

        /**
         * Zero and negative levels are rejected, so 1 is the smallest accepted level.
         */
        @JvmStatic
        public fun checkParallelism(parallelism: Int) {
            if (parallelism < 1) {
                throw IllegalArgumentException("Expected positive parallelism level, but got $parallelism")
            }
        }

        /**
         * Zero is rejected along with negatives, so at least one slot must be available.
         */
        @JvmStatic
        public fun checkAvailableInQueue(available: Long) {
            if (available <= 0L) {
                throw IllegalArgumentException("availableInQueue: $available (expected: > 0)")
            }
        }

        /**
         * Emits every element received from [channel] into [collector]; when [consume] is set the
         * channel is cancelled afterwards, with the failure as cause if emitting failed.
         */
        @JvmStatic
        public suspend fun <T> emitAllImpl(
            collector: FlowCollector<T>,
            channel: ReceiveChannel<T>,
            consume: Boolean,
        ) {
            // A ThrowingCollector rethrows its stored exception before the try. In that case the
            // channel is neither read nor cancelled, even when consume is true.
            if (collector is ThrowingCollector) {
                throw collector.e
            }
            // Recorded so that the finally block can tell success from failure and pass the
            // failure on as the cancellation cause.
            var failure: Throwable? = null
            try {
                val iterator = channel.iterator()
                while (iterator.hasNext()) {
                    collector.emit(iterator.next())
                }
            } catch (e: Throwable) {
                failure = e
                throw e
            } finally {
                if (consume) {
                    // On normal completion the cause is null. A CancellationException is reused as
                    // it is, and any other failure is wrapped, so the channel always gets a
                    // CancellationException with the original error reachable through getCause.
                    channel.cancel(
                        failure?.let {
                            it as? CancellationException
                                ?: CancellationException("Channel was consumed, consumer had failed").apply {
                                    initCause(it)
                                }
                        }
                    )
                }
            }
        }

        /**
         * Uses the runtime class, so an instance of a subclass is described by that subclass's own
         * simple name.
         */
        @JvmStatic
        public fun describe(parcelable: AbstractSafeParcelable): ObjectDescriber {
            return ObjectDescriber(parcelable.javaClass.simpleName)
        }

        /** Escapes the bytes as a C-style string literal body, using octal for non-printable bytes. */
        @JvmStatic
        public fun escapeBytes(input: ByteSequence): String {
            // The initial capacity equals the input length, which is the exact output length only
            // when no byte needs escaping. Each escaped byte takes two or four characters.
            val builder = StringBuilder(input.size())
            var index = 0
            while (index < input.size()) {
                val b = input.byteAt(index).toInt()
                // The cases are ASCII codes. 34, 39 and 92 are the double quote, single quote and
                // backslash, and 7 to 13 are the control characters that have one-letter escapes.
                when (b) {
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    else -> if (b >= 32 && b <= 126) {
                        // Printable ASCII, codes 32 to 126, is copied unchanged.
                        builder.append(b.toChar())
                    } else {
                        // Every other byte becomes a backslash and three octal digits. Masking
                        // with 3, 7 and 7 drops the sign-extension bits, so a byte of -1 (0xFF)
                        // gives \377 and a byte of 0 gives \000.
                        builder.append('\\')
                        builder.append((((b ushr 6) and 3) + 48).toChar())
                        builder.append((((b ushr 3) and 7) + 48).toChar())
                        builder.append(((b and 7) + 48).toChar())
                    }
                }
                index++
            }
            return builder.toString()
        }

        /**
         * Retries the compare-and-set while the field still holds expected by identity, so a
         * failed attempt that left the value unchanged is tried again. Returns false only once the
         * field holds something other than expected.
         */
        @JvmStatic
        public fun compareAndSetValue(
            updater: AtomicReferenceFieldUpdater<Z2_2, Any?>,
            future: Z2_2,
            expected: Any?,
            update: Any?,
        ): Boolean {
            do {
                if (updater.compareAndSet(future, expected, update)) {
                    return true
                }
            } while (updater.get(future) === expected || updater.get(future) === expected)
            return false
        }
    }
}
