/*
 * Android service that owns one TuziUpnpService for its lifetime. onCreate builds it from a
 * configuration tied to the Wi-Fi manager and starts it, and onDestroy shuts it down. Clients that
 * bind get a Binder exposing the running UPnP stack, its configuration, registry and control
 * point.
 */
package com.prirofen.mediarender;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.android.AndroidUpnpService;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public class TuziAndroidUpnpService extends
        Service {

    protected TuziUpnpService upnpService;

    /**
     * Created with the service, so every bind returns this same Binder.
     */
    protected Binder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();

        WifiManager wifiManager = null;
        {
            wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }

        // The binder accessors dereference this field, so they rely on onCreate having finished,
        // which Android does before binding.
        upnpService = new TuziUpnpService(createConfiguration(wifiManager)) {
		};
        upnpService.startup();
    }

    /**
     * Override this method to supply a custom UPnP service configuration.
     */
    protected TuziUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        return new TuziUpnpServiceConfiguration(wifiManager);
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Override this method to disable listening for connectivity changes.
     */
    protected boolean isListeningForConnectivityChanges() {
        return true;
    }

    /**
     * Implements the Android-specific remote service interface.
     */
    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        /**
         * Each accessor reads upnpService at call time, so it returns whatever stack this service
         * currently holds.
         */
        public UpnpService get() {
            return upnpService;
        }

        public UpnpServiceConfiguration getConfiguration() {
            return upnpService.getConfiguration();
        }

        public Registry getRegistry() {
            return upnpService.getRegistry();
        }

        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }
    }

}
