/*
 * Implements the UPnP AVTransport actions by passing them to one shared TuziPlayer, whatever
 * instance ID is requested, and advertises only instance 0. Media, position, transport-state and
 * available-action queries come from the player, and play, pause, stop and seek are forwarded to
 * it. setAVTransportURI accepts a new http: or file: URI only while the player reports STOPPED.
 * Several actions only log or do nothing. fireLastChange lets the owner flush the shared
 * LastChange buffer on a timer.
 */
package com.prirofen.mediarender;

import android.util.Log;

import java.net.URI;

import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PlayMode;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;

public class TuziAVTransportService extends AbstractAVTransportService
{
	public final static String TAG = "TuziAVTransportService";
	/**
	 * Set only by the constructor here; MediaRender passes the same object to the
	 * rendering-control implementation.
	 */
	TuziPlayer player;

	public TuziAVTransportService(LastChange lastChange, TuziPlayer player)
	{
		super(lastChange);
		this.player = player;
	}

	/**
	 * Ignores instanceId, so any ID reaches the same player and no invalid-instance error is
	 * raised here.
	 */
	protected TuziPlayer getInstance(
			UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		return player;
	}

	/**
	 * Lists only instance 0, matching the single player.
	 */
	public UnsignedIntegerFourBytes[] getCurrentInstanceIds()
	{
		return new UnsignedIntegerFourBytes[]
		{ new UnsignedIntegerFourBytes(0) };
	}

	@Override
	public DeviceCapabilities getDeviceCapabilities(
			UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		Log.e(TAG, "### TODO: Not implemented: getDeviceCapabilities");
		return new DeviceCapabilities(new StorageMedium[]
		{ StorageMedium.NETWORK, StorageMedium.MD_AUDIO });
	}

	public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		return getInstance(instanceId).getCurrentMediaInfo();
	}

	public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		return getInstance(
				instanceId).getCurrentPositionInfo();
	}

	public TransportInfo getTransportInfo(
			UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		return getInstance(instanceId).getCurrentTransportInfo();
	}

	public TransportSettings getTransportSettings(
			UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		// Fixed NORMAL mode, consistent with setPlayMode changing nothing.
		return new TransportSettings(PlayMode.NORMAL);
	}

	public void next(UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
	}

	public void pause(UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		getInstance(instanceId).pause();
	}

	public void play(UnsignedIntegerFourBytes instanceId, String speed)
			throws AVTransportException
	{
		getInstance(instanceId).play();
	}

	public void previous(UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		Log.w(TAG, "### TODO: Not implemented: previous");
	}

	@Override
	public void record(UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		Log.w(TAG, "### TODO: Not implemented: record");
	}

	public void seek(UnsignedIntegerFourBytes instanceId,
			String unit, String target)
			throws AVTransportException
	{
		// Seeks only while PLAYING; in any other state the call returns without error. The unit is
		// ignored and target reaches the player unparsed.
		TransportInfo info = player.getCurrentTransportInfo();
        TransportState currentState = info.getCurrentTransportState();
        if (currentState == TransportState.PLAYING)
        {
        	player.seekTo(target);
        }
	}

	public void setAVTransportURI(UnsignedIntegerFourBytes instanceId,
			String currentURI, String currentURIMetaData)
			throws AVTransportException
	{
		// Checks instance 0 whatever ID was passed. Any state other than STOPPED, PAUSED_PLAYBACK
		// included, rejects the new URI with error 725.
		UnsignedIntegerFourBytes defaultInstanceId = new UnsignedIntegerFourBytes(0);
		TransportInfo info = getTransportInfo(defaultInstanceId);
		TransportState currentState = info.getCurrentTransportState();
		if (currentState != TransportState.STOPPED)
		{
			
			throw new AVTransportException(
					725, 
					"兔子视频正在播放视频中");

		}
		
		URI uri = null;
		try
		{
			// Parsing first makes a null or malformed URI fail with INVALID_ARGS, so currentURI is
			// non-null by the time of the scheme check.
			uri = new URI(currentURI);
		}
		catch (Exception ex)
		{
			Log.e(TAG,"CurrentURI can not be null or malformed");
			throw new AVTransportException(
					ErrorCode.INVALID_ARGS, 
					"CurrentURI can not be null or malformed");

		}

		if (currentURI.startsWith("http:") || currentURI.startsWith("file:"))
		{
			player.setMediaData(currentURIMetaData);
			player.setURI(uri);
		}
		else
		{
			throw new AVTransportException(
					ErrorCode.INVALID_ARGS, 
					"Only HTTP and file: resource identifiers are supported");
		}

	}

	public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId,
			String nextURI, String nextURIMetaData)
			throws AVTransportException
	{
		Log.w(TAG, "### TODO: Not implemented: SetNextAVTransportURI");
	}

	public void setPlayMode(UnsignedIntegerFourBytes instanceId,
			String newPlayMode)
			throws AVTransportException
	{
		Log.e(TAG, "### TODO: Not implemented: setPlayMode");
	}

	public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId,
			String newRecordQualityMode)
			throws AVTransportException
	{
	}

	public void stop(UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		player.stop();
	}

	/**
	 * Left empty, so this class adds no AVTransport variables to a LastChange through this hook.
	 */
	public void appendCurrentState(LastChange lastChange,
			UnsignedIntegerFourBytes instanceId)
			throws Exception
	{
	}

	/**
	 * 获取当前支持的命令
	 * @param instanceId
	 */
	@Override
	public TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId)
			throws AVTransportException
	{
		// Reports whatever actions the player exposes right now; the base class joins them with
		// commas, e.g. "Play,Stop".
		return player.getCurrentTransportActions();
	}

	/**
	 * Sends the pending entries of the shared buffer to subscribers through the property-change
	 * support; MediaRender's push thread calls this every 500 ms.
	 */
	public void fireLastChange()
	{
		getLastChange().fire(getPropertyChangeSupport());
	}
}
