// Stand-in for Cling's Android binder interface AndroidUpnpService, which jUPnP 2.7.1 lacks.
package org.jupnp.android;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

/**
 * What a bound client gets from the UPnP service: the service itself and its parts.
 */
public interface AndroidUpnpService {

	UpnpService get();

	UpnpServiceConfiguration getConfiguration();

	Registry getRegistry();

	ControlPoint getControlPoint();
}
