// Stand-in for Minecraft's resource manager (class_3300): reads assets/<namespace>/<path> from the classpath.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class class_3300 {
	public InputStream open(class_2960 id) throws IOException {
		InputStream in = class_3300.class.getResourceAsStream("/assets/" + id.namespace() + "/" + id.path());
		if (in == null) throw new FileNotFoundException(id.toString());
		return in;
	}
}
