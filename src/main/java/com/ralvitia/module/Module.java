/*
 * Base for every settings object: enabled starts false, so a module absent from the config file
 * stays off.
 */
package com.ralvitia.module;

// A feature that the config turns on or off
public class Module {
	public boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}
}
