// Stand-in for Minecraft's dedicated server (the host, not served here): loads the mods named by
// fabric.mod.json and takes console lines until "stop" or the end of input.
package net.minecraft.server;

import net.fabricmc.loader.api.FabricLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class MinecraftServer {

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && server.command(line.trim()); ) {
        }
        server.stop();
    }

    public MinecraftServer() throws ReflectiveOperationException {
        FabricLoader.getInstance().initializeMods();
        System.out.println("Done! Type \"stop\" to stop the server.");
    }

    // Runs one console line; false once it is "stop".
    public boolean command(String line) {
        if (line.equals("stop")) {
            return false;
        }
        System.out.println("Unknown command: " + line);
        return true;
    }

    public void stop() {
        System.out.println("Stopping the server");
    }
}
