/*
 * Reads text content that an app ships in its assets, either from one encrypted zip archive or
 * from plain asset files, and offers the byte and cipher helpers that archive needs. The entry
 * points first settle a shared mode in mObsFlag, based on whether an asset named by getZipFileName
 * can be opened. In zip mode, zipFileAesDecode decrypts that asset into the app's files directory
 * and strips its random padding, and getFileContent then opens the result as a ZipFile. In the
 * other two modes, readAssetFiles reads asset files directly, from either a mapped directory name
 * or the given one. zipFileAesEncode builds the padded, encrypted form that zipFileAesDecode
 * reverses.
 */
package com.brilavan.core.common.utils

import android.content.Context
import android.content.res.AssetManager
import android.os.Environment
import android.text.TextUtils
import bytecodec.ByteStringDecoder
import format.StringBuilderAppender
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Random
import java.util.Scanner
import java.util.zip.ZipFile
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.internal.m_2
import logformat.LogFormatter
import logging.DebugLogger
import strings.StringDecoder
import text.ValueFormatter

class ZipFileUtils {
  companion object {

    /**
     * Returns the non-empty contents of every file under dictoryName for the current mode, or null
     * on failure or an unknown mode. In zip mode each file's lines are joined with no separator
     * between them.
     */
    @JvmStatic
    fun getZipDictoryFileContent(context: Context, dictoryName: String): List<String>? {
      val zipFileName = getZipFileName(context)
      val logBuilder = StringBuilder()
      StringBuilderAppender.appendDecoded(ByteArray(0), 57, logBuilder)
      logBuilder.append(mObsFlag)
      StringBuilderAppender.appendDecodedValue(170, ByteArray(0), logBuilder, zipFileName)
      val logMessage = StringBuilderAppender.appendDecodedAndBuild(ByteArray(0), 165, logBuilder, dictoryName)
      DebugLogger.log(ByteArray(0), 240, logMessage)

      // mObsFlag is decided once and shared with getZipFileContent, so whichever of the two
      // methods runs first fixes the mode for both. Opening the archive asset succeeds only in zip
      // mode (2); otherwise isObs chooses between 1 and 3.
      if (mObsFlag == 0) {
        mObsFlag = try {
          context.assets.open(zipFileName)
          2
        } catch (e: Exception) {
          val mappingLog = m_2.b(75, ByteArray(0)) + ObFileRealUtils.getInstance(context).getMappingPath(dictoryName)
          LogUtil.d(m_2.b(25, ByteStringDecoder.decode(ByteArray(0))), mappingLog)
          if(ObFileRealUtils.getInstance(context).isObs()){
            1
          } else {
            3
          }
        }
      }

      if (mObsFlag == 2) {
        // The trailing separator limits matches to paths inside the directory: for example,
        // "words/" matches "a/words/x.txt" but not "wordsmith.txt".
        val dirName = ValueFormatter.builderOf(dictoryName).append(File.separator).toString()
        val zipFileName = getZipFileName(context)
        // This path must match the one zipFileAesDecode writes and getFileContent reads, since all
        // three build it the same way from filesDir and the archive name.
        val zipPath = "${context.filesDir.absolutePath}${zipFileName}"
        val pathBuilder = StringBuilder()
        ValueFormatter.appendDecodedValue(ByteArray(0), 51, pathBuilder, zipFileName)
        val pathLog = LogFormatter.appendDecodedAndBuild(218, ByteArray(0), pathBuilder, zipPath)
        LogUtil.d(m_2.b(24, ByteArray(0)), pathLog)
        val result = ArrayList<String>()
        // encodeDone is set only by zipFileAesEncode, so unless that has run, the archive is
        // decrypted and rewritten on every call.
        if (!encodeDone) {
          zipFileAesDecode(context)
        }

        try {
          val zipFile = ZipFile(zipPath)
          val em = zipFile.entries()
          while (em.hasMoreElements()) {
            val zipEntry = em.nextElement()
            if (zipEntry.isDirectory) {
              continue // 目录跳过
            }
            val entryName = zipEntry.name
            // Because TextUtils.isEmpty("") is true, an entry is taken whenever its name contains
            // dirName.
            if ((TextUtils.isEmpty("") || entryName == "") && entryName.contains(dirName)) {
              val innerScanner = Scanner(zipFile.getInputStream(zipEntry))
              val inBuffer = StringBuilder()
              while (innerScanner.hasNextLine()) {
                inBuffer.append(innerScanner.nextLine())
              }
              innerScanner.close()
              if (!TextUtils.isEmpty(inBuffer.toString())) {
                result.add(inBuffer.toString())
              }
            }
          }
          zipFile.close()
        } catch (e: Exception) {
          // Any failure to open or read the archive yields null rather than a partial list.
          e.printStackTrace()
          return null
        }

        val resultTag = m_2.b(14, ByteStringDecoder.decode(ByteArray(0)))
        try {
          LogUtil.d(resultTag, m_2.b(89, ByteArray(0)) + result)
          return result
        } catch (e: Exception) {
          e.printStackTrace()
          return null
        }
      } else if (mObsFlag == 1) { // 只读assets目录文件模式
        val dictoryNameMapping: String = ObFileRealUtils.getInstance(context).getMappingPath(dictoryName)
        return readAssetFiles(context, dictoryNameMapping, "")
      } else if (mObsFlag == 3) {
        // Mode 3 reads the directory under its own name, with no mapping.
        return readAssetFiles(context, dictoryName, "")
      }
      return null
    }

    /**
     * Same mode selection and dispatch as getZipDictoryFileContent, but for one file; in zip mode
     * the list holds at most one string.
     */
    @JvmStatic
    fun getZipFileContent(context: Context, dictoryName: String, fileName: String): List<String>? {
      val zipFileName = getZipFileName(context)
      val logBuilder = StringBuilder()
      StringBuilderAppender.appendDecoded(ByteArray(0), 173, logBuilder)
      logBuilder.append(mObsFlag)
      StringBuilderAppender.appendDecodedValue(117, ByteArray(0), logBuilder, zipFileName)
      val logMessage = StringBuilderAppender.appendDecodedAndBuild(ByteArray(0), 133, logBuilder, dictoryName)
      DebugLogger.log(ByteArray(0), 29, logMessage)

      if (mObsFlag == 0) {
        mObsFlag = try {
          context.assets.open(zipFileName)
          2
        } catch (e: Exception) {
          val mappingLog = m_2.b(32, ByteArray(0)) + ObFileRealUtils.getInstance(context).getMappingPath(dictoryName)
          LogUtil.d(m_2.b(157, ByteArray(0)), mappingLog)
          // Unlike the directory method, this one picks mode 1 when the mapped path differs from
          // dictoryName, and mode 3 when they are equal.
          if(!TextUtils.equals(dictoryName, ObFileRealUtils.getInstance(context).getMappingPath(dictoryName))){
            1
          } else {
            3
          }
        }
      }

      if (mObsFlag == 2) {
        val result = ArrayList<String>()
        val joinedPath = StringBuilderAppender.appendPairAndBuild(ValueFormatter.builderOf(dictoryName), File.separator, fileName)
        // With an empty dictoryName the bare fileName is used as the entry name, so "" plus
        // "a.txt" looks up "a.txt" rather than "/a.txt".
        val filepath = if(!TextUtils.isEmpty(dictoryName))
          joinedPath
        else
          fileName
        // getFileContent returns "" when nothing is found, and the check below then leaves the
        // list empty.
        val fileResult = getFileContent(context, filepath)
        if(!TextUtils.isEmpty(fileResult)){
          result.add(fileResult)
        }
        val sizeBuilder = StringBuilder()
        StringBuilderAppender.appendDecodedValue(234, ByteArray(0), sizeBuilder, filepath)
        val sizeLog = sizeBuilder.append(m_2.b(229, ByteArray(0))).append(result.size).toString()
        DebugLogger.log(ByteArray(0), 153, sizeLog)
        return result
      } else if (mObsFlag == 1) { // 只读assets目录文件模式
        val dictoryNameMapping: String = ObFileRealUtils.getInstance(context).getMappingPath(dictoryName)
        return readAssetFiles(context, dictoryNameMapping, fileName)
      } else if (mObsFlag == 3) {
        return readAssetFiles(context, dictoryName, fileName)
      }
      return null
    }

    @JvmStatic
    fun getZipFileContent(dictoryName: String, fileName: String) {
    }

    /**
     * Lists the asset directory and reads each file whose name equals fileName, or every file when
     * fileName is empty. Empty file data is dropped. Exceptions are printed and swallowed, so a
     * failure returns whatever was collected so far, possibly an empty list.
     */
    private fun readAssetFiles(context: Context, dictoryNameMapping: String, fileName: String): ArrayList<String> {
      val result = ArrayList<String>()
      try {
        if (!TextUtils.isEmpty(dictoryNameMapping)) {
          val fileNames = context.assets.list(dictoryNameMapping)
          if (fileNames != null && fileNames.isNotEmpty()) {
            fileNames.forEach { tmpFileName ->
              if (TextUtils.isEmpty(fileName) || tmpFileName == fileName) {
                val fileData =
                  FileUtils.getAssetsFileData("$dictoryNameMapping${File.separator}$tmpFileName", context)
                if (!TextUtils.isEmpty(fileData)) {
                  result.add(fileData)
                }
              }
            }
          }
        } else {
          // With no directory, fileName is read straight from the asset root.
          val fileData = FileUtils.getAssetsFileData(fileName, context)
          if (!TextUtils.isEmpty(fileData)) {
            result.add(fileData)
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
      val logBuilder = StringBuilder()
      ValueFormatter.appendDecodedValue(ByteArray(0), 141, logBuilder, dictoryNameMapping)
      val logMessage = logBuilder.append(m_2.b(224, ByteStringDecoder.decode(ByteArray(0)))).append(result).toString()
      LogUtil.d(m_2.b(224, ByteArray(0)), logMessage)
      return result
    }

    /**
     * 依据真实key获取zip包文件内容
     */
    @JvmStatic
    @Synchronized
    fun getFileContent(context: Context, fileName: String): String {
      // Looks up an archive entry named either fileName or its rewritten form key. If the archive
      // yields no text, or cannot be opened at all, it reads the asset named realkey instead. It
      // returns "" when every route fails, and @Synchronized serialises calls on the companion
      // object.
      var realkey = fileName
      var result = ""
      val zipFileName = getZipFileName(context)
      if (TextUtils.isEmpty(zipFileName)) {
        LogUtil.d(m_2.b(30, ByteArray(0)), StringDecoder.decode(135, ByteArray(0)))
      }
      val key = fileName.replace(m_2.b(27, ByteArray(0)).toRegex(), m_2.b(254, ByteArray(0)))
      val keyLog = m_2.b(157, ByteArray(0)) + fileName + StringDecoder.decode(139, ByteArray(0)) + key
      LogUtil.d(m_2.b(6, ByteArray(0)), keyLog)
      if (!encodeDone) {
        zipFileAesDecode(context)
      }
      try {
        val zipPath = "${context.filesDir.absolutePath}${zipFileName}"
        val zipFile = ZipFile(zipPath)
        val em = zipFile.entries()
        val inBuffer = StringBuilder()
        while (em.hasMoreElements()) {
          val zipEntry = em.nextElement()
          // realkey takes the matched entry's name, so the asset fallback below uses the spelling
          // that the archive actually contains.
          if (zipEntry.name == realkey || zipEntry.name == key) {
            realkey = zipEntry.name
            val innerScanner = Scanner(zipFile.getInputStream(zipEntry))
            while (innerScanner.hasNextLine()) {
              // Lines are appended with no newline between them, and content from every matching
              // entry lands in the same buffer.
              inBuffer.append(innerScanner.nextLine())
            }
            innerScanner.close()
          }
        }
        zipFile.close()
        // An empty result covers both a missing entry and an entry with empty content; both fall
        // through to reading a plain asset.
        if (TextUtils.isEmpty(inBuffer.toString())) {
          val assets: AssetManager = context.assets
          val receiveMsg = StringBuilder()
          try {
            val reader = BufferedReader(InputStreamReader(assets.open(realkey)))
            while (reader.ready()) {
              receiveMsg.append(reader.readLine())
            }
            result = receiveMsg.toString()
            reader.close()
          } catch (e: IOException) {
          }
        } else {
          result = inBuffer.toString()
        }
      } catch (e: Exception) {
        e.printStackTrace()
        // Reached when the decrypted archive is absent or unreadable, for example when
        // zipFileAesDecode failed.
        val assets: AssetManager = context.assets
        val receiveMsg = StringBuilder()
        try {
          val reader = BufferedReader(InputStreamReader(assets.open(realkey)))
          while (reader.ready()) {
            receiveMsg.append(reader.readLine())
          }
          result = receiveMsg.toString()
          reader.close()
        } catch (e: IOException) {
        }
      }
      return result
    }

    /**
     * Derives the archive's asset name from the project id as a prefix of its MD5 string. The
     * prefix length is the first digit plus the last three digits, clamped to 5..32. For example,
     * an id of "312345" gives 3+3+4+5 = 15 characters. The id must have at least three characters,
     * and the digits involved must be numeric, or toInt throws.
     */
    @JvmStatic
    fun getZipFileName(context: Context): String {
      val zlib = AppInfoUtil.get_prjid(context)
      val head = zlib.substring(0, 1)
      val s = zlib.substring(zlib.length - 3, zlib.length)
      // 长度为prjid首位与末三位各数字之和, 限制在5到32之间
      var i = head.toInt()
      s.toInt()
      for (j in s.indices) {
        val intVal: Int = s.substring(j, j + 1).toInt()
        i += intVal
      }
      if (i < 5) {
        i = 5
      } else if (i > 32) {
        i = 32
      }
      return MD5Util.MD5Encode(zlib).substring(0, i)
    }

    /**
     * Shared 8-byte buffer used by both long conversions; the methods that use it are not
     * synchronized.
     */
    private val longBuffer = ByteBuffer.allocate(8)

    /**
     * 0: 未判定
     * 1: assets混淆路径模式
     * 2: assets内zip包模式
     * 3: assets原路径模式
     */
    private var mObsFlag = 0

    /**
     * Marks whether the archive has been decrypted and written out; only zipFileAesEncode sets it.
     */
    private var encodeDone = false

    init {
      StringDecoder.decode(162, ByteArray(0))
      StringDecoder.decode(230, ByteArray(0))
      StringDecoder.decode(128, ByteArray(0))
    }

    @JvmStatic
    fun getObsFlag(): Int {
      return mObsFlag
    }

    /**
     * Reads the first four bytes as a big-endian unsigned-byte int, for example {0,0,5,220} gives
     * 5*256+220 = 1500. This is the inverse of intToBytes, and it throws if fewer than four bytes
     * are given.
     */
    @JvmStatic
    fun byteToInt(bytes: ByteArray): Int {
      var num = 0
      for (i in 0..3) {
        val shift = (4 - 1 - i) * 8
        num += bytes[i].toInt() and 0x000000FF shl shift
      }
      return num
    }

    /**
     * Big-endian order, most significant byte first, matching what byteToInt and zipFileAesDecode
     * expect in the trailer.
     */
    @JvmStatic
    fun intToBytes(value: Int): ByteArray {
      return byteArrayOf((value shr 24).toByte(), (value shr 16).toByte(), (value shr 8).toByte(), value.toByte())
    }

    /**
     * Input longer than 8 bytes overflows the buffer, and input shorter than 8 leaves too few
     * bytes for getLong, which throws.
     */
    @JvmStatic
    fun bytesToLong(bytes: ByteArray): Long {
      (longBuffer as Buffer).clear()
      longBuffer.put(bytes, 0, bytes.size)
      (longBuffer as Buffer).flip()
      return longBuffer.long
    }

    @JvmStatic
    fun longToBytes(x: Long): ByteArray {
      // The absolute put leaves the position untouched. The returned array is longBuffer's backing
      // array, shared with bytesToLong and later calls.
      longBuffer.putLong(0, x)
      return longBuffer.array()
    }

    @JvmStatic
    fun addBytes(data1: ByteArray, data2: ByteArray): ByteArray {
      // Returns data1 followed by data2, for example 3 bytes plus 2 bytes gives a 5-byte array.
      val data3 = ByteArray(data1.size + data2.size)
      System.arraycopy(data1, 0, data3, 0, data1.size)
      System.arraycopy(data2, 0, data3, data1.size, data2.size)
      return data3
    }

    // 取key前16字节, 不足以'0'补齐
    private fun toKeyBytes(key: String): ByteArray? {
      // Uses the platform default charset. "abc" becomes "abc" followed by thirteen '0' bytes, and
      // keys longer than 16 bytes are cut.
      try {
        val bytes = key.toByteArray()
        val keyBytes = ByteArray(16)
        for (i in 0 until 16) {
          if (bytes.size > i) {
            keyBytes[i] = bytes[i]
          } else {
            keyBytes[i] = 48
          }
        }
        return keyBytes
      } catch (e: Exception) {
        e.printStackTrace()
        return null
      }
    }

    /**
     * Returns null for null input or for any cipher failure, including bad padding or a wrong key.
     */
    @JvmStatic
    fun decrypt(data: ByteArray?, key: String): ByteArray? {
      var result = data
      if (result != null) {
        try {
          val keyBytes = toKeyBytes(key)
          val spec = SecretKeySpec(keyBytes, m_2.b(45, ByteArray(0)))
          val cipher = Cipher.getInstance(StringDecoder.decode(124, ByteArray(0)))
          // The same 16 bytes serve as both key and IV, so encrypt must derive them identically
          // for a round trip to work.
          cipher.init(Cipher.DECRYPT_MODE, spec, IvParameterSpec(keyBytes))
          result = cipher.doFinal(result)
        } catch (e: Throwable) {
          e.printStackTrace()
          result = null
        }
        if (result != null) {
          String(result)
        }
      }
      return result
    }

    @JvmStatic
    fun encrypt(data: ByteArray, key: String): ByteArray? {
      var result: ByteArray?
      try {
        val keyBytes = toKeyBytes(key)
        val spec = SecretKeySpec(keyBytes, m_2.b(12, ByteArray(0)))
        val cipher = Cipher.getInstance(m_2.b(150, ByteArray(0)))
        cipher.init(Cipher.ENCRYPT_MODE, spec, IvParameterSpec(keyBytes))
        result = cipher.doFinal(data)
      } catch (e: Throwable) {
        e.printStackTrace()
        result = null
      }
      return result
    }

    // 随机生成字符串
    @JvmStatic
    fun randomString(baseString: String, length: Int): String {
      // Draws length characters uniformly, with replacement, from baseString. An empty baseString
      // makes nextInt throw unless length is 0.
      val sb = StringBuffer()
      val rand = Random()
      for (i in 0 until length) {
        sb.append(baseString[rand.nextInt(baseString.length)])
      }
      return sb.toString()
    }

    /**
     * Builds the archive's encrypted form from the asset, writes it to a file under external
     * storage, and returns the bytes, or null on failure.
     */
    @JvmStatic
    fun zipFileAesEncode(context: Context) :ByteArray? {
      val zipFileName = getZipFileName(context)
      if (TextUtils.isEmpty(zipFileName)) {
        LogUtil.d(m_2.b(128, ByteArray(0)), m_2.b(34, ByteArray(0)))
      }
      try {
        val context = context.assets
        val inStream = context.open(zipFileName)   //加密文件
        val buffer = ByteArray(inStream.available())
        inStream.read(buffer)
        // Padding length falls in 1024..2047, so the plaintext grows by that many characters plus
        // a 4-byte trailer.
        val randCnt: Int = Random().nextInt(1024) + 1024
        val randData: ByteArray = randomString(m_2.b(141, ByteArray(0)), randCnt).toByteArray()
        val encodeBind = addBytes(buffer, randData)
        // The trailer stores the padding's byte count, so zipFileAesDecode can drop it: content +
        // padding + trailer.
        val sizeB = intToBytes(randData.size)
        val encodTemp = ZipFileUtils.addBytes(encodeBind, sizeB)
        val encode = encrypt(encodTemp, StringDecoder.decode(0xeb, ByteArray(0)))

        val path: String = Environment.getExternalStorageDirectory().absolutePath.toString() + File.separator + StringDecoder.decode(0xb, ByteArray(0))
        val file = File(path)
        if (!file.exists()){
          file.createNewFile()
        }
        val outStream = FileOutputStream(path, false)
        outStream.write(encode, 0, encode!!.size)
        outStream.flush()
        outStream.close()
        // Reached only after the write succeeds, so a failed encode leaves getFileContent and the
        // directory read still calling zipFileAesDecode.
        encodeDone = true
        return encode
      }catch (e: Exception){
        e.printStackTrace()
        return null
      }
    }

    /**
     * Decrypts the archive asset, strips the trailer and padding, and writes the plain zip to the
     * path that getFileContent opens. It returns the full decrypted bytes, including padding, or
     * null on any failure.
     */
    @JvmStatic
    fun zipFileAesDecode(context: Context) : ByteArray? {
      val zipFileName = getZipFileName(context)
      if (TextUtils.isEmpty(zipFileName)) {
        LogUtil.d(m_2.b(10, ByteArray(0)), m_2.b(171, ByteArray(0)))
      }
      try {
        val assets = context.assets
        val inStream = assets.open(zipFileName)   //加密文件
        val buffer = ByteArray(inStream.available())
        inStream.read(buffer)
        val decode = decrypt(buffer, StringDecoder.decode(0x57, ByteArray(0)))

        //解密content 去除randData还原至content
        val len = decode!!.size
        //末尾4个字节转为int
        val sizeByte = ByteArray(4)
        // The last four decrypted bytes hold the padding length in big-endian order, as written by
        // intToBytes.
        for (i in 0..3) {
          sizeByte[i] = decode[len - 4 + i]
        }
        val size = byteToInt(sizeByte)
        // Content length equals the total minus 4 minus the padding. For example, 5000 decrypted
        // bytes with a trailer of 1500 keep the first 3496.
        val decodeByte = ByteArray(len - 4 - size)
        for (i in decodeByte.indices) {
          decodeByte[i] = decode[i]
        }
        // The file is overwritten rather than appended to, so each decode replaces the previous
        // copy.
        val path: String = context.filesDir.absolutePath.toString() + zipFileName
        val file = File(path)
        if (!file.exists()){
          file.createNewFile()
        }
        val outStream = FileOutputStream(path, false)
        outStream.write(decodeByte, 0, decodeByte.size)
        outStream.flush()
        outStream.close()
        return decode
      }catch (e: Exception){
        return null
      }
    }
  }

}
