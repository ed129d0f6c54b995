/*
 * Loads a mapping table once per process and answers lookups from it: the constructor finds a
 * resource by hashing the project id, Base64-decodes it and parses it line by line into class
 * mappings and per-class method mappings. Lines that start a class entry set the current class
 * key; the method lines that follow are stored under that key, so the order of lines in the
 * resource matters. The lookup methods then read the two maps and fall back to the input path or
 * an empty string when nothing matches. isExistModule combines a mapping lookup with a scan of the
 * app's asset listing.
 */
package com.brilavan.core.common.utils

import android.content.Context
import android.text.TextUtils
import builders.BuilderUtils
import bytes.ByteTransformer
import codec.StringDecoder
import concat.ConcatUtils
import text.TextBuilderUtils
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import kotlin.jvm.internal.m_2

class ObFileRealUtils private constructor(context: Context) {

    /**
     * Class entries keyed by the first column of a two-part line (with a pattern stripped); the
     * value is the cleaned second column.
     */
    private val mappings = HashMap<String, String>()
    /**
     * Method entries grouped under the class key that was current when they were read; each inner
     * map is keyed by the raw first column.
     */
    private val methodMappings = HashMap<String, HashMap<String, String>>()
    /**
     * Becomes true only when the decoded resource text is non-empty, even if no line parses into
     * an entry.
     */
    private var loaded = false

    /**
     * Exact key lookup; an unknown path comes back unchanged rather than as null or empty.
     */
    fun getMappingPath(path: String): String {
        if (mappings.containsKey(path)) {
            return mappings[path]!!
        }
        return path
    }

    fun getMappingPath(path: String, exactMatch: Boolean): String {
        val messageBuilder = StringBuilder()
        BuilderUtils.appendDecoded(132, byteArrayOf(), messageBuilder, path)
        val message = messageBuilder.append(StringDecoder.decode(245, byteArrayOf())).append(exactMatch).toString()
        LogUtil.e(StringDecoder.decode(200, byteArrayOf()), message)
        // In non-exact mode a key matches when the key and path each contain their marker and the
        // first two segments after splitting are equal, so the first matching key in HashMap
        // iteration order wins.
        if (!exactMatch) {
            for (key in mappings.keys) {
                if (key.contains(m_2.b(66, byteArrayOf())) && path.contains(StringDecoder.decode(150, byteArrayOf()))) {
                    val logMessage = m_2.b(53, byteArrayOf()) + key
                    LogUtil.e(m_2.b(250, byteArrayOf()), logMessage)
                    val oriPaths = path.split(m_2.b(217, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val obsClsNames = key.split(m_2.b(46, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Both splits must give at least two segments before indexes 0 and 1 are
                    // compared; shorter results are skipped.
                    if (oriPaths.size >= 2 && obsClsNames.size >= 2 && oriPaths[0] == obsClsNames[0] && oriPaths[1] == obsClsNames[1]) {
                        return mappings[key]!!
                    }
                }
            }
        } else {
            if (mappings.containsKey(path)) {
                return mappings[path]!!
            }
        }
        return path
    }

    /**
     * Returns the value of the first method key that contains method as a substring, or an empty
     * string when either argument is empty or the class has no method entries.
     */
    fun getMethodMappingPath(clsName: String, method: String): String {
        if (TextUtils.isEmpty(clsName) || TextUtils.isEmpty(method)) {
            return ""
        }
        if (!methodMappings.containsKey(clsName)) {
            return ""
        }
        val map = methodMappings[clsName]
        for (key in map!!.keys) {
            if (key.contains(method)) {
                return map[key]!!
            }
        }
        return ""
    }

    /**
     * Unlike the two-argument version, this builds a full signature string from method and retStr
     * and only accepts a key equal to it.
     */
    fun getMethodMappingPath(clsName: String, method: String, retStr: String): String {

        if (TextUtils.isEmpty(clsName) || TextUtils.isEmpty(method)) {
            return ""
        }
        if (!methodMappings.containsKey(clsName)) {
            return ""
        }
        val map = methodMappings[clsName]
        val builder = StringBuffer()
        if (TextUtils.isEmpty(retStr)) {
            val part = StringBuilder()
            BuilderUtils.appendDecoded(76, byteArrayOf(), part, method)
            builder.append(BuilderUtils.appendDecodedAndGet(125, byteArrayOf(), part))
        }
        else {
            // Trailing empty parts are dropped, so the part count reflects only non-empty trailing
            // text.
            val retStrs = retStr.split(StringDecoder.decode(7, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // For any count other than two, part 0 is wrapped, part 1 is prefixed with method, the
            // last part gets one suffix and middle parts another; with a single part only the
            // index 0 branch runs.
            if (retStrs.size != 2) {
                for (i in retStrs.indices) {
                    if (i == 0) {
                        val part = StringBuilder()
                        TextBuilderUtils.appendDecoded(150, byteArrayOf(), part, retStrs[i])
                        builder.append(TextBuilderUtils.appendDecodedAndGet(247, byteArrayOf(-41), part))
                    } else if (i == 1) {
                        val part = BuilderUtils.builderOf(method)
                        TextBuilderUtils.appendDecoded(90, byteArrayOf(), part, retStrs[i])
                        builder.append(part.append(StringDecoder.decode(244, byteArrayOf())).toString())
                    } else if (i == retStrs.size - 1) {
                        builder.append(BuilderUtils.builderOf(retStrs[i]).append(m_2.b(182, byteArrayOf())).toString())
                    } else {
                        builder.append(BuilderUtils.builderOf(retStrs[i]).append(m_2.b(83, byteArrayOf())).toString())
                    }
                }
            } else {
                // Exactly two parts are placed around method in a fixed layout.
                val part = StringBuilder()
                part.append(StringDecoder.decode(163, byteArrayOf()))
                part.append(retStrs[0])
                BuilderUtils.appendDecoded(121, byteArrayOf(), part, method)
                part.append(StringDecoder.decode(121, byteArrayOf())).append(retStrs[1])
                builder.append(BuilderUtils.appendDecodedAndGet(210, byteArrayOf(), part))
            }

        }

        LogUtil.e(logTag, m_2.b(206, byteArrayOf()) + builder)
        // Keys are compared whole against the built signature; an empty string signals no match.
        for (key in map!!.keys) {
            LogUtil.e(logTag, StringDecoder.decode(43, byteArrayOf()) + key)
            if (key == builder.toString()) {
                return map[key]!!
            }
        }
        return ""
    }

    /**
     * Returns false when mGrappler lacks the marker, and otherwise true if a mapping differs from
     * the cleaned name or any asset file name contains it.
     */
    fun isExistModule(mContext: Context, mGrappler: String): Boolean {
        var isExist = false

        if (mGrappler.contains(StringDecoder.decode(91, byteArrayOf()))) {
            val src = mGrappler.split(StringDecoder.decode(236, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val range = mGrappler.replace(m_2.b(101, byteArrayOf()).toRegex(), m_2.b(34, byteArrayOf()))
            val mappingName: String
            // Two parts use the non-exact lookup; otherwise three parts are joined for an exact
            // lookup, so this branch reads src[2] and expects at least three parts.
            if (src.size == 2) {
                mappingName = getMappingPath(src[0] + m_2.b(134, byteArrayOf()) + src[1], false)
            } else {
                mappingName = getMappingPath(src[0] + StringDecoder.decode(65, byteArrayOf()) + src[1]
                        + StringDecoder.decode(227, byteArrayOf()) + src[2], true)
            }
            LogUtil.e(logTag, ConcatUtils.concatDecoded(184, byteArrayOf(), BuilderUtils.builderOf(range), mappingName))
            // Since getMappingPath returns its input when nothing matches, a result different from
            // range means a mapping was found.
            if (!TextUtils.isEmpty(mappingName) && mappingName != range) {
                return true
            }

            try {
                // An IOException while listing assets leaves isExist false.
                val files = mContext.assets.list(m_2.b(30, byteArrayOf()))
                if (files != null && files.isNotEmpty()) {
                    for (file in files) {
                        LogUtil.e(logTag, StringDecoder.decode(179, byteArrayOf()) + file)
                        if (file.contains(range)) {
                            isExist = true
                        }
                    }

                }
            } catch (e: IOException) {
            }
        }

        return isExist
    }

    fun isObs(): Boolean {
        return loaded
    }

    companion object {
        /**
         * Created lazily on the first getInstance call; the context given then is the one used to
         * load the table, and later contexts are ignored.
         */
        private var instance: ObFileRealUtils? = null
        private val logTag = StringDecoder.decode(56, byteArrayOf())

        @JvmStatic
        fun getInstance(context: Context): ObFileRealUtils {
            if (instance == null) {
                instance = ObFileRealUtils(context)
            }
            return instance!!
        }

        /**
         * Splits the hash into a two-level directory path; a result starting with 9f3c gives
         * 9/f/3c and the rest.
         */
        private fun buildHashPath(key: String): String {
            val result = MD5Util.encrypt(key)
            return result.substring(0, 1) + File.separator + result.substring(1, 2) + File.separator + result.substring(2)
        }

        @JvmStatic
        fun getResourceFileData(hashPath: String, context: Context?): String {
            if (context == null) {
                return ""
            }
            return ZipFileUtils.getFileContent(context, hashPath)

        }
    }

    init {
        m_2.b(151, byteArrayOf())
        loaded = false
        // The hashed project-id path is computed here for logging only; the read below builds it
        // again.
        val path = m_2.b(137, byteArrayOf()) + buildHashPath(AppInfoUtil.get_prjid(context))
        LogUtil.e(logTag, path)
        val content = getResourceFileData(buildHashPath(AppInfoUtil.get_prjid(context)), context)
        val obsFile = String(Base64.decode(content))
        if (!TextUtils.isEmpty(obsFile)) {
            loaded = true
            val bfr = BufferedReader(InputStreamReader(
                    ByteArrayInputStream(obsFile.toByteArray(Charset.forName(m_2.b(171, ByteTransformer.transform(byteArrayOf()))))),
                    Charset.forName(m_2.b(118, byteArrayOf()))))
            var line: String
            var currKey = ""
            try {
                // Reading stops when the reader reports no more buffered data; an IOException ends
                // parsing with whatever was stored so far.
                while (bfr.ready()) {
                    line = bfr.readLine()
                    if (!TextUtils.isEmpty(line)) {
                        val strs = line.split(m_2.b(101, ByteTransformer.transform(byteArrayOf())).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Lines that do not split into exactly two parts are ignored.
                        if (strs.size == 2) {
                            // A method line is accepted only after some class line has set
                            // currKey; otherwise it is treated as a new class line.
                            if (strs[0].startsWith(m_2.b(168, byteArrayOf())) && "" != currKey) {
                                // method
                                var map: HashMap<String, String>
                                if (!methodMappings.containsKey(currKey)) {
                                    map = HashMap()
                                    methodMappings[currKey] = map
                                } else {
                                    map = methodMappings[currKey]!!
                                }
                                map[strs[0]] = strs[1]
                            } else {

                                currKey = strs[0].replace(m_2.b(38, ByteTransformer.transform(byteArrayOf())).toRegex(), "")
                                mappings[currKey] = strs[1].replace(m_2.b(196, byteArrayOf()).toRegex(), "")
                            }
                        }

                    }
                }

                LogUtil.e(logTag, m_2.b(7, ByteTransformer.transform(byteArrayOf())) + mappings.size)
            } catch (e: IOException) {
            }

        } else {
            LogUtil.e(logTag, m_2.b(126, byteArrayOf()))
        }
    }

}
