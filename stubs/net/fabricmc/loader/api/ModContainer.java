// Stand-in for the Fabric loader's ModContainer (not served here): a mod, rooted where its
// fabric.mod.json lies.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public class ModContainer {
    final Path root;
    final JsonObject metadata;

    ModContainer(Path root, JsonObject metadata) {
        this.root = root;
        this.metadata = metadata;
    }

    public Optional<Path> findPath(String file) {
        return Optional.of(root.resolve(file)).filter(Files::exists);
    }
}
