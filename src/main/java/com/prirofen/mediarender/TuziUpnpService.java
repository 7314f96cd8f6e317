package com.prirofen.mediarender;

import android.util.Log;

import org.teleal.cling.DefaultUpnpServiceConfiguration;
import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.controlpoint.ControlPointImpl;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;
import org.teleal.cling.transport.Router;

public class TuziUpnpService implements UpnpService {

	private String TAG = TuziUpnpService.class.getSimpleName();

	protected final UpnpServiceConfiguration configuration;
	protected final ControlPoint controlPoint;
	protected final ProtocolFactory protocolFactory;
	protected final Registry registry;
	protected final Router router;

	/**
	 * Uses {@link DefaultUpnpServiceConfiguration}.
	 * 
	 * @param registryListeners
	 *            Accepted but not used.
	 */
	public TuziUpnpService(RegistryListener... registryListeners) {
		this(new DefaultUpnpServiceConfiguration(), registryListeners);
	}

	public TuziUpnpService() {
		this(new DefaultUpnpServiceConfiguration());
	}

	/**
	 * Initializes the UPnP system with the specified configuration. No
	 * control point is created.
	 * 
	 * @param configuration
	 *            The UPnP settings implementation and the network address layer
	 *            configuration.
	 * @param registryListeners
	 *            Accepted but not used.
	 */
	public TuziUpnpService(UpnpServiceConfiguration configuration,
			RegistryListener... registryListeners) {

		this.configuration = configuration;

		Log.i(TAG, ">>> Starting UPnP service...");

		Log.i(TAG, "Using configuration: " + getConfiguration().getClass().getName());

		this.protocolFactory = createProtocolFactory();

		this.registry = createRegistry(protocolFactory);

		this.router = createRouter(protocolFactory, registry);

		this.controlPoint = null;

		Log.i(TAG, "<<< UPnP service started successfully");
	}

	protected ProtocolFactory createProtocolFactory() {
		return new TuziProtocolFactoryImpl(this);
	}

	protected Registry createRegistry(ProtocolFactory protocolFactory) {
		return new TuziRegisterImpl(this);
	}

	protected Router createRouter(ProtocolFactory protocolFactory,
			Registry registry) {
		return new TuziRouterImpl(getConfiguration(), protocolFactory);
	}

	/**
	 * Override this factory method if you want to use an alternative
	 * {@link org.teleal.cling.controlpoint.ControlPoint} implementation.
	 */
	protected ControlPoint createControlPoint(
			ProtocolFactory protocolFactory, Registry registry) {
		return new ControlPointImpl(getConfiguration(), protocolFactory,
				registry);
	}

	public UpnpServiceConfiguration getConfiguration() {
		return configuration;
	}

	public ControlPoint getControlPoint() {
		return controlPoint;
	}

	public ProtocolFactory getProtocolFactory() {
		return protocolFactory;
	}

	public Registry getRegistry() {
		return registry;
	}

	public Router getRouter() {
		return router;
	}

	public synchronized void shutdown() {

		// Shutdown registry
		getRegistry().shutdown();

		// Now we can shutdown the router
		getRouter().shutdown();

		// Now we can clean up the configuration
		getConfiguration().shutdown();
	}
}
