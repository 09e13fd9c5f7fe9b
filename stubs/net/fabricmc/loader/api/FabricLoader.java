// Stand-in for the Fabric loader's FabricLoader (not served here): finds the mods by the
// fabric.mod.json files on the classpath (in directories) and starts their main entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods().stream().filter(mod -> mod.metadata.get("id").getAsString().equals(id)).findFirst();
    }

    // The host's part: creates each mod's main entrypoints and initializes them.
    public void initializeMods() throws ReflectiveOperationException {
        for (ModContainer mod : mods()) {
            for (JsonElement main : mod.metadata.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }

    private List<ModContainer> mods() {
        List<ModContainer> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
                Path file = Path.of(url.toURI());
                mods.add(new ModContainer(file.getParent(), JsonParser.parseString(Files.readString(file)).getAsJsonObject()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return mods;
    }
}
