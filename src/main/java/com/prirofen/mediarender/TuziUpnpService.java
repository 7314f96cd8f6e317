/*
 * Builds a jupnp UpnpService stack for the renderer: the constructor creates the protocol factory,
 * registry and router in that order through overridable factory methods, and leaves the control
 * point null. Nothing touches the network until startup() enables the router. shutdown() releases
 * the pieces in reverse dependency order: registry first, then router, then the configuration they
 * were built from.
 */
package com.prirofen.mediarender;

import android.util.Log;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.controlpoint.ControlPointImpl;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.registry.Registry;
import org.jupnp.registry.RegistryListener;
import org.jupnp.transport.Router;
import org.jupnp.transport.RouterException;

public class TuziUpnpService implements UpnpService {

	private String TAG = TuziUpnpService.class.getSimpleName();

	protected final UpnpServiceConfiguration configuration;
	protected final ControlPoint controlPoint;
	protected final ProtocolFactory protocolFactory;
	protected final Registry registry;
	protected final Router router;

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

		// The factory is built first because createRouter receives it and passes it into the
		// router.
		this.protocolFactory = createProtocolFactory();

		this.registry = createRegistry(protocolFactory);

		this.router = createRouter(protocolFactory, registry);

		// The field is final and set to null, so getControlPoint always returns null;
		// createControlPoint is not called anywhere in this class.
		this.controlPoint = null;

		Log.i(TAG, "<<< UPnP service started successfully");
	}

	/**
	 * These factory methods run from the constructor before it returns, so an override runs while
	 * subclass fields are still unset.
	 */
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
	 * {@link org.jupnp.controlpoint.ControlPoint} implementation.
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

	/**
	 * Starts the router's transports; the constructor only creates them.
	 */
	public synchronized void startup() {
		try {
			// RouterException is wrapped in an unchecked exception, so a failure to start the
			// transports reaches the caller of startup without a throws clause.
			getRouter().enable();
		} catch (RouterException ex) {
			throw new RuntimeException("Enabling network router failed: " + ex, ex);
		}
	}

	public synchronized void shutdown() {

		// Shutdown registry
		getRegistry().shutdown();

		// Now we can shutdown the router
		try {
			getRouter().shutdown();
		} catch (RouterException ex) {
			// A router failure is only logged, so the configuration is still shut down afterwards.
			Log.e(TAG, "Router shutdown failed: " + ex);
		}

		// Now we can clean up the configuration
		getConfiguration().shutdown();
	}
}
