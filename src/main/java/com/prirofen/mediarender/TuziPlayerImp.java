/*
 * Acts as the media-renderer backend: setMediaData parses DIDL metadata into mediaItem and
 * currentDuration, then setURI sends the URI to an image path or to a video path. The image path
 * downloads the bitmap on a background thread and hands it to the application's bimaphandler. The
 * video path starts playback through the remote controller, and a broadcast receiver moves the
 * state to PLAYING once the player reports ready. Every transport-state change goes through
 * transportStateChanged, which also publishes to the AVTransport LastChange; volume changes go to
 * the device and to the RenderingControl LastChange. setMediaData must run before setURI for
 * classification by item type to apply.
 */
package com.prirofen.mediarender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.service.NewTuziPlayerActivity;
import com.prirofen.tuzihelper.service.base.Contant;
import com.prirofen.tuzihelper.service.remote.DefaultRemoteController;
import com.prirofen.tuzihelper.service.remote.DeviceUtil;
import com.prirofen.tuzihelper.service.remote.IRemoteController;
import com.prirofen.tuzihelper.service.remote.ImageActivity;
import com.prirofen.tuzihelper.service.remote.MediaCommandController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.jupnp.support.renderingcontrol.lastchange.ChannelVolume;
import org.jupnp.support.renderingcontrol.lastchange.ChannelVolumeDB;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlVariable;
import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.model.VolumeDBRange;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.Photo;

/**
 * * DESCRIPTION: the imp of tuzi player's controller, use tuzi's player to play
 * video,audio,image.
 */
public class TuziPlayerImp implements TuziPlayer {
	private String Tag = "TuziPlayerImp";
	/**
	 * Volatile because the image thread and receiver callbacks replace it while UPnP action
	 * threads read it; it is only replaced, never mutated.
	 */
	private volatile TransportInfo currentTransportInfo = new TransportInfo(TransportState.STOPPED);
	IntentFilter preparedFilter = new IntentFilter(NewTuziPlayerActivity.PreparedCast);
	private String currentUrl = null;
	protected DIDLParser parser = new DIDLParser();
	private UnsignedIntegerFourBytes instanceId;
    private LastChange avTransportLastChange;
    private LastChange renderingControlLastChange;
    private int storageVolume = 0;
	/**
	 * Device maximum volume, read once at construction; also the upper bound reported by
	 * getVolumeDBRange.
	 */
	int maxVolume = 0;
	String currentDuration = null;
	/**
	 * Scale from device volume steps to 0–100: with maxVolume 15, ratio is 100/15 ≈ 6.67.
	 */
	double ratio = 1;
	private Item mediaItem = null;
	/**
	 * Once getVolumeDBRange has been called, getVolume and setVolume pass raw device steps instead
	 * of scaling by ratio.
	 */
	private boolean dbRangeCalled = false;
    /**
     * Guards against registering preparedReceiver twice or unregistering it when not registered.
     */
    private boolean registerListener = false;
	private IRemoteController controller;
    public TuziPlayerImp(UnsignedIntegerFourBytes instanceId,
            LastChange avTransportLastChange, LastChange renderingControlLastChange) {
        this.instanceId = instanceId;
        this.avTransportLastChange = avTransportLastChange;
        this.renderingControlLastChange = renderingControlLastChange;
        maxVolume = DeviceUtil.getDeviceMaxVolume(PrirofenHelperApplication.getInstance());
        ratio = 100.0/maxVolume;
        controller = new DefaultRemoteController(PrirofenHelperApplication.getInstance());
    }

	@Override
	public void play() {
	    // Resumes only from PAUSED_PLAYBACK; a play request in any other state is ignored.
	    if(getCurrentTransportInfo().getCurrentTransportState()==TransportState.PAUSED_PLAYBACK){
	        transportStateChanged(TransportState.PLAYING);
	        controller.executeCommand("play", "");
	    }
	}

	@Override
	public void pause() {
	    // Pauses only while PLAYING, so repeated pause requests do nothing.
	    if(getCurrentTransportInfo().getCurrentTransportState()==TransportState.PLAYING){
	    	transportStateChanged(TransportState.PAUSED_PLAYBACK);
	    	controller.executeCommand("pause", "");
	    }
	}

	@Override
	public void stop() {
	    // Clearing these makes later position, media-info and action queries fall back to the
	    // non-image, no-duration branches.
	    mediaItem = null;
	    currentDuration = null;
	    currentUrl = null;
	    transportStateChanged(TransportState.STOPPED);
        // Only one of the two stop paths runs: if bimaphandler exists it gets empty message 2 and
        // the controller is not told to stop.
        if (PrirofenHelperApplication.getInstance().bimaphandler != null){
            PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(2);
        }else if(controller.isPlaying()){
            controller.executeCommand("stop", "");
        }
	}

    @Override
	public int getVolume() {
        // Example with ratio 6.67: device volume 9 gives (int)(6.67*9) = 60.
        int volume = DeviceUtil.getDeviceVolume(PrirofenHelperApplication.getInstance());
        if(!dbRangeCalled){
            volume = (int)(ratio*volume);
        }
		return volume;
	}

    @Override
    public void setMute(boolean desiredMute) {
        Log.e(Tag,"setMute-->"+desiredMute);
        if(desiredMute){
            // Remembers the scaled level so unmuting can restore it; the 0 passed below is already
            // in device steps.
            storageVolume = getVolume();
            volumeValueChanged(0);
        }
        else{
            // With nothing saved, ceil(ratio) is the smallest scaled value that maps back to at
            // least one device step: ceil(6.67) = 7, and 7/6.67 truncates to 1.
            if(storageVolume<=0){
                storageVolume=(int) Math.ceil(ratio);
            }
            setVolume(storageVolume);
        }
    }

    @Override
    public void setVolume(int volume) {
        Log.e(Tag, "setVolume " + volume);
        if(!dbRangeCalled){
            // Example with ratio 6.67: setVolume(50) gives 50/6.67 = 7.5, truncated to device
            // volume 7.
            volumeValueChanged((int)((double)volume/ratio));
        }else{
            volumeValueChanged(volume);
        }
    }

    @Override
	public void setURI(URI uri) {
	    // TRANSITIONING is published before routing; the image thread or the prepared broadcast
	    // later moves it to PLAYING.
	    transportStateChanged(TransportState.TRANSITIONING);
	    Contant.isUsedStaicBroadcast = true;
	    Contant.isPlayingVideo = false;
	    // Parsed metadata takes priority: the item's class decides image versus video, and its
	    // title is passed to the player.
	    if(mediaItem!=null){
	        Log.e(Tag, ""+(isCurrentImagetype())+">>>>>");
        	   if(isCurrentImagetype()){
        	       startImageThread(uri);
           	   }else{
           	       startVideo(uri,mediaItem.getTitle());
           	   }
        }else{
            String uriString = uri.toString();
            // Without metadata, the text from index 26 up to the character before the last is
            // tested; a URI of 26 characters or fewer yields an empty string, which fails the
            // length check.
            String vid = uriString.length() > 26 ? uriString.substring(26, uriString.length() - 1) : "";
	        if (vid.length() > 15&&vid.contains("-")&&!vid.contains(".")) {
	            startImageThread(uri);
	        } else if (uri.toString().endsWith("ico")|| uri.toString().endsWith("icon")||uri.toString().endsWith("jpg")||uri.toString().endsWith("jpeg")||uri.toString().endsWith("png")) {
	            
                startImageThread(uri);
	        }else{
	            Log.e(Tag, "video Thread start >>>>>");
	            startVideo(uri,null);
	        }
	    }
	}
    /**
     * Recording currentUrl here lets media and position queries report the image URL.
     */
    private void startImageThread(URI uri) {
        currentUrl = uri.toString();
        ImageThread thread = new ImageThread(currentUrl, 1000);
        thread.start();
    }

    /**
     * Runs the image download off the calling thread, since the network request and the wait for
     * the image handler both block.
     */
    class ImageThread extends Thread{

        private String url;
        private int msize;
        
        public ImageThread(String  url,int mysize){
            this.url = url;
            this.msize = mysize;
        }
		@Override
		public void run() {
             // Sets the shared media type before the handler is set up or told about the new
             // image.
             PrirofenHelperApplication.currentMediaType = 1;
		        // When no image handler exists yet, ImageActivity is started from the application
		        // context, which requires FLAG_ACTIVITY_NEW_TASK, and this thread waits for the
		        // handler before downloading.
		        if(PrirofenHelperApplication.getInstance().bimaphandler == null){
		            Intent imageIntent = new Intent(PrirofenHelperApplication.getInstance(), ImageActivity.class);
		            imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PrirofenHelperApplication.getInstance().startActivity(imageIntent);
                    PrirofenHelperApplication.getInstance().waitForBimaphandler();
		        }else{
                    PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(5);
		        }
		        // The message is sent even when the download failed and bitmap is null, and the
		        // state becomes PLAYING either way.
		        Bitmap bitmap = getHttpBitmap(url);
		        Message message = Message.obtain();
		        message.obj = bitmap;
		        message.what = 0;
		        if (PrirofenHelperApplication.getInstance().bimaphandler != null ) {
		            PrirofenHelperApplication.getInstance().bimaphandler.sendMessage(message);
		        }
		        transportStateChanged(TransportState.PLAYING);
			}
		 // java is http get bitmap data
		  private Bitmap getHttpBitmap(String url) {
		          URL myFileUrl = null;
		          Bitmap bitmap = null;
		          try {
		              myFileUrl = new URL(url);
		          } catch (MalformedURLException e) {
		              e.printStackTrace();
		          }
		          try {
		              HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
		              // A timeout of zero makes the connect wait indefinitely.
		              conn.setConnectTimeout(0);
		              conn.setDoInput(true);
		              conn.connect();
		              // Overwrites the constructor's size with the server's Content-Length, which
		              // is -1 when unknown; that value drives both the progress messages and the
		              // sample size.
		              msize = conn.getContentLength();
		              InputStream is = conn.getInputStream();
		              byte[] datas = readStream(is, msize);
		              BitmapFactory.Options opts = new BitmapFactory.Options();
		              opts.inDensity = 4;
		              opts.inScaled = false;
		              // Larger payloads are decoded at reduced resolution: 500,000 bytes gives
		              // inSampleSize 4, so each dimension is about a quarter; 300,000 bytes or
		              // less decodes at full size.
		              if(msize>3000000){
		                  opts.inSampleSize = 6;
		              }else if(msize>300000){
		                  opts.inSampleSize = 4;
		              }
		              bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length, opts);
		          } catch (IOException e) {
                	  if (PrirofenHelperApplication.getInstance().bimaphandler != null ) {
                		  PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(6);
		              }
		          }catch (Exception e) {
                	  if (PrirofenHelperApplication.getInstance().bimaphandler != null ) {
                		  PrirofenHelperApplication.getInstance().bimaphandler.sendEmptyMessage(6);
		              }
		          }
		          return bitmap;
		      }
		  
		  /**
		   * Reads in 2048-byte chunks and, while the handler exists, sends a what-5 message after
		   * each chunk with bytes read so far in arg1 and expected size in arg2.
		   */
		  public byte[] readStream(InputStream inStream, int msize) throws Exception {
		        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		        byte[] buffer = new byte[2048];
		        int len = 0;
		        int mytotal = 0;
		        while ((len = inStream.read(buffer)) != -1) {
		            mytotal +=len;
		            if (PrirofenHelperApplication.getInstance().bimaphandler != null  ) {
		                Message message = Message.obtain();
		                message.what = 5;
		                message.arg1 = mytotal;
		                message.arg2 = msize;
		                PrirofenHelperApplication.getInstance().bimaphandler.sendMessage(message);
		            }
		            outSteam.write(buffer, 0, len);
		        }
		        outSteam.close();
		        inStream.close();
		        return outSteam.toByteArray();
		    }
		}

    /**
     * True only for ImageItem or Photo metadata; without metadata it is false, so URL-detected
     * images still count as video in the action and position queries.
     */
    private boolean isCurrentImagetype() {
        return mediaItem!=null&&(mediaItem instanceof ImageItem||mediaItem instanceof Photo);
    }
    /**
     * Registered just before a video start and removed by playerPrepared, so it handles at most
     * one prepared broadcast per start.
     */
    BroadcastReceiver preparedReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
             playerPrepared();
        }
    };
    private void startVideo(URI uri,String  current_video_name) {
	    // Starting the same URL again, compared case-insensitively, is a no-op; stop clears
	    // currentUrl so the same URL can be restarted after a stop.
	    if (currentUrl == null|| !currentUrl.equalsIgnoreCase(uri.toString())) {
	    		currentUrl = uri.toString();
                // Registered before the start intent goes out so a quick prepared broadcast is not
                // missed.
                registerPreparedListener();
                Intent  intent  =  createStartIntent(currentUrl,current_video_name);
                controller.startPlay(intent);
	    }
    }
    private void registerPreparedListener() {
        if(!registerListener){
            registerListener = true;
            PrirofenHelperApplication.getInstance().registerReceiver(preparedReceiver, preparedFilter);
        }
        
    }

    private void unregisterPreparedListener(){
        if(registerListener){
            PrirofenHelperApplication.getInstance().unregisterReceiver(preparedReceiver);
            registerListener = false;
        }
    }
    /**
     * Builds the start-command intent; the item title is used as the display name when known,
     * otherwise a fixed default.
     */
    private  Intent createStartIntent(String url,String  current_video_name){
        Intent intent = new Intent(MediaCommandController.vedioCast);
        intent.putExtra("command", "start");
        intent.putExtra("url", url);
        intent.putExtra("webname", "tuziDlna");
        intent.putExtra("vid", "");
        intent.putExtra("tv_id", "1");
        if(current_video_name!=null){
            intent.putExtra("current_video_name", current_video_name);
        }else{
            intent.putExtra("current_video_name", "兔子视频");
        }
        intent.putExtra("video_name", "");
        intent.putExtra("cate", "7");
        return intent ;
    }

	@Override
	public TransportAction[] getCurrentTransportActions() {
		TransportAction[] actions = null;
		 // Images only allow Stop, whatever the transport state.
		 if(isCurrentImagetype()){
			 actions = new TransportAction[]{TransportAction.Stop};
		 }else{
			 // States without a case here, such as TRANSITIONING, leave actions null.
			 switch (currentTransportInfo.getCurrentTransportState()) {
		        case STOPPED:
		            actions = new TransportAction[]{TransportAction.Play};
		            break;
		        case PLAYING:
		            actions = new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
		            break;
		        case PAUSED_PLAYBACK:
		            actions = new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek, TransportAction.Play};
		            break;
		    }
		}
		return actions;
	}

	@Override
	public MediaInfo getCurrentMediaInfo() {
		// Track duration comes from getCurrentPositionInfo, so it follows the same image, video
		// and idle rules.
		return new MediaInfo(
                currentUrl,
                getMediaData(),
                new UnsignedIntegerFourBytes(1),
                getCurrentPositionInfo().getTrackDuration(),
                StorageMedium.NETWORK
        );
	}

	@Override
	public PositionInfo getCurrentPositionInfo() {
	    PositionInfo positionInfo = new PositionInfo();
	    // Images report a fixed 100-second track positioned at 10 seconds.
	    if(isCurrentImagetype()){
	      positionInfo =new PositionInfo(
	                    0,
		                ModelUtil.toTimeString(100),
		                currentUrl,
		                ModelUtil.toTimeString(10),
		                ModelUtil.toTimeString(10)
		        );
	    }else if (controller.isPlaying()){
	        // Player positions are milliseconds; integer division by 1000 truncates to whole
	        // seconds, so 90500 becomes 00:01:30.
	        String relTime = ModelUtil.toTimeString( NewTuziPlayerActivity.playerVV.getCurrentPosition() / 1000);
	         // The metadata duration is preferred; the player's own duration is used only when the
	         // metadata had none.
	         if (currentDuration !=null){
	            positionInfo = new PositionInfo(
		                1,
		                currentDuration,
		                "",
		                relTime,
		                relTime
		        );
	         }
	         else{
	            positionInfo = new PositionInfo(
	                    1,
	                    ModelUtil.toTimeString(NewTuziPlayerActivity.playerVV.getDuration() / 1000),
	                    "",
	                    relTime,
	                    relTime
	            );
	         }
	    }
	    // If the media is neither an image nor playing, the default-constructed PositionInfo is
	    // returned.
	    return positionInfo;
	}

	@Override
	public TransportInfo getCurrentTransportInfo() {
		return currentTransportInfo;
	}

	public LastChange getAvTransportLastChange() {
		return avTransportLastChange;
	}

	public LastChange getRenderingControlLastChange() {
		return renderingControlLastChange;
	}

	public UnsignedIntegerFourBytes getInstanceId() {
		return instanceId;
	}

	/**
	 * Synchronized so the stored state and the evented state stay in step across threads; the
	 * field is assigned first because getCurrentTransportActions reads it, so the published
	 * actions match the new state.
	 */
	protected synchronized void transportStateChanged(TransportState newState) {
        currentTransportInfo = new TransportInfo(newState);
        getAvTransportLastChange().setEventedValue(
                getInstanceId(),
                new AVTransportVariable.TransportState(newState),
                new AVTransportVariable.CurrentTransportActions(getCurrentTransportActions())
        );
   }
	/**
	 * The same number is published as both VolumeDB and Volume for the Master channel.
	 */
	protected synchronized void volumeValueChanged(int volume) {
	    DeviceUtil.setDeviceVolume(PrirofenHelperApplication.getInstance(), volume);
        getRenderingControlLastChange().setEventedValue(
                getInstanceId(),
                new RenderingControlVariable.VolumeDB(
                        new ChannelVolumeDB(Channel.Master, volume)
                )
        );
        getRenderingControlLastChange().setEventedValue(
                getInstanceId(),
                new RenderingControlVariable.Volume(
                        new ChannelVolume(Channel.Master, volume)
                )
        );
   }

	
    @Override
    public void playerPrepared() {
        // Unregistering first means a later prepared broadcast is only handled after another start
        // registers again.
        unregisterPreparedListener();
        transportStateChanged(TransportState.PLAYING);
    }

    @Override
    public VolumeDBRange getVolumeDBRange() {
        // Has the side effect of switching getVolume and setVolume to raw device steps for the
        // rest of this instance's life.
        dbRangeCalled = true;
        return new VolumeDBRange(0, maxVolume);
    }

    @Override
    public void seekTo(String target) {
       // Target is a time string converted to whole seconds, then sent in milliseconds: "00:01:30"
       // becomes 90 and then "90000"; the seek is dropped when nothing is playing.
       long  seconds= ModelUtil.fromTimeString(target);
       if(controller.isPlaying()){
           controller.executeCommand("seek", seconds*1000+"");
       }

    }

    private String mediaData;
    
    protected String getMediaData(){
        return this.mediaData;
    }
    
    @Override
    public void setMediaData(String meta) {
        Log.e(Tag,"MediaData-->"+meta);
    	// Reset first so a duration from earlier metadata never carries over to new media.
    	currentDuration = null;
        this.mediaData=meta;
        try{
        	// Only the first item is used; an empty item list makes get(0) throw, and the catch
        	// leaves mediaItem null so setURI falls back to URL checks.
        	DIDLContent content = parser.parse(meta);
        	if(content!=null){
        		mediaItem = content.getItems().get(0);
        		if(mediaItem!=null&&mediaItem.getResources().size()>0&&mediaItem.getResources().get(0).getDuration()!=null){
        			currentDuration = mediaItem.getResources().get(0).getDuration();
        		}
        	}
        }catch(Exception e){
        	mediaItem = null;
        }
    }

	@Override
	public void stopCompleted() {
		transportStateChanged(TransportState.STOPPED);
	}

    @Override
    public void setWantPlayIpAddress(String ipaddress) {
       
    }
}
