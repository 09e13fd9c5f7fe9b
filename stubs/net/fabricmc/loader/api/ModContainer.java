// Stand-in for the Fabric loader's ModContainer: a loaded mod's files.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

public interface ModContainer {
    Optional<Path> findPath(String file);
}
