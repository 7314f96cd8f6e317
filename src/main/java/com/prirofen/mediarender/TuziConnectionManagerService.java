package com.prirofen.mediarender;

import org.teleal.cling.support.connectionmanager.ConnectionManagerService;

/**
 * Adds no behaviour beyond ConnectionManagerService.
 */
public class TuziConnectionManagerService extends ConnectionManagerService {

   private  String TAG = "TuziConnectionManagerService";

}
