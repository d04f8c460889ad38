/*
 * Encodes and decodes DNS messages as plain byte arrays using netty's DNS types, and reads the
 * device's DNS servers. parseMessage wraps the incoming bytes, rejects responses, and fills a
 * DefaultDnsQuery through readQuestions and readRecords. Both of those use readName to decode
 * labels and compression pointers. buildResponse copies a query's questions, authority records and
 * additional records around one answer built for a given address. It then serializes the result by
 * calling writeHeader, writeQuestions and writeRecords, in that order, on one shared buffer.
 * getSystemDnsServers sorts the system's resolvers into IPv4 and IPv6 lists.
 */
package app.prefs3

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build

import io.netty.handler.codec.CorruptedFrameException
import io.netty.handler.codec.UnsupportedMessageTypeException
import io.netty.handler.codec.dns.DefaultDnsPtrRecord
import io.netty.handler.codec.dns.DefaultDnsQuery
import io.netty.handler.codec.dns.DefaultDnsQuestion
import io.netty.handler.codec.dns.DefaultDnsRawRecord
import io.netty.handler.codec.dns.DefaultDnsRecordEncoder
import io.netty.handler.codec.dns.DefaultDnsResponse
import io.netty.handler.codec.dns.DnsOptEcsRecord
import io.netty.handler.codec.dns.DnsOptPseudoRecord
import io.netty.handler.codec.dns.DnsMessage
import io.netty.handler.codec.dns.DnsOpCode
import io.netty.handler.codec.dns.DnsPtrRecord
import io.netty.handler.codec.dns.DnsQuestion
import io.netty.handler.codec.dns.DnsRawRecord
import io.netty.handler.codec.dns.DnsRecord
import io.netty.handler.codec.dns.DnsRecordType
import io.netty.handler.codec.dns.DnsResponse
import io.netty.handler.codec.dns.DnsResponseCode
import io.netty.handler.codec.dns.DnsSection
import app.feedback.Logger
import io.netty.util.CharsetUtil
import io.netty.util.internal.StringUtil

import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.buffer.UnpooledByteBufAllocator

import java.lang.reflect.InvocationTargetException
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Arrays

object DnsCodec {

    /** netty's record encoder, for its name encoding (encodeName is protected there). */
    private object NameEncoder : DefaultDnsRecordEncoder() {
        /**
         * Calls netty's encodeName, which writes the name as length-prefixed labels, so the
         * codec's writers can emit names without building a full record encoder.
         */
        fun writeName(name: String, buf: ByteBuf) = encodeName(name, buf)
    }

    /** Writes a name in DNS label form (netty's encoding). */
    private fun writeDomain(name: String, buf: ByteBuf) = NameEncoder.writeName(name, buf)

    /** The record header: name, type, class, TTL (RDLENGTH and RDATA follow). */
    private fun writeRecordHeader(record: DnsRecord, buf: ByteBuf) {
        // The fields are written in wire order, and callers must append RDLENGTH and RDATA
        // straight after them, or the bytes that follow are read as the wrong fields.
        writeDomain(record.name(), buf)
        buf.writeShort(record.type().intValue())
        buf.writeShort(record.dnsClass())
        // The TTL is a Long, and toInt keeps its low 32 bits, which is the 32-bit wire value; for
        // example, 600 stays 600.
        buf.writeInt(record.timeToLive().toInt())
    }

    /**
     * 构建DNS响应包的方法，通过复制或者构造来实现。
     * @param dnsMsg 原始的DNS消息
     * @param question 查询
     * @param address 需要返回的地址
     * @return 构建好的DNS消息
     */
    @JvmStatic
    fun buildResponse(dnsMsg: DnsMessage, question: DnsRecord, address: InetAddress): ByteArray {
        // The response reuses the query's ID and opcode so the client can match it to its request,
        // and its response code is always NOERROR.
        val response = DefaultDnsResponse(dnsMsg.id(), dnsMsg.opCode(), DnsResponseCode.NOERROR)
        // This is set only when a non-Exception Throwable escapes, so that the finally block can
        // attach a release failure to it instead of hiding the original.
        var failure: Throwable? = null

        try {
            response.setRecursionDesired(dnsMsg.isRecursionDesired())
            response.setRecursionAvailable(dnsMsg.isRecursionDesired())
            // Only the low three bits of Z are kept, because writeHeader shifts Z into three bits
            // of the flags word.
            response.setZ((dnsMsg.z() and 7))
            // The answer is never marked truncated or authoritative, so writeHeader sets neither
            // the TC bit nor the AA bit.
            response.setTruncated(false)
            response.setAuthoritativeAnswer(false)

            // 复制
            var j = dnsMsg.count(DnsSection.QUESTION)
            // Questions are copied in order so the response echoes what the client asked.
            // writeQuestions later casts each one to DnsQuestion, and the DefaultDnsQuestion
            // objects that readQuestions creates satisfy that cast.
            for (i in 0..<j) {
                response.addRecord(DnsSection.QUESTION, dnsMsg.recordAt<DnsRecord>(DnsSection.QUESTION, i))
            }


            var buffer: ByteArray
            // For AAAA answers the IPv4 address is turned into the ::ffff:a.b.c.d form. An IPv6
            // address is written as is.
            if (question.type() == DnsRecordType.AAAA && address !is Inet6Address) {
                buffer = ipv4ToMapped(address.getHostAddress())
            } else {
                // An A question with an IPv4 address yields 4 bytes, and an IPv6 address yields
                // 16. The answer built below reuses the question's name, type and class, with a
                // fixed TTL of 600 seconds.
                buffer = address.address
            }

            // 构造
            response.addRecord(
                DnsSection.ANSWER, DefaultDnsRawRecord(
                    question.name(),
                    question.type(),
                    question.dnsClass(), 600L,
                    Unpooled.wrappedBuffer(buffer.clone())
                )
            )

            // Authority and additional records are copied in order, so the section counts that
            // writeHeader writes match the records that writeRecords emits.
            j = dnsMsg.count(DnsSection.AUTHORITY)
            for (i in 0..<j) {
                response.addRecord(DnsSection.AUTHORITY, dnsMsg.recordAt<DnsRecord>(DnsSection.AUTHORITY, i))
            }


            j = dnsMsg.count(DnsSection.ADDITIONAL)
            for (i in 0..<j) {
                response.addRecord(DnsSection.ADDITIONAL, dnsMsg.recordAt<DnsRecord>(DnsSection.ADDITIONAL, i))
            }

            // The buffer starts at 1024 bytes and grows as needed while the message is written.
            val buf = UnpooledByteBufAllocator.DEFAULT.heapBuffer(1024)
            // These three writes must run in this order, because each one appends at the writer
            // index of the same buffer.
            writeHeader(response, buf)
            writeQuestions(response, buf)
            writeRecords(response, buf)
            // Only the readable bytes are copied, starting at the reader index, so the array holds
            // exactly the encoded message and none of the buffer's spare capacity.
            val byteBuf = ByteArray(buf.readableBytes())
            buf.getBytes(buf.readerIndex(), byteBuf)
            return byteBuf
        } catch (e: Exception) {
            // Any Exception yields an empty array instead of a response, so a zero-length result
            // means no response was built. Examples are an unsupported record type from
            // writeRecords, a failed cast in writeQuestions, or a bad number in ipv4ToMapped.
            e.printStackTrace()
            return byteArrayOf()
        } catch (t: Throwable) {
            // Errors and other throwables that are not Exceptions are recorded here and then
            // rethrown.
            failure = t
            throw t
        } finally {
            // The response is released on every path. When a throwable is propagating, a failure
            // inside release is added to it as suppressed, so the original is not lost.
            val cause = failure
            if (cause == null) {
                response.release()
            } else {
                // 释放失败时保留原始异常
                try {
                    response.release()
                } catch (e1: Throwable) {
                    cause.addSuppressed(e1)
                }
            }
        }
    }

    /**
     * 清除DNS缓存的方法，通过反射调用InetAddress的clearDnsCache方法实现。
     */
    @JvmStatic
    fun clearDnsCache() {
        try { // 使用反射调用InetAddress的clearDnsCache方法，清除DNS缓存
            // The method is looked up by name at run time. Each of the five failure types below is
            // printed and logged with the same message, so the caller gets no signal about whether
            // the cache was cleared.
            InetAddress::class.java.getMethod("clearDnsCache").invoke(null)
        } catch (e: SecurityException) { // 捕获和处理SecurityException异常
            e.printStackTrace()
            Logger.i("CORE", "Failed to clear DNS cache")
        } catch (e: NoSuchMethodException) { // 捕获和处理NoSuchMethodException异常
            e.printStackTrace()
            Logger.i("CORE", "Failed to clear DNS cache")
        } catch (e: IllegalArgumentException) { // 捕获和处理IllegalArgumentException异常
            e.printStackTrace()
            Logger.i("CORE", "Failed to clear DNS cache")
        } catch (e: IllegalAccessException) { // 捕获和处理IllegalAccessException异常
            e.printStackTrace()
            Logger.i("CORE", "Failed to clear DNS cache")
        } catch (e: InvocationTargetException) { // 捕获和处理InvocationTargetException异常
            e.printStackTrace()
            Logger.i("CORE", "Failed to clear DNS cache")
        }
    }

    /**
     * 从给定的字节缓冲区中读取DNS名称的方法，处理多级域名、指针和循环引用的情况。
     * @param buf 字节缓冲区
     * @return 读取的DNS名称
     */
    @JvmStatic
    fun readName(buf: ByteBuf): String {
        // The writer index bounds every pointer target and also caps the number of pointer hops.
        val endIndex = buf.writerIndex()
        val length = buf.readableBytes()
        // A buffer with no readable bytes is read as the root name.
        if (length == 0) {
            return "."
        }
        // Twice the readable length is used as the initial capacity; it is only a size hint.
        val name = StringBuilder(length shl 1)
        var checkHops = 0
        // A value of -1 means no pointer has been followed yet. Otherwise it holds the position
        // where reading resumes after the name.
        var readerIndex = -1

        while (buf.isReadable()) {
            val labelLength = buf.readUnsignedByte().toInt()

            // A length byte with both top bits set starts a two-byte compression pointer, whose
            // low 14 bits give an absolute offset in the buffer.
            if ((labelLength and 0xC0) == 0xC0) {
                if (readerIndex == -1) {
                    // Only the first pointer sets the resume index, just past its second byte,
                    // because that is where the name ends in the record being read.
                    readerIndex = buf.readerIndex() + 1
                }

                if (!buf.isReadable()) {
                    throw CorruptedFrameException("truncated pointer in a name")
                }

                // Example: the bytes 0xC0 0x0C give ((0xC0 and 0x3F) shl 8) or 0x0C = 12, which is
                // the first byte after the 12-byte header.
                val nextIndex = ((labelLength and 0x3f) shl 8) or buf.readUnsignedByte().toInt()
                if (nextIndex >= endIndex) {
                    throw CorruptedFrameException("name has an out-of-range pointer")
                }
                buf.readerIndex(nextIndex)

                // Each jump adds two to the counter, so in a 100-byte buffer the 50th jump throws.
                // This stops a chain of pointers that never reaches a zero byte.
                checkHops += 2
                if (checkHops >= endIndex) {
                    throw CorruptedFrameException("name contains a loop.")
                }

                continue
            }

            // A zero length byte ends the name.
            if (labelLength == 0) {
                break
            }

            // The whole label must lie before the writer index.
            if (!buf.isReadable(labelLength)) {
                throw CorruptedFrameException("truncated label in a name")
            }

            // Labels are decoded as US-ASCII, and each one is followed by a dot, so a parsed name
            // is absolute, such as "example.com.".
            name.append(buf.toString(buf.readerIndex(), labelLength, CharsetUtil.US_ASCII))
            name.append('.')
            buf.skipBytes(labelLength)
        }

        if (readerIndex != -1) {
            // After a pointer, the reader index moves back to just past the first pointer instead
            // of staying at the jump target, so the next field is read from the right place.
            buf.readerIndex(readerIndex)
        }

        // A lone zero byte, or a pointer that lands on one, gives the root ".".
        if (name.isEmpty()) {
            return "."
        }

        if (name[name.length - 1] != '.') {
            name.append('.')
        }

        return name.toString()
    }

    /**
     * 从给定的字节缓冲区中读取DNS问题的方法，步骤与读取DNS记录的步骤类似。
     * @param msg DNS消息
     * @param buf 字节缓冲区
     * @param count 问题数量
     */
    @JvmStatic
    fun readQuestions(msg: DnsMessage, buf: ByteBuf, count: Int) {
        // Each question is a name followed by two unsigned shorts, type and then class. A
        // truncated buffer makes netty throw here, and parseMessage turns that into null.
        for (i in 0..<count) {
            msg.addRecord(
                DnsSection.QUESTION,
                DefaultDnsQuestion(
                    readName(buf),
                    DnsRecordType.valueOf((buf.readUnsignedShort().toInt())),
                    buf.readUnsignedShort().toInt()
                )
            )
        }
    }

    /**
     * 从给定的字节缓冲区中读取DNS记录的方法，步骤与读取DNS问题的步骤类似。
     * @param msg DNS消息
     * @param section DNS记录的位置
     * @param buf 字节缓冲区
     * @param count 记录数量
     */
    @JvmStatic
    fun readRecords(msg: DnsMessage, section: DnsSection, buf: ByteBuf, count: Int) {
        for (i in 0..<count) {
            // The start position is saved so that an incomplete record can be rewound, leaving the
            // reader at the start of that record.
            val recordStartIndex: Int = buf.readerIndex()
            val name = readName(buf)

            val wIndex = buf.writerIndex()
            val rIndex = buf.readerIndex()
            // The ten bytes are the fixed type, class, TTL and RDLENGTH fields. If fewer remain,
            // the loop stops without an error, and the message keeps only the records read so far.
            if ((wIndex - rIndex) < 10) {
                buf.readerIndex(recordStartIndex)
                break
            }
            val type = DnsRecordType.valueOf(buf.readUnsignedShort().toInt())
            val dnsClass = buf.readUnsignedShort()
            val timeToLive = buf.readUnsignedInt().toLong()
            // RDLENGTH is the number of RDATA bytes that follow; for example, an A record has 4.
            val rdLength = buf.readUnsignedShort().toInt()

            val contentStartIndex = buf.readerIndex()
            // If the RDATA is cut short by the end of the data, reading also stops quietly and
            // rewinds to the record's start.
            if (wIndex - contentStartIndex < rdLength) {
                buf.readerIndex(recordStartIndex)
                break
            }

            val record: DnsRecord?
            if (type === DnsRecordType.CNAME) {
                /**
                 * The duplicate shares the whole message, so compression pointers back to earlier
                 * offsets still resolve, while its writer index keeps targets below the end of the
                 * RDATA. The caller's reader index is not moved.
                 */
                val cname: String = readName(
                    buf.duplicate()
                        .setIndex(contentStartIndex, contentStartIndex + rdLength)
                )
                record =
                    DefaultDnsPtrRecord(name, dnsClass, timeToLive, cname)
            } else if (type === DnsRecordType.NS || type === DnsRecordType.PTR) {
                // NS and PTR targets are decoded the same way and re-encoded without compression
                // into a fresh buffer, so the raw record no longer depends on offsets in the
                // original message.
                val nsbuf = buf.duplicate().setIndex(contentStartIndex, contentStartIndex + rdLength)
                val ns = readName(nsbuf)
                val a = nsbuf.alloc().buffer(ns.length shl 1)
                writeDomain(ns, a)
                record = DefaultDnsRawRecord(name, type, dnsClass, timeToLive, a)
            } else {
                // Other types keep their RDATA as a retained slice of the input, and the extra
                // reference keeps those bytes alive while the record holds them.
                val content = buf.retainedDuplicate()
                    .setIndex(contentStartIndex, contentStartIndex + rdLength)
                record = DefaultDnsRawRecord(name, type, dnsClass, timeToLive, content)
            }

            // The reader skips to the end of the RDATA in every case, because the name reads above
            // used duplicates and did not move this buffer.
            buf.readerIndex(contentStartIndex + rdLength)

            if (null == record) {
                break
            }

            msg.addRecord(section, record)
        }
    }

    /**
     * 将DNS响应的头部信息写入到给定的字节缓冲区中的方法，将响应中的各种信息（如ID、操作码、标志位等）编码为字节缓冲区中的连续字节序列。
     * @param response DNS响应
     * @param buf 字节缓冲区
     */
    @JvmStatic
    fun writeHeader(response: DnsResponse, buf: ByteBuf) {
        buf.writeShort(response.id().toInt())

        // QR位始终置位（响应），操作码位于第11-14位
        val opCodeBits = (response.opCode().byteValue().toInt() and 0xFF) shl 11
        // 0x8000 is the QR bit, and 0x8400 adds the AA bit. Example: opcode 0 with RD set and
        // NOERROR gives 0x8000 or 0x100 = 0x8100, plus 0x80 if recursion is available.
        var flags = 0x8000 or opCodeBits
        if (response.isAuthoritativeAnswer()) {
            flags = 0x8400 or opCodeBits
        }

        // 0x200 is the TC bit. The response code fills the low four bits of the flags word.
        if (response.isTruncated()) {
            flags = flags or 0x200
        }

        if (response.isRecursionAvailable()) {
            flags = flags or 0x80
        }

        flags = flags or response.code().intValue()
        if (response.isRecursionDesired()) {
            flags = flags or 0x100
        }

        // Z occupies bits 4 to 6. The four counts are read from the response's sections, so they
        // match what writeQuestions and writeRecords emit.
        buf.writeShort(flags or (response.z() shl 4))
        buf.writeShort(response.count(DnsSection.QUESTION))
        buf.writeShort(response.count(DnsSection.ANSWER))
        buf.writeShort(response.count(DnsSection.AUTHORITY))
        buf.writeShort(response.count(DnsSection.ADDITIONAL))
    }

    /**
     * 将DNS响应的问题部分写入到给定的字节缓冲区中的方法，将响应的问题部分中的信息（如问题名称、查询类型等）编码为字节缓冲区中的连续字节序列。
     * @param response DNS响应
     * @param buf 字节缓冲区
     */
    @JvmStatic
    fun writeQuestions(response: DnsResponse, buf: ByteBuf) {
        var i = 0
        val len = response.count(DnsSection.QUESTION)
        while (i < len) {
            // The cast throws for a question record that is not a DnsQuestion, and buildResponse
            // catches that and returns an empty array. Questions carry no TTL or RDATA.
            val question = response.recordAt<DnsRecord>(DnsSection.QUESTION, i) as DnsQuestion
            writeDomain(question.name(), buf)
            buf.writeShort(question.type().intValue())
            buf.writeShort(question.dnsClass())
            i++
        }
    }

    /**
     * 将DNS响应的记录部分写入到给定的字节缓冲区中的方法，将各种类型的DNS记录编码为字节缓冲区中的连续字节序列。
     * @param response DNS响应
     * @param buf 字节缓冲区
     */
    @JvmStatic
    fun writeRecords(response: DnsResponse, buf: ByteBuf) {
        // The three sections are written in wire order, after the questions.
        for (section in arrayOf(DnsSection.ANSWER, DnsSection.AUTHORITY, DnsSection.ADDITIONAL)) {
        var i = 0
        // The ANSWER, AUTHORITY and ADDITIONAL sections are encoded here, in that order.
        val len = response.count(section)
        while (i < len) {
            val r = response.recordAt<DnsRecord>(section, i)

            // A question-shaped record found in these sections is written without a TTL or RDATA,
            // just as in the question section.
            if (r is DnsQuestion) {
                writeDomain(r.name(), buf)
                buf.writeShort(r.type().intValue())
                buf.writeShort(r.dnsClass())
            } else if (r is DnsPtrRecord) {
                writeRecordHeader(r, buf)
                writeDomain(r.hostname(), buf)
            } else if (r is DnsOptEcsRecord) {
                writeRecordHeader(r, buf)

                val sourcePrefixLength = r.sourcePrefixLength()
                val scopePrefixLength = r.scopePrefixLength()
                val padding = sourcePrefixLength and 7
                val bytes = r.address()
                // This is the address length in bits: 32 for IPv4 and 128 for IPv6. The source
                // prefix must fit within it.
                val bits = bytes.size shl 3
                if (bits < sourcePrefixLength || sourcePrefixLength < 0) {
                    throw IllegalArgumentException(
                        sourcePrefixLength.toString() + ": " +
                                sourcePrefixLength + " (expected: 0 >= " + bits + ")"
                    )
                }

                // The family is chosen only by address length, with 1 for IPv4 and 2 for IPv6.
                val family = if (bytes.size == 4) 1 else 2
                // Only the bytes the prefix covers are sent. For example, a /20 prefix gives 20
                // ushr 3 = 2 full bytes, plus 1 for the 4 leftover bits, so 3 bytes.
                val bytesLength =
                    (sourcePrefixLength ushr 3) + (if (padding > 0) 1 else 0)
                // RDLENGTH counts the 2-byte option code and 2-byte option length, the 4 bytes of
                // family and prefixes, and the address bytes; for example, 8 + 3 = 11. The 8
                // written next is the client subnet option code.
                val len = 8 + bytesLength
                buf.writeShort(len)
                buf.writeShort(8)

                buf.writeShort(4 + bytesLength)
                buf.writeShort(family)
                buf.writeByte(sourcePrefixLength)
                buf.writeByte(scopePrefixLength)


                // When the prefix ends partway through a byte, the last sent byte is masked to
                // keep only the prefix bits. With padding 4 the mask is 0xF0, so 0xAB becomes
                // 0xA0.
                if (padding > 0) {
                    val lastByteIndex = bytesLength - 1
                    buf.writeBytes(bytes, 0, lastByteIndex)

                    var maskedByte = bytes[lastByteIndex].toInt()
                    when (padding) {
                        0 -> maskedByte = 0
                        1 -> maskedByte = maskedByte and 0x80
                        2 -> maskedByte = maskedByte and 0xC0
                        3 -> maskedByte = maskedByte and 0xE0
                        4 -> maskedByte = maskedByte and 0xF0
                        5 -> maskedByte = maskedByte and 0xF8
                        6 -> maskedByte = maskedByte and 0xFC
                        7 -> maskedByte = maskedByte and 0xFE
                        8 -> {}
                        else -> throw IllegalArgumentException(
                            "lowOrderBitsToPreserve: $padding"
                        )
                    }

                    buf.writeByte(maskedByte)
                } else {
                    buf.writeBytes(bytes, 0, bytesLength)
                }
            } else if (r is DnsOptPseudoRecord) {
                // An OPT pseudo-record with no options is written with RDLENGTH 0.
                writeRecordHeader(r, buf)
                buf.writeShort(0)
            } else {
                // Any other record must be raw. Its content is copied with an explicit index,
                // which leaves the content's reader index unchanged, so the record can be written
                // again.
                if (r !is DnsRawRecord) {
                    throw UnsupportedMessageTypeException(
                        StringUtil.simpleClassName(r)
                    )
                }
                writeRecordHeader(r, buf)
                val content = r.content()
                val contentLen = content.readableBytes()
                buf.writeShort(contentLen)
                buf.writeBytes(content, content.readerIndex(), contentLen)
            }

            i++
        }
        }
    }


    // 4 返回IPv4的DNS服务器，其他值返回IPv6的DNS服务器
    @JvmStatic
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
        UnknownHostException::class
    )
    fun getSystemDnsServers(
        connectivity: ConnectivityManager, numberOfAddresses: Int
    ): ArrayList<InetAddress> {
        val normalServers = ArrayList<InetAddress>()
        val ipv6Servers = ArrayList<InetAddress>()
        // Below API 26, servers are read from four system properties whose names end in 1 to 4,
        // using the SystemProperties class found by reflection. Any reflection errors propagate as
        // the declared exceptions.
        if (Build.VERSION.SDK_INT < 26) {
            val properties = Class.forName("android.os.SystemProperties")
            val method =
                properties.getMethod("get", String::class.java)
            var i = 1
            while (i < 5) {
                val dns = method.invoke(null, "net.zalrorix$i") as String?
                if (dns != null && !dns.isEmpty()) {
                    val address = InetAddress.getByName(dns)
                    if (address is Inet4Address) {
                        normalServers.add(address)
                    } else if (address is Inet6Address) {
                        // An IPv4-compatible IPv6 address has its last four bytes turned into a
                        // plain IPv4 address, which joins the IPv4 list.
                        if (address.isIPv4CompatibleAddress()) {
                            val mapToIpv4: Inet4Address =
                                InetAddress.getByAddress(
                                    Arrays.copyOfRange(
                                        address.address, 12, 16
                                    )
                                ) as Inet4Address
                            normalServers.add(mapToIpv4)
                        } else {
                            ipv6Servers.add(address)
                        }
                    }
                }
                i++
            }
        } else {
            // From API 26 onward, only networks whose NetworkInfo matches the active one field by
            // field add their link's DNS servers. Any error is printed, and the lists collected so
            // far are kept.
            try {
                val activeNetworkInfo = connectivity.activeNetworkInfo
                for (network in connectivity.allNetworks) {
                    val networkInfo = connectivity.getNetworkInfo(network)
                    if (isSameNetwork(networkInfo, activeNetworkInfo)) {
                        val link = connectivity.getLinkProperties(network)
                        if (link != null) {
                            val dnses = link.dnsServers
                            if (dnses != null) {
                                for (address in dnses) {
                                    if (address is Inet4Address) {
                                        normalServers.add(address)
                                    } else if (address is Inet6Address) {
                                        if (address.isIPv4CompatibleAddress()) {
                                            val mapToIpv4: Inet4Address =
                                                InetAddress.getByAddress(
                                                    Arrays.copyOfRange(
                                                        address.address, 12, 16
                                                    )
                                                ) as Inet4Address
                            normalServers.add(mapToIpv4)
                                        } else {
                                            ipv6Servers.add(address)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        // Both lists are always built, but only one of them is returned.
        if (4 == numberOfAddresses) return normalServers
        return ipv6Servers
    }


    /**
     * 将IPv4地址转换为IPv6地址的方法，通过将IPv4地址的ASCII表示转换为二进制格式，然后将其转换为IPv6格式实现。
     */
    @JvmStatic
    fun ipv4ToMapped(ipv4: String): ByteArray {
        // The input must be dotted decimal. Anything without exactly four parts gives an empty
        // array, and a part that is not a number throws.
        val parts = ipv4.split("\\.".toRegex()).toTypedArray()
        if (parts.size != 4) {
            return byteArrayOf()
        }

        val ipv4Bytes = ByteArray(4)

        for (i in 0..3) {
            ipv4Bytes[i] = parts[i].toInt().toByte()
        }

        // Bytes 0 to 9 stay zero, bytes 10 and 11 are 0xff, and bytes 12 to 15 hold the IPv4
        // address; this is the IPv4-mapped IPv6 form.
        val ipv6Bytes = ByteArray(16)
        ipv6Bytes[10] = 255.toByte()
        ipv6Bytes[11] = 255.toByte()
        ipv6Bytes[12] = ipv4Bytes[0]
        ipv6Bytes[13] = ipv4Bytes[1]
        ipv6Bytes[14] = ipv4Bytes[2]
        ipv6Bytes[15] = ipv4Bytes[3]

        return ipv6Bytes
    }

    /**
     * Returns true only if both are non-null and every listed property matches; a null on either
     * side gives false.
     */
    @JvmStatic
    fun isSameNetwork(a: NetworkInfo?, b: NetworkInfo?): Boolean {
        return a != null && b != null && a.isConnected() == b.isConnected() && a.isAvailable() == b.isAvailable() && a.isConnectedOrConnecting() == b.isConnectedOrConnecting() && a.isFailover() == b.isFailover() && a.isRoaming() == b.isRoaming() && a.getType() == b.getType() && a.getSubtype() == b.getSubtype() && a.getState() == b.getState() && a.getDetailedState() === b.getDetailedState() && a.getExtraInfo() == b.getExtraInfo()
            && a.getReason() == b.getReason()
            && a.getTypeName() == b.getTypeName() && a.getSubtypeName() == b.getSubtypeName()
    }


    /**
     * 解析DNS消息的方法，接受一个字节数组作为参数，然后将字节数组解析为一个DnsMessage对象。
     */
    @JvmStatic
    fun parseMessage(data: ByteArray): DnsMessage? {
        // Reads the 12-byte header, then the question, answer, authority and additional sections,
        // in wire order, from one buffer whose reader index each step advances.
        try {
            val buf: ByteBuf = Unpooled.wrappedBuffer(data)
            // Read ID
            val id = 65535 and buf.readUnsignedShort().toInt()
            // Read flags
            val flags = 65535 and buf.readUnsignedShort().toInt()
            // The top bit is QR, and a set bit means a response, so only queries get past this
            // check.
            val qr: Int = (flags shr 15)
            if (qr == 1) {
                android.util.Log.e("DnsUtils", "not a query")
                return null
            }

            // The opcode is in bits 11 to 14, RD is bit 8, and Z is in bits 4 to 6. The other flag
            // bits of the query are ignored.
            val opCode = DnsOpCode.valueOf((flags shr 11) and 0xf)
            val dnsMsg = DefaultDnsQuery(id, opCode)
            dnsMsg.setRecursionDesired(((flags shr 8) and 1) == 1)
            // Set Z part
            dnsMsg.setZ(((flags shr 4) and 7))
            // Read counts
            val questionCount = buf.readUnsignedShort().toInt()
            val answerCount = buf.readUnsignedShort().toInt()
            val authorityCount = buf.readUnsignedShort().toInt()
            val additionalCount = buf.readUnsignedShort().toInt()

            // Read questions
            readQuestions(dnsMsg, buf, questionCount)


            // Read answers
            readRecords(dnsMsg, DnsSection.ANSWER, buf, answerCount)

            // Read authorities
            readRecords(dnsMsg, DnsSection.AUTHORITY, buf, authorityCount)
            // Read additional
            readRecords(dnsMsg, DnsSection.ADDITIONAL, buf, additionalCount)

            // A record cut short ends its section quietly, but a truncated header or question
            // throws, and the method then returns null.
            return dnsMsg
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
