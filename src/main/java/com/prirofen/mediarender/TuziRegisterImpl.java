package com.prirofen.mediarender;

import org.teleal.cling.UpnpService;
import org.teleal.cling.registry.RegistryImpl;

/**
 * Registry that adds nothing to RegistryImpl beyond its constructor.
 */
public class TuziRegisterImpl extends RegistryImpl{

	public TuziRegisterImpl(UpnpService upnpService) {
		super(upnpService);
	}
}
