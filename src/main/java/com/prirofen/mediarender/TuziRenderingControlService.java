/*
 * Provides a UPnP audio RenderingControl service with one instance and only the Master channel,
 * backed by a TuziPlayer. Most actions first validate the channel and then read or write the
 * player. fireLastChange pushes the accumulated LastChange state to this service's property-change
 * listeners.
 */
package com.prirofen.mediarender;

import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.support.renderingcontrol.RenderingControlException;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.VolumeDBRange;

public class TuziRenderingControlService extends AbstractAudioRenderingControl {

	/**
	 * Set once by the constructor; every action dereferences it.
	 */
	TuziPlayer player = null;
	protected TuziRenderingControlService(LastChange lastChange,TuziPlayer mediaPlayer) {
		super(lastChange);
		player = mediaPlayer;
	}

	/**
	 * getChannel resolves the name; any channel other than Master, for example "LF", raises
	 * ARGUMENT_VALUE_INVALID.
	 */
	protected void checkChannel(String channelName)
			throws RenderingControlException {
        if (!getChannel(channelName).equals(Channel.Master)) {
            throw new RenderingControlException(
                    ErrorCode.ARGUMENT_VALUE_INVALID,
                    "Unsupported audio channel: " + channelName
            );
        }
	}

	@Override
	public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
		// Only instance id 0 is reported.
		UnsignedIntegerFourBytes[] ids = {new UnsignedIntegerFourBytes(0L)};
		return ids;
	}

	@Override
	protected Channel[] getCurrentChannels() {
		Channel[] channels = {Channel.Master};
		return channels;
	}

	@Override
	public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName)
			throws RenderingControlException {
		this.checkChannel(channelName);
		// Mute is derived from the volume: true exactly when the player volume is 0.
		return player.getVolume()==0;
	}

	@Override
	public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName)
			throws RenderingControlException {
        checkChannel(channelName);
        return new UnsignedIntegerTwoBytes(player.getVolume());
	}

	@Override
	public void setMute(UnsignedIntegerFourBytes instanceId, String channelName,
			boolean desiredMute) throws RenderingControlException {
        checkChannel(channelName);
        player.setMute(desiredMute);
	}

	@Override
	public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName,
			UnsignedIntegerTwoBytes desiredVolume)
			throws RenderingControlException {
        checkChannel(channelName);
        // The unsigned 16-bit value goes to the player as an int without clamping, so 150 arrives
        // as 150.
        player.setVolume(desiredVolume.getValue().intValue());
		
	}

	@Override
	public VolumeDBRange getVolumeDBRange(UnsignedIntegerFourBytes instanceId,
			String channelName) throws RenderingControlException {
		// Unlike the volume and mute actions, this one skips checkChannel.
		return player.getVolumeDBRange();
	}
	
	public void fireLastChange()
	{
		// Sends the events collected in LastChange through this service's property change support,
		// so call it after updating LastChange.
		getLastChange().fire(getPropertyChangeSupport());
	}

	@Override
	public Integer getVolumeDB(UnsignedIntegerFourBytes instanceId, String channelName)
			throws RenderingControlException {
		// Returns the player's plain volume unchanged as the dB value, with no channel check.
		return player.getVolume();
	}

	@Override
	public void setVolumeDB(UnsignedIntegerFourBytes instanceId, String channelName,
			Integer desiredVolume) throws RenderingControlException {
		super.setVolumeDB(instanceId, channelName, desiredVolume);
	}

}
