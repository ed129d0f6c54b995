package com.brilavan.envcheck

import e.a_2
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import kotlin.jvm.internal.m_2

object CommandUtil {
    @JvmStatic
    @Throws(CommandExecError::class, IOException::class)
    fun execWhich(cmdName: String): String = run(arrayOf("which", cmdName))

    @JvmStatic
    @Throws(CommandExecError::class, IOException::class)
    fun run(cmdStr: Array<String>): String {
        val process = Runtime.getRuntime().exec(cmdStr)
        BufferedReader(InputStreamReader(process.errorStream, Charset.forName(a_2.a(249, byteArrayOf())))).let { lineReader ->
            StringBuilder().let { builder ->
                while (true) {
                    var line = lineReader.readLine()
                    if (line == null) break
                    builder.append(line).append(m_2.b(154, byteArrayOf()))
                }
                if (builder.length > 0) {
                    throw CommandExecError(builder.toString())
                }
            }
        }
        BufferedReader(InputStreamReader(process.inputStream, Charset.forName(m_2.b(218, byteArrayOf())))).let { lineReader ->
            StringBuilder().let { builder1 ->
                while (true) {
                    var line = lineReader.readLine()
                    if (line == null) break
                    builder1.append(line)
                    if (line.isEmpty()) continue
                    builder1.append(a_2.a(87, byteArrayOf()))
                }
                return builder1.toString()
            }
        }
    }
}
