/*
 * Loads four settings from a "playertime-config.json" file in the given directory, once, during
 * construction. Each setting is checked on its own, and a missing, mistyped or out-of-range value
 * keeps the field's default. The file is rewritten from the in-memory values when it is absent, is
 * not a JSON object, cannot be read or parsed, or lacks any of the four keys. Only getters are
 * exposed, so values stay fixed after construction.
 */
package com.example.playertime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public class ModConfig {

    /**
     * Pretty printing makes the written file readable and easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path configPath;

    /**
     * These initial values serve three purposes: they are the defaults, they are what a rejected
     * entry falls back to, and they are what saveConfig writes when nothing valid was read.
     */
    private int webPort = 60048;
    private String language = "zh_cn";
    private boolean whitelistOnly = true;
    private int saveIntervalMinutes = 5;

    public ModConfig(Path configDir) {
        this.configPath = configDir.resolve("playertime-config.json");
        loadConfig();
    }

    private void loadConfig() {
        if (!Files.exists(configPath)) {
            PlayerTimeMod.LOGGER.info("[在线时间] 配置文件未找到，正在创建默认配置: {}", configPath);
            // The constructor calls this before any field is changed, so a fresh file holds
            // exactly the defaults above.
            saveConfig(); // Save default config
            return;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            JsonElement jsonElement = JsonParser.parseReader(reader);
            // An empty file parses to a JSON null rather than an object, so it takes this
            // overwrite path too.
            if (jsonElement == null || !jsonElement.isJsonObject()) {
                PlayerTimeMod.LOGGER.warn("[在线时间] 配置文件为空或格式错误，正在使用默认配置并覆盖: {}", configPath);
                saveConfig(); // Overwrite with default
                return;
            }

            JsonObject json = jsonElement.getAsJsonObject();

            // The type is checked before getAsInt so that a string or boolean value is reported
            // instead of throwing. A fractional number such as 80.9 is cut down to an int by Gson.
            if (json.has("webPort") && json.get("webPort").isJsonPrimitive() && json.get("webPort").getAsJsonPrimitive().isNumber()) {
                this.webPort = json.get("webPort").getAsInt();
                // Valid ports run from 1 to 65535; for example, 70000 or 0 is replaced with 60048.
                if (this.webPort < 1 || this.webPort > 65535) {
                    PlayerTimeMod.LOGGER.warn("[在线时间] 配置文件中的 webPort ({}) 无效，使用默认值 {}", this.webPort, 60048);
                    this.webPort = 60048;
                }
            } else {
                PlayerTimeMod.LOGGER.info("[在线时间] 配置文件缺少或 webPort 格式错误，使用默认值 {}", this.webPort);
            }

            if (json.has("language") && json.get("language").isJsonPrimitive() && json.get("language").getAsJsonPrimitive().isString()) {
                this.language = json.get("language").getAsString();
            } else {
                PlayerTimeMod.LOGGER.info("[在线时间] 配置文件缺少或 language 格式错误，使用默认值 {}", this.language);
            }

            if (json.has("whitelistOnly") && json.get("whitelistOnly").isJsonPrimitive() && json.get("whitelistOnly").getAsJsonPrimitive().isBoolean()) {
                this.whitelistOnly = json.get("whitelistOnly").getAsBoolean();
            } else {
                PlayerTimeMod.LOGGER.info("[在线时间] 配置文件缺少或 whitelistOnly 格式错误，使用默认值 {}", this.whitelistOnly);
            }

            if (json.has("saveIntervalMinutes") && json.get("saveIntervalMinutes").isJsonPrimitive() && json.get("saveIntervalMinutes").getAsJsonPrimitive().isNumber()) {
                this.saveIntervalMinutes = json.get("saveIntervalMinutes").getAsInt();
                // A negative interval is replaced with 5, while 0 is kept as is.
                if (this.saveIntervalMinutes < 0) { // 0 is accepted
                    PlayerTimeMod.LOGGER.warn("[在线时间] 配置文件中的 saveIntervalMinutes ({}) 无效，使用默认值 {}", this.saveIntervalMinutes, 5);
                    this.saveIntervalMinutes = 5;
                }
            } else {
                PlayerTimeMod.LOGGER.info("[在线时间] 配置文件缺少或 saveIntervalMinutes 格式错误，使用默认值 {}", this.saveIntervalMinutes);
            }
            
            // If any field was missing, re-save the config with defaults filled in
            if (!json.has("webPort") || !json.has("language") || !json.has("whitelistOnly") || !json.has("saveIntervalMinutes")) {
                PlayerTimeMod.LOGGER.info("[在线时间] 配置文件缺少部分字段，正在添加并保存。");
                saveConfig();
            } else {
                 PlayerTimeMod.LOGGER.info("[在线时间] 配置文件加载成功: {}", configPath);
            }

        } catch (IOException e) {
            // Every failure path rewrites the file from the current fields. Any value parsed
            // before the failure is kept, and the rest are defaults.
            PlayerTimeMod.LOGGER.error("[在线时间] 无法读取配置文件 {}，使用默认配置", configPath, e);
            // Use defaults already set and save them
            saveConfig();
        } catch (JsonParseException e) {
            PlayerTimeMod.LOGGER.error("[在线时间] 配置文件 {} 格式错误，使用默认配置", configPath, e);
            // Use defaults already set and save them
            saveConfig();
        } catch (Exception e) { // Catch any other unexpected errors
            PlayerTimeMod.LOGGER.error("[在线时间] 加载配置文件 {} 时发生未知错误，使用默认配置", configPath, e);
            saveConfig();
        }
    }

    /**
     * The JSON is rebuilt from the fields on each call, so the written file always has all four
     * keys.
     */
    private void saveConfig() {
        JsonObject json = new JsonObject();
        json.addProperty("webPort", webPort);
        json.addProperty("language", language);
        json.addProperty("whitelistOnly", whitelistOnly);
        json.addProperty("saveIntervalMinutes", saveIntervalMinutes);
        
        try {
            // The parent is the directory passed to the constructor, and it is created if it does
            // not exist.
            Files.createDirectories(configPath.getParent()); // Ensure config directory exists
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(json, writer);
            }
            PlayerTimeMod.LOGGER.info("[在线时间] 配置已成功保存到 {}", configPath);
        } catch (Exception e) {
            // A write failure is only logged; construction still finishes with the in-memory
            // values.
            PlayerTimeMod.LOGGER.error("[在线时间] 保存配置失败到 {}", configPath, e);
        }
    }

    // Getter methods
    public int getWebPort() {
        return webPort;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isWhitelistOnly() {
        return whitelistOnly;
    }
    
    public int getSaveIntervalMinutes() {
        return saveIntervalMinutes;
    }
}
