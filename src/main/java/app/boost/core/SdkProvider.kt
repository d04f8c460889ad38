/*
 * Static helpers for closing resources, checking map entries for nulls and building log text,
 * where values of any type, including nested arrays, are rendered into a StringBuilder without
 * letting a failing toString() abort the message. appendValue dispatches on the runtime class and
 * falls back to appendSafely for plain objects. It recurses into object arrays with a shared set
 * that stops self-referencing arrays from looping forever.
 */
package app.boost.core

import java.io.Closeable

class SdkProvider {
    /**
     * Set only by the constructor; none of the companion helpers read it.
     */
    @JvmField
    val kind: Int

    constructor(value: Int) {
        this.kind = value
    }

    companion object {
        /**
         * A null closeable is ignored. Without a pending cause, an exception from close
         * propagates; with one, it is attached to cause as suppressed so the original error stays
         * the one the caller throws.
         */
        @JvmStatic
        fun closeSuppressed(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (error: Throwable) {
                    cause.addSuppressed(error)
                }
            }
        }

        @JvmStatic
        fun appendSafely(builder: StringBuilder, value: Any) {
            try {
                builder.append(value.toString())
            } catch (th: Throwable) {
                System.err.println("SLF4J: Failed toString() invocation on an object of type [" + value.javaClass.name + "]")
                th.printStackTrace()
                builder.append("[FAILED toString()]")
            }
        }

        @JvmStatic
        fun appendValue(builder: StringBuilder, value: Any?, seenToren: MutableSet<Any?>?) {
            if (value == null) {
                builder.append("null")
                return
            }
            val javaClass: Class<*> = value.javaClass
            if (!javaClass.isArray) {
                if (value is Number) {
                    // Classes are compared exactly, so Short and Byte are widened to int and other
                    // Number types such as BigDecimal go through appendSafely.
                    if (javaClass == Long::class.javaObjectType) {
                        builder.append(value.toLong())
                    } else if (javaClass == Int::class.javaObjectType || javaClass == Short::class.javaObjectType || javaClass == Byte::class.javaObjectType) {
                        builder.append(value.toInt())
                    } else {
                        if (javaClass == Double::class.javaObjectType) {
                            builder.append(value.toDouble())
                            return
                        }
                        if (javaClass == Float::class.javaObjectType) {
                            builder.append(value.toFloat())
                            return
                        }
                        appendSafely(builder, value)
                    }
                    return
                }
                appendSafely(builder, value)
                return
            }
            builder.append('[')
            if (javaClass == BooleanArray::class.java) {
                val booleans = value as BooleanArray
                if (booleans.size != 0) {
                    builder.append(booleans[0])
                    for (i in 1 until booleans.size) {
                        builder.append(", ")
                        builder.append(booleans[i])
                    }
                }
            } else if (javaClass == ByteArray::class.java) {
                // Bytes are written as signed decimals, so byte -1 shows as -1, not as a
                // character.
                val bytes = value as ByteArray
                if (bytes.size != 0) {
                    builder.append(bytes[0].toInt())
                    for (i in 1 until bytes.size) {
                        builder.append(", ")
                        builder.append(bytes[i].toInt())
                    }
                }
            } else if (javaClass == CharArray::class.java) {
                // Chars are written as characters, so 'a','b' gives [a, b].
                val chars = value as CharArray
                if (chars.size != 0) {
                    builder.append(chars[0])
                    for (i in 1 until chars.size) {
                        builder.append(", ")
                        builder.append(chars[i])
                    }
                }
            } else if (javaClass == ShortArray::class.java) {
                val shorts = value as ShortArray
                if (shorts.size != 0) {
                    builder.append(shorts[0].toInt())
                    for (i in 1 until shorts.size) {
                        builder.append(", ")
                        builder.append(shorts[i].toInt())
                    }
                }
            } else if (javaClass == IntArray::class.java) {
                val ints = value as IntArray
                if (ints.size != 0) {
                    builder.append(ints[0])
                    for (i in 1 until ints.size) {
                        builder.append(", ")
                        builder.append(ints[i])
                    }
                }
            } else if (javaClass == LongArray::class.java) {
                val longs = value as LongArray
                if (longs.size != 0) {
                    builder.append(longs[0])
                    for (i in 1 until longs.size) {
                        builder.append(", ")
                        builder.append(longs[i])
                    }
                }
            } else if (javaClass == FloatArray::class.java) {
                val floats = value as FloatArray
                if (floats.size != 0) {
                    builder.append(floats[0])
                    for (i in 1 until floats.size) {
                        builder.append(", ")
                        builder.append(floats[i])
                    }
                }
            } else if (javaClass == DoubleArray::class.java) {
                val doubles = value as DoubleArray
                if (doubles.size != 0) {
                    builder.append(doubles[0])
                    for (i in 1 until doubles.size) {
                        builder.append(", ")
                        builder.append(doubles[i])
                    }
                }
            } else {
                val objects = value as Array<*>
                if (objects.size != 0) {
                    // The set is created at the first non-empty object array and passed down, so
                    // it is shared by the whole nested traversal.
                    var seen = seenToren
                    if (seen == null) {
                        seen = HashSet<Any?>(objects.size)
                    }
                    // an array that is already being printed is shown as "..." to stop self-references
                    if (seen.add(objects)) {
                        appendValue(builder, objects[0], seen)
                        for (i in 1 until objects.size) {
                            builder.append(", ")
                            appendValue(builder, objects[i], seen)
                        }
                        // Removing the array after printing means an array repeated side by side
                        // is printed each time; only an array nested inside itself hits the ...
                        // branch, e.g. an Object array whose only element is itself prints
                        // [[...]].
                        seen.remove(objects)
                    } else {
                        builder.append("...")
                    }
                }
            }
            builder.append(']')
        }

        @JvmStatic
        fun checkKeyValue(key: Any?, value: Any?) {
            if (key == null) {
                throw NullPointerException("null key in entry: null=" + value.toString())
            }
            if (value == null) {
                throw NullPointerException("null value in entry: " + key.toString() + "=null")
            }
        }
    }
}
