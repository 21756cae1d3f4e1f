// Stand-in for the Paper API (org.bukkit): only what BribeNia calls. Paper provides the real one.
package org.bukkit.configuration.file

import org.bukkit.configuration.ConfigurationSection
import org.yaml.snakeyaml.Yaml
import java.io.File

/** A YAML file's values; a missing or empty file reads as empty. */
class FileConfiguration(file: File) :
    ConfigurationSection((if (file.exists()) file.reader().use { Yaml().load<Map<*, *>>(it) } else null) ?: emptyMap<Any, Any>())
