// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.configuration

/** Values read by dotted path; a missing path or a value of the wrong type gives the default. */
open class ConfigurationSection(private val values: Map<*, *>) {
    private fun get(path: String): Any? = path.split('.').fold(values as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

    fun getBoolean(path: String, default: Boolean) = get(path) as? Boolean ?: default
    fun getInt(path: String, default: Int) = (get(path) as? Number)?.toInt() ?: default
    fun getLong(path: String, default: Long) = (get(path) as? Number)?.toLong() ?: default
    fun getDouble(path: String, default: Double) = (get(path) as? Number)?.toDouble() ?: default
    fun getString(path: String, default: String?) = get(path) as? String ?: default
    fun getStringList(path: String) = (get(path) as? List<*>)?.map { it.toString() } ?: emptyList()
    fun getConfigurationSection(path: String) = (get(path) as? Map<*, *>)?.let { ConfigurationSection(it) }
}
