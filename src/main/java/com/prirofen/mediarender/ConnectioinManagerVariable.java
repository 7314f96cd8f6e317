/*
 * Holds a shared, mutable set of evented variable types, starting empty, that the
 * connection-manager parser returns.
 */
package com.prirofen.mediarender;

import java.util.HashSet;
import java.util.Set;

import org.jupnp.support.lastchange.EventedValue;

public class ConnectioinManagerVariable {
	public static Set<Class<? extends EventedValue<?>>> ALL = new HashSet<Class<? extends EventedValue<?>>>() {
	};
}
