/*
 * Sets up a jUPnP last-change parser for the ConnectionManager metadata namespace. It supplies the
 * namespace, the shared evented-variable set from ConnectioinManagerVariable, and an XSD schema
 * source loaded from the classpath, except on the Android runtime, where it returns null.
 */
package com.prirofen.mediarender;

import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.jupnp.model.ModelUtil;
import org.jupnp.support.lastchange.EventedValue;
import org.jupnp.support.lastchange.LastChangeParser;

/**
 * A {@link LastChangeParser} for ConnectionManager 1.0 service metadata.
 */
@SuppressWarnings("unchecked")
public class ConnectionManagerLastChangeParser extends LastChangeParser {

    public static final String NAMESPACE_URI =
        "urn:schemas-upnp-org:metadata-1-0/CON/";

    public static final String SCHEMA_RESOURCE =
        "org/teleal/cling/support/connectionmanager/metadata-1.0-avt.xsd";

    protected String getNamespace() {
        return NAMESPACE_URI;
    }

    protected Source[] getSchemaSources() {
    	if(ModelUtil.ANDROID_RUNTIME){
    		// Schema validation is skipped on Android.
    		return null;
    	}
    	// If the resource is not on the classpath, getResourceAsStream returns null and this
    	// source wraps no stream.
    	return new Source[] {
                new StreamSource(
                        Thread.currentThread().getContextClassLoader().getResourceAsStream(SCHEMA_RESOURCE)
                )
        		};
    }

    
    /**
     * This is one static set, so anything added to it changes what every parser instance reports.
     */
    protected Set<Class<? extends EventedValue<?>>> getEventedVariables() {
        return ConnectioinManagerVariable.ALL;
    }

}
