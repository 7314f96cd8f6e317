/*
 * Uses jUPnP's ConnectionManagerService behaviour unchanged, adding only a log tag field.
 */
package com.prirofen.mediarender;

import org.jupnp.support.connectionmanager.ConnectionManagerService;

public class TuziConnectionManagerService extends ConnectionManagerService {

   private  String TAG = "TuziConnectionManagerService";

}
