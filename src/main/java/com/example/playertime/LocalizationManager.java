/*
 * Builds a key-to-text map from the mod's bundled JSON language files and serves lookups from it.
 * The constructor loads the requested language first, then merges the "zh_cn" file as a fallback
 * that only fills keys the first file did not supply. All state lives in one map, filled only
 * during construction. After that, the getters only read it: a missing key comes back as the key
 * itself, and the varargs form runs the result through MessageFormat.
 */
package com.example.playertime;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class LocalizationManager {

    /**
     * Filled only by loadLanguage while the constructor runs. A primary file overwrites entries,
     * and a fallback file only adds absent keys.
     */
    private final Map<String, String> translations = new HashMap<>();
    private final String defaultLanguage = "zh_cn";

    /**
     * The order matters: the primary must load before the fallback, because the fallback merge
     * skips keys already present. For example, "en_us" supplies its keys and "zh_cn" then adds
     * only the rest.
     */
    public LocalizationManager(String languageCode) {
        // Try primary language
        loadLanguage(languageCode, false);
        // Always ensure fallback is loaded if primary was different
        if (!languageCode.equalsIgnoreCase(defaultLanguage)) {
            loadLanguage(defaultLanguage, true); // Load fallback without overriding existing keys if primary had them
        }
        // An empty map is logged with one of two warnings, depending on whether the requested
        // language was itself the default.
        if (translations.isEmpty() && !languageCode.equalsIgnoreCase(defaultLanguage)) {
             PlayerTimeMod.LOGGER.warn("[PlayerTime] 未能加载配置的语言文件({})或默认语言文件({})，Mod将使用原始键。", languageCode, defaultLanguage);
        } else if (translations.isEmpty() && languageCode.equalsIgnoreCase(defaultLanguage)) {
              PlayerTimeMod.LOGGER.warn("[PlayerTime] 未能加载默认语言文件({})，Mod将使用原始键。", defaultLanguage);
        }
    }

    /**
     * If the file is absent or cannot be opened, this returns quietly for a fallback and warns
     * only for a primary. A parse or conversion failure is logged by the outer catch, and entries
     * merged before the failing entry stay in the map.
     */
    private void loadLanguage(String languageCode, boolean isFallback) {
        // The code is lowercased for the path, so "ZH_CN" and "zh_cn" resolve to the same file.
        String resourcePath = String.format("assets/playertime/lang/%s.json", languageCode.toLowerCase());
        try {
            InputStream is = FabricLoader.getInstance().getModContainer("playertime")
                    .flatMap(container -> container.findPath(resourcePath))
                    .map(path -> {
                        try {
                            return path.toUri().toURL().openStream();
                        } catch (Exception e) {
                            // An open failure becomes null, so it takes the same path as a missing
                            // file.
                            return null;
                        }
                    })
                    .orElse(null);

            if (is == null) {
                if (!isFallback) {
                    PlayerTimeMod.LOGGER.warn("[PlayerTime] 未找到语言文件: {}", resourcePath);
                }
                return;
            }

            // Closing the reader also closes the stream obtained above.
            try (InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                json.entrySet().forEach(entry -> {
                    // If not fallback or key not already present, add it
                    if (!translations.containsKey(entry.getKey()) || !isFallback) {
                        // Each value must be a JSON primitive; a nested object or array makes
                        // getAsString throw, ending the load.
                        translations.put(entry.getKey(), entry.getValue().getAsString());
                    }
                });
                // The count is the total map size after the merge, not the number of entries in
                // this file.
                PlayerTimeMod.LOGGER.info("[PlayerTime] 已加载 {} 语言字符串 ({}): {}", translations.size(), isFallback ? "备用" : "主要", languageCode);
            }
        } catch (Exception e) {
            PlayerTimeMod.LOGGER.error("[PlayerTime] 加载语言文件失败 ({}): {}", languageCode, resourcePath, e);
        }
    }

    public String getString(String key) {
        return translations.getOrDefault(key, key); // Return key itself if not found
    }

    /**
     * Lookup happens before formatting, so an unknown key is itself used as the pattern.
     * MessageFormat gives single quotes and braces special meaning in the pattern.
     */
    public String getString(String key, Object... args) {
        String pattern = getString(key);
        try {
            return MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException e) {
            PlayerTimeMod.LOGGER.error("[PlayerTime] 格式化本地化字符串失败 (键: {})", key, e);
            return pattern; // return unformatted pattern on error
        }
    }

    public Map<String, String> getAllStrings() {
        return new HashMap<>(translations); // Return a copy
    }
}
