/*
 * Builds a UPnP MediaRenderer device around one shared player and keeps its event notifications
 * flowing. The constructor creates two LastChange buffers and gives them to a TuziPlayerImp for
 * instance 0, which is also stored on the application object. It reads the connection-manager,
 * AV-transport, rendering-control and registrar services through annotation binding and links each
 * one to its manager. It then derives the device identity and friendly name from the local IP
 * address. Last, two background threads call fireLastChange on the AV-transport and
 * rendering-control implementations every 500 ms.
 */
package com.prirofen.mediarender;

import android.util.Log;

import java.util.UUID;

import javax.xml.transform.Source;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.service.util.CommonUtil;
import com.prirofen.tuzihelper.util.AppInfoUtil;

import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.jupnp.binding.LocalServiceBinder;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ServiceManager;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.lastchange.LastChangeAwareServiceManager;

public class MediaRender
{
	/**
	 * Pause between fireLastChange calls in each push thread, so buffered changes go out at most
	 * about twice per second.
	 */
	public static final long LAST_CHANGE_FIRING_INTERVAL_MILLISECONDS = 500;

	@SuppressWarnings("rawtypes")
	protected final LocalServiceBinder binder;

	/**
	 * Each buffer goes to the player and, through the overridden createServiceInstance methods, to
	 * the matching service implementation, so each pair shares one buffer.
	 */
	protected final LastChange avTransportLastChange;
	protected final LastChange renderingControlLastChange;

	protected final ServiceManager<TuziConnectionManagerService> connectionManager;
	protected final ServiceManager<TuziAVTransportService> avTransport;
	protected final ServiceManager<TuziRenderingControlService> renderingControl;
	protected final ServiceManager<MicsoftRegisterService> registerControl;
	protected final LocalDevice device;

	private TuziPlayer player = null;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public MediaRender()
	{
		this.binder = new AnnotationLocalServiceBinder();
		// A parser whose getSchemaSources returns null skips schema validation, the same choice
		// ConnectionManagerLastChangeParser makes on Android.
		this.avTransportLastChange = new LastChange(
				new AVTransportLastChangeParser() { protected Source[] getSchemaSources() { return null; } });
		this.renderingControlLastChange = new LastChange(
				new RenderingControlLastChangeParser() { protected Source[] getSchemaSources() { return null; } });
		// Must be assigned before the managers below, because their createServiceInstance
		// overrides capture this field.
		player = new TuziPlayerImp(new UnsignedIntegerFourBytes(0), 
				avTransportLastChange,renderingControlLastChange);
		PrirofenHelperApplication.getInstance().dlnaPlayer = player;
		LocalService<TuziConnectionManagerService> connectionManagerService = binder
				.read(TuziConnectionManagerService.class);
		connectionManager = new DefaultServiceManager(connectionManagerService,
				TuziConnectionManagerService.class);
		// Setting the manager back on each LocalService lets the stack reach the implementation
		// that manager creates.
		connectionManagerService.setManager(connectionManager);

		LocalService<TuziAVTransportService> avTransportService = binder
				.read(TuziAVTransportService.class);
		// A last-change-aware manager is needed because the push threads call fireLastChange on
		// its implementation. createServiceInstance is overridden because the service has no
		// no-argument constructor.
		avTransport = new LastChangeAwareServiceManager<TuziAVTransportService>(
				avTransportService, new AVTransportLastChangeParser() { protected Source[] getSchemaSources() { return null; } })
		{

			@Override
			protected TuziAVTransportService createServiceInstance()
					throws Exception
			{
				return new TuziAVTransportService(avTransportLastChange, player);
			}
		};
		avTransportService.setManager(avTransport);

		LocalService<TuziRenderingControlService> renderingControlService = binder
				.read(TuziRenderingControlService.class);
		renderingControl = new LastChangeAwareServiceManager<TuziRenderingControlService>(
				renderingControlService, new RenderingControlLastChangeParser() { protected Source[] getSchemaSources() { return null; } })
		{

			@Override
			protected TuziRenderingControlService createServiceInstance()
					throws Exception
			{
				return new TuziRenderingControlService(
						renderingControlLastChange, player);
			}
		};
		renderingControlService.setManager(renderingControl);
		
		LocalService<MicsoftRegisterService> registerService = binder.read(MicsoftRegisterService.class);
		registerControl = new DefaultServiceManager(registerService,MicsoftRegisterService.class);
		registerService.setManager(registerControl);
		
		try
		{
			String ipAddr = CommonUtil.getLocalIpAddress();
			String[] ipAddress = null;
			if(ipAddr != null)
			{
				ipAddress = ipAddr.split("\\.");
			}
			else
			{
				ipAddress = "127.0.0.1".split("\\.");
			}
			Log.d("MediaRender", "dlna create");
			// The UDN is a name-based UUID, so the same address yields the same device identity on
			// every start.
			device = new LocalDevice(
					new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(("Tuzi MediaRenderer" + ipAddr).getBytes()))),
					new UDADeviceType("MediaRenderer", 1),
					new DeviceDetails(AppInfoUtil.getServiceName() + "@" + ipAddress[3], new ManufacturerDetails("Example Vendor",
							"http://vendor.example"), new ModelDetails(
							"Tuzi MediaRenderer", "TuziDlnaProtocol", "1", "http://vendor.example")),
					new LocalService[]
					{ avTransportService, renderingControlService,
							connectionManagerService,registerService });
		}
		catch (ValidationException ex)
		{
			// Validation failures become unchecked, so construction either yields a complete
			// device or throws.
			throw new RuntimeException(ex);
		}

		// Started only after every manager field is assigned, because the threads dereference
		// avTransport and renderingControl.
		runLastChangePushThread();

	}

	protected void runLastChangePushThread()
	{
		// The loop has no stop condition of its own: any exception, including an interrupt during
		// sleep, ends the thread silently.
		new Thread()
		{

			@SuppressWarnings("unchecked")
			public void run()
			{
				try
				{
					while (true)
					{
						avTransport.getImplementation().fireLastChange();
						Thread.sleep(LAST_CHANGE_FIRING_INTERVAL_MILLISECONDS);
					}
				}
				catch (Exception ex)
				{
					return;
				}
			}
		}.start();

		new Thread()
		{

			public void run()
			{
				try
				{
					while (true)
					{
						renderingControl.getImplementation().fireLastChange();
						Thread.sleep(LAST_CHANGE_FIRING_INTERVAL_MILLISECONDS);
					}
				}
				catch (Exception ex)
				{
					return;
				}
			}
		}.start();
	}

	public LocalDevice getDevice()
	{
		return device;
	}
	
	/**
	 * Holds this renderer's lock for the call, but the AV-transport stop action reaches the player
	 * directly without it.
	 */
	public synchronized void stopMediaplayer()
	{
		player.stop();
	}

	public ServiceManager<TuziConnectionManagerService> getConnectionManager()
	{
		return connectionManager;
	}

	public ServiceManager<TuziAVTransportService> getAvTransport()
	{
		return avTransport;
	}

	public ServiceManager<TuziRenderingControlService> getRenderingControl()
	{
		return renderingControl;
	}
}
