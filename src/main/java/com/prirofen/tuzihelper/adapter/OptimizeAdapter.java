/*
 * Lists MemoryInfo entries, one row each, with app icon, name and formatted memory size. Callers
 * fill the list through addMemoryList and empty it through cleanList. Neither method notifies the
 * view, so the caller must call notifyDataSetChanged after changing the list. Rows are sized by
 * LayoutParamsUtil once at inflation and reused through a ViewHolder tag.
 */
package com.prirofen.tuzihelper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.module.MemoryInfo;
import com.prirofen.tuzihelper.util.LayoutParamsUtil;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OptimizeAdapter extends BaseAdapter{
	LayoutInflater mInflater;
	List mList; 
	Context mContext ;
	
	public OptimizeAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		// The list starts empty rather than null, so adding works before any clear.
		mList = new ArrayList<MemoryInfo>();
		mContext = context;
	}
	
	public void addMemoryList(MemoryInfo m){
		mList.add(m);
	}

	public void cleanList(){
		if(mList != null){
			mList.clear();
		}
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) { 
		
		// Returns the position, not the MemoryInfo at it.
		return position;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowview = convertView; 
		ViewHolder mViewHolder; 
		if(rowview==null){
			mViewHolder = new ViewHolder();
			rowview = mInflater.inflate(R.layout.activity_optimize_memory_item, null); 
			mViewHolder.image = (ImageView)rowview.findViewById(R.id.id_imageview_memory_icon);
			mViewHolder.name = (TextView)rowview.findViewById(R.id.id_textview_memory_name);
			mViewHolder.size = (TextView)rowview.findViewById(R.id.id_textview_memory_size);
			mViewHolder.layout = (RelativeLayout)rowview.findViewById(R.id.onekey_list_item);
			
			 // Sizing happens only for freshly inflated rows, since recycled rows keep their
			 // layout params.
			 LayoutParamsUtil mParams=new LayoutParamsUtil(mContext);
			 mParams.setOneKeyListItemView(mViewHolder.layout,mViewHolder.image, mViewHolder.name,mViewHolder.size );
			rowview.setTag(mViewHolder);
				} else {  
					mViewHolder = (ViewHolder)rowview.getTag();  
			}
		MemoryInfo memoryInfo = (MemoryInfo) mList.get(position);
		Drawable draw=PrirofenHelperUtil.getDrawable(mContext, memoryInfo.getPackagename());
		// A package whose icon cannot be loaded shows the default app icon, which also stops a
		// recycled row from keeping another app's icon.
		if(draw!=null){
		mViewHolder.image.setImageDrawable(draw);
		}else{
			mViewHolder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_app_icon));
		}
		mViewHolder.name.setText(memoryInfo.getAppname());
		Map<String, Object> map = PrirofenHelperUtil.formatFileSize(mContext, memoryInfo.getMemorysize(), true);
		mViewHolder.size.setText(map.get("size").toString() + map.get("suffix").toString());
		return rowview;
	}
	
	
	class ViewHolder{   
		RelativeLayout layout;
		ImageView image; 
		TextView name; 
		TextView size;
	} 
	
	
}
