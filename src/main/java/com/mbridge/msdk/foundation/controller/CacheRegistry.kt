/*
 * Keeps one CacheBase per unit id in a process-wide singleton, created on first request. getCache
 * returns an existing entry or builds one with the given JSON config, or with a default one-entry
 * config when none is given. createCache performs the insert and returns the earlier instance for
 * a name already registered, so later configs for that name are ignored. The map is a plain
 * HashMap with no locking.
 */
package com.mbridge.msdk.foundation.controller

import android.util.Log
import com.mbridge.msdk.foundation.cache.CacheBase
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

class CacheRegistry private constructor() {

	private var cacheMap = HashMap<String, CacheBase?>()

	/**
	 * The JVM initializes this holder on first access in getInstance, so the registry is built
	 * lazily and only once.
	 */
	private object SingletonHolder {
		val instance = CacheRegistry()
	}

	/**
	 * A null unit id returns null without creating an entry. The default config is built only when
	 * the name is new and no config was passed.
	 */
	fun getCache(unitId: String?, config: JSONArray?): CacheBase? {
		val name = unitId ?: return null
		if (cacheMap == null) {
			cacheMap = HashMap()
		}
		if (!cacheMap.containsKey(name)) {
			val cacheConfig = config ?: createDefaultConfig()
			return createCache(name, cacheConfig)
		}
		return cacheMap[name]
	}

	// On a failure while filling the entry, the still empty array is returned
	private fun createDefaultConfig(): JSONArray? {
		val defaultConfig = try {
			JSONArray()
		} catch (e: Exception) {
			Log.e(StringDecoder.decode(39, byteArrayOf()), e.message)
			return null
		}
		return try {
			defaultConfig.apply {
				put(JSONObject().apply {
					put(StringDecoder.decode(42, byteArrayOf()), 0)
					put(StringDecoder.decode(170, byteArrayOf()), 0.95)
					put(StringDecoder.decode(158, byteArrayOf()), 0.95)
					put(m_2.b(84, byteArrayOf()), 0)
					put(StringDecoder.decode(43, byteArrayOf()), 20)
					put(m_2.b(182, byteArrayOf()), 10)
					put(StringDecoder.decode(240, byteArrayOf()), 7200)
				})
			}
		} catch (e: Exception) {
			Log.e(StringDecoder.decode(39, byteArrayOf()), e.message)
			defaultConfig
		}
	}

	/**
	 * Config may be null and is passed to CacheBase as is. An existing entry is returned
	 * unchanged, never replaced.
	 */
	fun createCache(name: String, config: JSONArray?): CacheBase? {
		if (cacheMap == null) {
			cacheMap = HashMap()
		}
		if (cacheMap.containsKey(name)) {
			return cacheMap[name]
		}
		val cacheBase = CacheBase(name, config)
		cacheMap[name] = cacheBase
		return cacheBase
	}

	companion object {
		@JvmStatic
		fun getInstance(): CacheRegistry = SingletonHolder.instance
	}
}
