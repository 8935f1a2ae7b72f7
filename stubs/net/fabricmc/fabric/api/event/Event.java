// Stand-in for a Fabric API event: the listeners registered on it, which the game calls.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
	public final List<T> listeners = new CopyOnWriteArrayList<>();

	public void register(T listener) { listeners.add(listener); }
}
