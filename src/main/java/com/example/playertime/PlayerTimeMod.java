package com.example.playertime;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerTimeMod implements ModInitializer {
    public static final String MOD_ID = "playertime";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private ModConfig config;
    private LocalizationManager localization;

    @Override
    public void onInitialize() {
        config = new ModConfig(FabricLoader.getInstance().getConfigDir());
        localization = new LocalizationManager(config.getLanguage());
        LOGGER.info("[PlayerTime] 在线时间模组已加载");
    }
}
