// Stand-in for the Fabric loader's FabricLoader: the mods are found by the fabric.mod.json files
// in classpath folders.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;

import java.net.URL;
import java.nio.file.*;
import java.util.*;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<Path, JsonObject> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            // Only fabric.mod.json files in classpath folders work, and a jar URL ends in
            // IllegalStateException; Fabric also loads mod jars.
            for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
                Path file = Path.of(url.toURI());
                mods.put(file.getParent(), JsonParser.parseString(Files.readString(file)).getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.entrySet().stream().filter(mod -> mod.getValue().get("id").getAsString().equals(id)).findFirst()
                .map(mod -> file -> Optional.of(mod.getKey().resolve(file)).filter(Files::exists));
    }

    // The host's part: creates each mod's main entrypoints and initializes them.
    public void initializeMods() throws ReflectiveOperationException {
        for (JsonObject metadata : mods.values()) {
            for (JsonElement main : metadata.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }
}
