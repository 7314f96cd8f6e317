/*
 * Registry subclass that adds nothing to RegistryImpl and only passes the service to it.
 */
package com.prirofen.mediarender;

import org.jupnp.UpnpService;
import org.jupnp.registry.RegistryImpl;

public class TuziRegisterImpl extends RegistryImpl{

	public TuziRegisterImpl(UpnpService upnpService) {
		super(upnpService);
	}
}
