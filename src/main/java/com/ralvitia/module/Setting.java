/*
 * There is no setter, so a setting changes only when a new Setting is assigned; a null value is
 * kept as given.
 */
package com.ralvitia.module;

// A module setting as the config file holds it: {"value": ...}
public final class Setting<T> {
	private T value;

	public Setting(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
