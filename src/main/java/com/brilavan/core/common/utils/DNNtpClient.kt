/*
 * Queries an NTP server over UDP for the current time and works out how far the local clock is
 * from it. requestTime sends one 48-byte client packet, reads the reply into the same buffer and
 * checks it with validateResponse. It then stores the offset, the round-trip time, and a
 * server-based time paired with the elapsed-realtime tick at which the reply arrived. The
 * companion helpers convert between the packet's 64-bit NTP timestamps and Unix milliseconds.
 * Results stay in the four read-only properties until the next successful call, and a failed call
 * leaves them as they were.
 */
package com.brilavan.core.common.utils

import android.os.SystemClock
import bytes.ByteStringDecoder
import kotlin.jvm.internal.m_2
import setting.StringMatcher
import StringDecoder.StringDecoder
import values.ValueFormatter
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Arrays

class DNNtpClient {

    private class NtpException(s: String?) : java.lang.Exception(s)

    /**
     * Server-derived wall time in Unix milliseconds at the tick stored in ntpTimeReference; the
     * current time is ntpTime plus the elapsed realtime since then.
     */
    var ntpTime: Long = 0.toLong()
        private set

    var ntpTimeReference: Long = 0.toLong()
        private set

    /**
     * Milliseconds to add to the local wall clock to match the server; a positive value means the
     * local clock is behind.
     */
    var timeOffset: Long = 0.toLong()
        private set

    var roundTripTime: Long = 0.toLong()
        private set

    /**
     * Returns whether the host name can be resolved to an address.
     */
    fun host2Address(hostName: String): Boolean {
        try {
            // getByName either returns an address or throws, so false comes from an
            // UnknownHostException.
            if(InetAddress.getByName(hostName) != null) {
                return true
            }
        } catch (e: UnknownHostException) {
        }

        return false
    }

    fun requestTime(hostName: String, timeout: Int): Boolean {
        try {
            val address = InetAddress.getByName(hostName)
            // use closes the socket on both success and exception.
            DatagramSocket().use {
                socket ->
                socket.soTimeout = timeout
                val buffer = ByteArray(48)
                val packet = DatagramPacket(buffer, buffer.size, address, 123)

                // The first byte 0x1B sets leap indicator 0, version 3 and mode 3 (client).
                buffer[0] = 0x1B

                val requestTime = System.currentTimeMillis()
                // Elapsed realtime is monotonic, so the response time below is derived from it
                // rather than by rereading the wall clock, which keeps a wall-clock change during
                // the request out of the result.
                val requestTicks = SystemClock.elapsedRealtime()
                // Puts the request time into the transmit field (bytes 40-47); the server echoes
                // it back as the originate timestamp read at offset 24.
                writeTimestamp(buffer, requestTime)

                socket.send(packet)
                // The reply overwrites the request in the same buffer.
                socket.receive(DatagramPacket(buffer, buffer.size))

                val responseTicks = SystemClock.elapsedRealtime()
                val responseTime = requestTime + (responseTicks - requestTicks)

                // Leap indicator is the top two bits and mode the low three; masking after the
                // shift drops the byte's sign extension.
                val li = (buffer[0].toInt() shr 6 and 3).toByte()
                val mode = (buffer[0].toInt() and 7).toByte()
                val stratum = buffer[1].toInt() and 255
                val originateTime = readTimestamp(24, buffer)
                val receiveTime = readTimestamp(32, buffer)
                val transmitTime = readTimestamp(40, buffer)
                validateResponse(li, mode, stratum, transmitTime)

                // Example: originate 1000, receive 1600, transmit 1610, and a local response of
                // 1030 after 30 ticks give a round trip of 30 - 10 = 20 ms and an offset of (600 +
                // 580) / 2 = 590 ms.
                val roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime)
                val clockOffset = (transmitTime - responseTime + (receiveTime - originateTime)) / 2L
                LogUtil.i(
                    DNTimeUtils.TAG, m_2.b(134, ByteStringDecoder.decode(byteArrayOf())) + address.toString() + m_2.b(197, byteArrayOf()) + roundTripTime
                )
                LogUtil.i(DNTimeUtils.TAG, m_2.b(191, ByteStringDecoder.decode(byteArrayOf())) + roundTripTime + m_2.b(216, byteArrayOf()) + clockOffset + m_2.b(11, byteArrayOf()))
                this.roundTripTime = roundTripTime
                this.timeOffset = clockOffset
                // ntpTime and ntpTimeReference are set together, so readers extrapolate from the
                // same instant.
                this.ntpTime = responseTime + clockOffset
                this.ntpTimeReference = responseTicks
            }
            return true
        }
        catch (e: Exception) {
            // Timeouts, unresolvable hosts and any NtpException from validateResponse all land
            // here, and the call returns false.
            LogUtil.i(DNTimeUtils.TAG, m_2.b(75, byteArrayOf()) + hostName + m_2.b(12, byteArrayOf()) + e.message)
        }
        return false
    }

    companion object {
        /**
         * Rejects a leap indicator of 3, any mode other than server (4) or broadcast (5), stratum
         * 0 or above 15, and a zero transmit time, which readTimestamp returns when the field is
         * all zero.
         */
        private fun validateResponse(li: Byte, mode: Byte, stratum: Int, transmitTime: Long) {
            if (li.toInt() == 3) {
                throw NtpException(StringDecoder.decode(210, byteArrayOf()))
            } else if (mode.toInt() != 4 && mode.toInt() != 5) {
                throw NtpException(ValueFormatter.format(59, byteArrayOf(), StringBuilder(), mode))
            } else if (stratum == 0 || stratum > 15) {
                throw NtpException(StringMatcher.format(114, byteArrayOf(), StringBuilder(), stratum))
            } else if (transmitTime == 0L) {
                throw NtpException(m_2.b(133, byteArrayOf()))
            }
        }

        /**
         * Reads four bytes big-endian as an unsigned value held in a Long; for example, bytes 00
         * 00 01 00 give 256.
         */
        private fun readUnsigned32(pos: Int, buffer: ByteArray): Long {
            var b0 = buffer[pos].toInt() and 255
            var b1 = buffer[pos + 1].toInt() and 255
            var b2 = buffer[pos + 2].toInt() and 255
            var b3 = buffer[pos + 3].toInt() and 255
            if (b0 and 128 == 128) {
                b0 = 128 + (b0 and 127)
            }

            if (b1 and 128 == 128) {
                b1 = 128 + (b1 and 127)
            }

            if (b2 and 128 == 128) {
                b2 = 128 + (b2 and 127)
            }

            if (b3 and 128 == 128) {
                b3 = 128 + (b3 and 127)
            }

            return (b0.toLong() shl 24) + (b1.toLong() shl 16) + (b2.toLong() shl 8) + b3.toLong()
        }

        // 2208988800 is the number of seconds between the NTP epoch (1900) and the Unix epoch (1970)
        private fun readTimestamp(pos: Int, buffer: ByteArray): Long {
            // Example: a fraction of 2^31 adds 500 ms. An all-zero field returns 0 instead of a
            // large negative time.
            val seconds = readUnsigned32(pos, buffer)
            val fraction = readUnsigned32(pos + 4, buffer)
            return if (seconds == 0.toLong() && fraction == 0.toLong()) {
                0.toLong()
            } else (seconds - 2208988800L) * 1000L + fraction * 1000L / 4294967296L
        }

        private fun writeTimestamp(buffer: ByteArray, time: Long) {
            if (time == 0.toLong()) {
                // A zero time clears the whole transmit field.
                Arrays.fill(buffer, 40, 48, 0.toByte() as Byte)
            } else {
                val seconds = time / 1000L
                val milliseconds = time - seconds * 1000L
                // Converts the millisecond remainder to a 32-bit binary fraction; 234 ms gives 234
                // * 2^32 / 1000 = 1005022347.
                val fraction = (milliseconds * 4294967296L) / 1000L
                buffer[40] = (seconds + 2208988800L shr 24).toByte()
                buffer[41] = (seconds + 2208988800L shr 16).toByte()
                buffer[42] = (seconds + 2208988800L shr 8).toByte()
                buffer[43] = (seconds + 2208988800L).toByte()
                buffer[44] = (fraction shr 24).toByte()
                buffer[45] = (fraction shr 16).toByte()
                buffer[46] = (fraction shr 8).toByte()
                // Byte 47 gets a random value instead of the fraction's lowest byte.
                buffer[47] = (java.lang.Math.random() * 255.0).toInt().toByte()
            }
        }
    }
}
