/*
 * Registrar service that uses AbstractMediaReceiverRegistrarService's inherited behaviour
 * unchanged.
 */
package com.prirofen.mediarender;

import org.jupnp.support.xmicrosoft.AbstractMediaReceiverRegistrarService;

public class MicsoftRegisterService extends AbstractMediaReceiverRegistrarService
{

	
}
