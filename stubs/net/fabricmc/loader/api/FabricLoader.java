// Stand-in for the Fabric loader: the config folder is config/ under the folder the game runs in.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
	private static final FabricLoader instance = new FabricLoader();

	public static FabricLoader getInstance() { return instance; }

	public Path getConfigDir() { return Path.of("config"); }
}
