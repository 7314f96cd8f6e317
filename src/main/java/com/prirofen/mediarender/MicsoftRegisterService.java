package com.prirofen.mediarender;

/**
 * Inherits all registrar actions unchanged.
 */
public class MicsoftRegisterService extends AbstractMediaReceiverRegistrarService
{

	
}
