/*
 * Binds grid rows for two lists, chosen by a key: "recommend" rows show an AppInfo's title,
 * download count and a remotely loaded icon, and "myapp" rows show a DownloadAppInfo with an icon,
 * a status badge, a status label and a percentage progress bar while downloading or paused.
 * getView inflates a row only once, sizes its views through LayoutParamsUtil, adds a progress bar
 * under the icon and caches the views in a ViewHolder stored as the row's tag. Later calls reuse
 * that holder and only rebind data, so each branch sets badge and bar visibility itself.
 */
package com.prirofen.tuzihelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.download.DownloadAppInfo;
import com.prirofen.tuzihelper.module.AppInfo;
import com.prirofen.tuzihelper.util.AppInfoUtil;
import com.prirofen.tuzihelper.util.DimensionsComputer;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;

import java.util.ArrayList;
import java.util.List;

public class AppManagerAdapter extends BaseAdapter {
	private ArrayList<? extends Object> dblist;
	private LayoutInflater mInflater;
	private List<? extends Object> mList;
	private String fragment_key;
	private Context mContext;
	Bitmap bitmap=null;
	private Paint mPaint;
	/**
	 * The key must be non-null, since getView calls equals on it; a key other than "recommend" or
	 * "myapp" gives inflated rows with no data bound. The constructor decodes the default icon and
	 * registers it as the loading placeholder on the application-wide image kit, so each new
	 * adapter sets that placeholder again.
	 */
	public AppManagerAdapter(Context context,List<? extends Object> list,String key){
		this.mInflater = LayoutInflater.from(context);
		this.mList=list;
		this.mContext = context;
		this.fragment_key=key;
		Log.d("update","重新new了一个adapter~~~");
		bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_app_icon);
		PrirofenHelperApplication.getImageKit().configLoadingImage(bitmap);
		mPaint=new Paint();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no rows.
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowview = convertView; 
		ViewHolder mViewHolder; 
		// Views are built only for a fresh row; the progress bar is attached here, so a recycled
		// row already carries it.
		if(rowview==null){
			mViewHolder = new ViewHolder();
			LayoutParamsUtil mParams=new LayoutParamsUtil(mContext);
			rowview = mInflater.inflate(R.layout.layout_appmanager_recommend_item, null); 
			mViewHolder.rela = (RelativeLayout)rowview.findViewById(R.id.id_rela_app_item);
			mViewHolder.image_rela = (RelativeLayout)rowview.findViewById(R.id.id_rela_imageview);
			mViewHolder.image = (ImageView)rowview.findViewById(R.id.id_imageview_app_icon);
			ImageView icon2=(ImageView)rowview.findViewById(R.id.item_icon2);
			mViewHolder.image_state = (ImageView)rowview.findViewById(R.id.id_imageview_app_state);
			mViewHolder.name2 = (TextView)rowview.findViewById(R.id.id_textview_app_name2);
			ImageView item_bottom_bar=(ImageView)rowview.findViewById(R.id.item_bottom_bar);
			RelativeLayout app_name_layout=(RelativeLayout)rowview.findViewById(R.id.app_name_layout);
			mViewHolder.name = (TextView)rowview.findViewById(R.id.id_textview_app_name);
			mViewHolder.size = (TextView)rowview.findViewById(R.id.id_textview_app_size);
			 mParams.setGridViewItem(mViewHolder.rela,mViewHolder.image_rela,mViewHolder.image,icon2,mViewHolder.image_state,mViewHolder.name2,
					item_bottom_bar , app_name_layout,mViewHolder.name, mViewHolder.size);
			//加进度条
			if(DimensionsComputer.getInstance().getScreenWidth()<1300){
			      mViewHolder.progressBar= (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.progressbar_720, null);
			}else{
		          mViewHolder.progressBar= (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.progressbar_1080, null);	
			}
			   // The bar is pinned to the bottom centre of the icon container, with width, height
			   // and bottom margin read from dimension resources and scaled by DimensionsComputer.
			   RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.width= DimensionsComputer.getInstance().getWidth((int)mContext.getResources().getDimension(R.dimen.myapp_progress_width));
				lp.height =DimensionsComputer.getInstance().getHeight((int)mContext.getResources().getDimension(R.dimen.myapp_progress_height));
				lp.bottomMargin =DimensionsComputer.getInstance().getHeight((int)mContext.getResources().getDimension(R.dimen.myapp_progress_bottom));
			    lp.addRule(RelativeLayout.ALIGN_BOTTOM);
			    mViewHolder.image_rela.addView(mViewHolder.progressBar,lp);
			    rowview.setTag(mViewHolder);	 
				} else {  
					mViewHolder = (ViewHolder)rowview.getTag();  
			}
			// Recommended apps never show a state badge or progress, so both are hidden to clear
			// what a recycled row may still show.
			if(fragment_key.equals("recommend")){
				AppInfo mAppInfo = (AppInfo)mList.get(position);
				mViewHolder.size.setText(mAppInfo.getDownload_count()+"次↓"); 
				mViewHolder.name.setText(mAppInfo.getTitle()); 
				PrirofenHelperApplication.getImageKit().display(mAppInfo.getIcon_url(), mViewHolder.image);	
				mViewHolder.image_state.setVisibility(View.GONE);
				mViewHolder.progressBar.setVisibility(View.GONE);
			} else if(fragment_key.equals("myapp")){
				  DownloadAppInfo  dai=(DownloadAppInfo)mList.get(position);						
					mViewHolder.name.setText(dai.getAppName());
					dai.getIcon();
					String localurl=dai.getImagePath();
				    Drawable icon = dai.getIcon();
				    // The default icon is set first so that a recycled row does not keep the
				    // previous app's icon. The branches below then try, in order, the item's
				    // Drawable, its image path through the image kit, and the installed package's
				    // icon. A Drawable with zero or negative intrinsic width or height keeps the
				    // default and does not fall through to the path.
				    mViewHolder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_app_icon));
                  if(icon!=null){
                	  if (icon.getIntrinsicWidth() <= 0 || icon.getIntrinsicHeight() <= 0) { 
                      }else{
                    	  mViewHolder.image.setImageBitmap(PrirofenHelperUtil.drawableToBitmap(icon));
                      }
                  }else if(localurl!=null){
              
                	  PrirofenHelperApplication.getImageKit().display(localurl, mViewHolder.image);
                	 
                  }else{
                	  // The installed app's own icon replaces the default one, if the package has one.
                	  icon = AppInfoUtil.getDrawable(mContext, dai.getPackagename());
                	  if(icon!=null){
                		  mViewHolder.image.setImageDrawable(icon);
                	  }
                  }
                  
                  
                  // Total and downloaded sizes stay 0 when missing, equal to the text "null", or
                  // not a valid integer; a parse error is only printed.
                  int state=dai.getState();
                  int size=0;
					String sizeText;
					try{
						sizeText=dai.getSize();
						if(sizeText!=null&&!sizeText.equals("null")){
							size=Integer.parseInt(dai.getSize());
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					
                 
				  int downloadSize=0;
				  try{
						sizeText=dai.getDownloadSize();
						if(sizeText!=null&&!sizeText.equals("null")){
						downloadSize=Integer.parseInt(dai.getDownloadSize());
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				  // states: 3 not installed, 1 waiting, 0 downloading, 2 paused
				  if(state==3){
					  mViewHolder.image_state.setVisibility(View.VISIBLE);
					  mViewHolder.image_state.setBackgroundResource(R.drawable.icon_play);
					  mViewHolder.size.setText("未安装");	
					  mViewHolder.progressBar.setVisibility(View.GONE);
				  }else if(state==1){
					  mViewHolder.image_state.setVisibility(View.VISIBLE);
					  mViewHolder.image_state.setBackgroundResource(R.drawable.icon_pause);
					  mViewHolder.size.setText("待下载");	
					  mViewHolder.progressBar.setVisibility(View.GONE);
				  }else if(state==0){
					  mViewHolder.image_state.setVisibility(View.VISIBLE);
					  mViewHolder.image_state.setBackgroundResource(R.drawable.icon_pause);
					  mViewHolder.size.setText("下载中");	
					  mViewHolder.progressBar.setVisibility(View.VISIBLE);
					  // The percentage uses long arithmetic so that large byte counts cannot
					  // overflow. For example, 30,000,000 downloaded of 60,000,000 gives
					  // 3,000,000,000 / 60,000,000 = 50, where the product would wrap as an int. A
					  // size of 0 shows 0 instead of dividing by zero.
					  if(size>0){
						 mViewHolder.progressBar.setProgress((int)(downloadSize*100L/size));
					  }else{
						  mViewHolder.progressBar.setProgress(0);
					  }
				  }else if(state==2){
					  mViewHolder.image_state.setVisibility(View.VISIBLE);
					  mViewHolder.image_state.setBackgroundResource(R.drawable.icon_play);
					  mViewHolder.size.setText("暂停");	
					  mViewHolder.progressBar.setVisibility(View.VISIBLE);
					  if(size>0){
							 mViewHolder.progressBar.setProgress((int)(downloadSize*100L/size));
						  }else{
							  mViewHolder.progressBar.setProgress(0);
						  }
				  }else{
					  if(dai.getIs_upgrade()!=null &&dai.getIs_upgrade().equals("1")){
						  mViewHolder.image_state.setVisibility(View.VISIBLE);
						  mViewHolder.image_state.setBackgroundResource(R.drawable.icon_update);	
						  mViewHolder.size.setText("更新");	
						  mViewHolder.progressBar.setVisibility(View.GONE);
					  }else{
						  mViewHolder.image_state.setVisibility(View.GONE);
						  mViewHolder.progressBar.setVisibility(View.GONE);
						  mViewHolder.size.setText("");
					  }
					  
				  }
				 // The item is told which grid position it was last bound to.
				 dai.setGridPosition(position);
			}
		return rowview;
	}
	/*获取亮层的位图
	 * */
	private Bitmap getLightBitmap(Bitmap backBitmap,Bitmap lightBitmap,Paint paint){
		// Draws backBitmap onto a new ARGB canvas of its size, then draws lightBitmap with SRC_IN,
		// so the light layer appears only where the back bitmap has non-transparent pixels. The
		// Xfermode stays set on the passed Paint after return, so later draws with that Paint also
		// use SRC_IN.
		Bitmap finalBitmap=null;
		finalBitmap=Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(finalBitmap);
		canvas.drawBitmap(backBitmap, 0, 0, paint);	
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(lightBitmap, 0, 0, paint);
		return finalBitmap;
		
	}
	/**
	 * Holds the row's views, found once at inflation; progressBar is the one added in code rather
	 * than from the row layout.
	 */
	class ViewHolder{  
		RelativeLayout rela;  
		RelativeLayout image_rela;
		ImageView image; 
		ProgressBar progressBar;
		ImageView image_state;
		TextView name; 
		TextView name2;
		TextView size; 
		
	}
}
