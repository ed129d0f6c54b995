/*
 * Packs a string for transfer and unpacks it again, and builds an MD5 signature from a parameter
 * map. wrapperCompress runs the string's UTF-8 bytes through encrypt, Base64 and gzipCompress.
 * wrapperUncompress runs the reverse: gzipDecompress, a character replacement, Base64 decoding and
 * decrypt. Each step reports failure as null and both wrappers swallow every exception, so callers
 * see only a result or null. Both directions use the key's bytes as cipher key and IV, so both
 * sides must share one key string.
 */
package com.brilavan.core.common.utils.encrypt

import android.util.Base64

import com.brilavan.core.common.utils.MD5Util

import decoding.StringDecoder

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import java.security.AlgorithmParameters
import java.util.Locale
import java.util.TreeMap
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.jvm.internal.m_2

object GZIPUtil {
    @JvmField
    val DEFAULT_GZIP_CHARSET: String? = null

    /**
     * sign map转换成签名字符串
     * @param constructMap map
     * @param key 密钥
     * @return 签名字符串
     */
    @JvmStatic
    fun map2sign(constructMap: HashMap<String, String>, key: String?): String {
        // TreeMap orders entries by key in ascending natural order, so the signature does not
        // depend on the HashMap's iteration order; entries with a null or empty value, and one
        // excluded key, are skipped.
        val strMap = TreeMap<String, String>(constructMap)
        val temp = StringBuffer()
        for ((key1, value) in strMap) {
            if (value != null && value.isNotEmpty() && StringDecoder.decode(209, byteArrayOf()) != key1) {
                temp.append(key1).append((StringDecoder.decode(79, byteArrayOf()))).append(value)
                    .append(StringDecoder.decode(241, byteArrayOf()))
            }
        }
        // The secret key is appended after a constant before hashing and the MD5 result is
        // uppercased, so both ends need the same key and the same filtering to get matching
        // signatures.
        return MD5Util.MD5Encode(temp.append(m_2.b(73, byteArrayOf())).append(key).toString())
            .uppercase(Locale.getDefault())
    }


    /**
     * 包装各种压缩方法
     *
     * @param src 待加密压缩的字符串
     * @param key 密钥
     * @return 加密压缩后的字节数组或者 null
     */
    @JvmStatic
    fun wrapperCompress(
        src: String?,
        key: String?,
    ): ByteArray? {
        try {
            // A null src or key throws here, and the catch below turns that into null.
            val data: ByteArray = src!!.toByteArray()
            val pwdData: ByteArray = key!!.toByteArray()
            //加密
            val encodeData: ByteArray =
                encrypt(data, pwdData, pwdData) ?: return null
            //Base64压缩
            val data64 = Base64.encodeToString(encodeData, Base64.DEFAULT)
            //Gzip压缩
            return gzipCompress(data64)
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * 各种解压缩方式
     * @param src 压缩后的字节数组
     * @param key 密钥
     * @return 解密后的原始字符串或者 null
     */
    @JvmStatic
    fun wrapperUncompress(
        src: ByteArray?,
        key: String?,
    ): String? {
        try {//Gzip解压缩
            val base64Str = gzipDecompress(src) ?: return null
            //字符替换
            val base64Str1 = base64Str.replace(
                StringDecoder.decode(64, byteArrayOf()),
                m_2.b(131, byteArrayOf())
            )
            //Base64解压缩
            val uncompressData = Base64.decode(base64Str1, Base64.DEFAULT)
            //解密
            val pwdData: ByteArray = key!!.toByteArray()
            val decryptData =
                decrypt(uncompressData, pwdData, pwdData) ?: return null
            return String(decryptData, Charset.forName(m_2.b(148, byteArrayOf())))
        } catch (e: Exception) {
        }

        return null
    }

    private fun gzipCompress(src: String?): ByteArray? {
        val defaultCharset: String = m_2.b(100, byteArrayOf())
        // Blank input counts as empty: trim drops every char at or below a space, so null, empty
        // or whitespace-only strings give null.
        if (src == null || src.trim { it <= ' ' }.isEmpty()) {
            return null
        }
        var os: ByteArrayOutputStream? = null
        var gos: OutputStream? = null
        return try {
            os = ByteArrayOutputStream()
            gos = GZIPOutputStream(os)
            IOUtils.write(src.toByteArray(charset(defaultCharset)), gos)
            // The gzip stream is closed before os is read so that its remaining compressed data
            // and trailer are written; reading first would return incomplete gzip data.
            gos.close()
            os.toByteArray()
        } catch (e: IOException) {
            null
        } finally {
            IOUtils.closeQuietly(os)
        }
    }

    /**
     * 加密
     */
    private fun encrypt(
        plainData: ByteArray,
        pwdData: ByteArray,
        IV: ByteArray,
    ): ByteArray? {
        try {
            val cipher =
                Cipher.getInstance(StringDecoder.decode(198, byteArrayOf()))
            val keySpec =
                SecretKeySpec(pwdData, StringDecoder.decode(90, byteArrayOf()))
            val p =
                AlgorithmParameters.getInstance(StringDecoder.decode(136, byteArrayOf()))
            p.init(IvParameterSpec(IV))
            // Any failure, such as an unaccepted key length or algorithm name, is returned as
            // null.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, p)
            return cipher.doFinal(plainData)
        } catch (e: Exception) {
            return null
        }

    }

    private fun decrypt(
        plainData: ByteArray,
        pwdData: ByteArray,
        IV: ByteArray,
    ): ByteArray? {
        try {
            val cipher =
                Cipher.getInstance(m_2.b(27, byteArrayOf()))
            val keySpec =
                SecretKeySpec(pwdData, StringDecoder.decode(64, byteArrayOf()))
            val p =
                AlgorithmParameters.getInstance(m_2.b(61, byteArrayOf()))
            p.init(IvParameterSpec(IV))
            cipher.init(Cipher.DECRYPT_MODE, keySpec, p)
            // Failures in init or doFinal come back as null, which wrapperUncompress passes on.
            return cipher.doFinal(plainData)
        } catch (e: Exception) {
            return null
        }

    }

    private fun gzipDecompress(bytes: ByteArray?): String? {
        val charset: String = StringDecoder.decode(188, byteArrayOf())
        // Null or zero-length input returns null before any stream is opened.
        if (bytes == null || bytes.size == 0) {
            return null
        }
        var byteArrayInputStream: ByteArrayInputStream? = null
        var gzipInputStream: GZIPInputStream? = null
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        return try {
            byteArrayOutputStream = ByteArrayOutputStream()
            byteArrayInputStream = ByteArrayInputStream(bytes)
            gzipInputStream = GZIPInputStream(byteArrayInputStream)
            IOUtils.copy(gzipInputStream, byteArrayOutputStream)
            // The whole decompressed content is buffered, then decoded with the named charset;
            // input that is not valid gzip raises IOException and yields null.
            byteArrayOutputStream.toString(charset)
        } catch (e: IOException) {
            null
        } finally {
            IOUtils.closeQuietly(gzipInputStream, byteArrayInputStream, byteArrayOutputStream)
        }
    }
}
