/*
 * Binds rows for several lists, with the key choosing the item type: "memory" and "cache" expect
 * MemoryInfo, "service" expects MyRunningServiceInfo and "powerboot" expects PowerbootInfo. Each
 * row shows the package icon and app name, plus a memory size, a short class name or an allowed or
 * blocked label. A state icon follows the item's state or enable flag. Views are found once per
 * inflated row and reused through a ViewHolder tag.
 */
package com.prirofen.tuzihelper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.module.MemoryInfo;
import com.prirofen.tuzihelper.module.MyRunningServiceInfo;
import com.prirofen.tuzihelper.module.PowerbootInfo;
import com.prirofen.tuzihelper.util.PrirofenHelperUtil;

import java.util.List;
import java.util.Map;

public class MemoryAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<? extends Object> mList;
	Context mContext;
	String fragment_key;
	GridView mGridView;
	/**
	 * The key must be non-null because getView calls equals on it; any other key leaves the row
	 * unbound.
	 */
	public MemoryAdapter(Context context,List<? extends Object> list,String key , GridView gridView){
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
		this.fragment_key = key;
		this.mGridView = gridView;
		
	}
	
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list element, so callers must index the list to get
		// the item.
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
			rowview = mInflater.inflate(R.layout.layout_optimize_memory_item, null); 
			mViewHolder.image = (ImageView)rowview.findViewById(R.id.id_imageview_memory_icon);
			mViewHolder.imagestate = (ImageView)rowview.findViewById(R.id.id_imageview_memory_start);
			mViewHolder.name = (TextView)rowview.findViewById(R.id.id_textview_memory_name);
			mViewHolder.name2 = (TextView)rowview.findViewById(R.id.id_textview_memory_name2);
			mViewHolder.size = (TextView)rowview.findViewById(R.id.id_textview_memory_size);
			mViewHolder.rela = (RelativeLayout)rowview.findViewById(R.id.id_rela_memory_item);
			rowview.setTag(mViewHolder);
				} else {  
					mViewHolder = (ViewHolder)rowview.getTag();  
			}
		if(fragment_key.equals("memory") || fragment_key.equals("cache")){
			    MemoryInfo memoryInfo = (MemoryInfo) mList.get(position);
			    Drawable draw=PrirofenHelperUtil.getDrawable(mContext, memoryInfo.getPackagename());
				mViewHolder.image.setImageDrawable(draw);
				// State 0 shows the state icon and state 1 hides it; any other value leaves
				// whatever visibility the recycled row already had.
				if(memoryInfo.getState() == 0){
					mViewHolder.imagestate.setVisibility(View.VISIBLE);
				} else if(memoryInfo.getState() == 1){
					mViewHolder.imagestate.setVisibility(View.GONE);
				}
				mViewHolder.name.setText(memoryInfo.getAppname());
				// formatFileSize returns a map whose "size" and "suffix" entries are joined into
				// the label.
				Map<String, Object> map = PrirofenHelperUtil.formatFileSize(mContext, memoryInfo.getMemorysize(), true);
				mViewHolder.size.setText(map.get("size").toString() + map.get("suffix").toString());
		} else if(fragment_key.equals("service")){
			MyRunningServiceInfo ms = (MyRunningServiceInfo) mList.get(position);
			Drawable draw=PrirofenHelperUtil.getDrawable(mContext, ms.getPackageName());
			mViewHolder.image.setImageDrawable(draw);
			if(ms.getState() == 0){
				mViewHolder.imagestate.setVisibility(View.VISIBLE);
			} else if (ms.getState() == 1){
				mViewHolder.imagestate.setVisibility(View.GONE);
			}
			mViewHolder.name.setText(ms.getAppName());
			String serviceName = ms.getServiceName();
			try {
				// Keeps only the text after the last dot, so "com.example.SyncService" becomes
				// "SyncService". A name with no dot gives index 0 and stays whole. A null name
				// throws inside the try, and the catch then sets the raw value.
				serviceName = serviceName.substring(serviceName.lastIndexOf(".") + 1);
				mViewHolder.name2.setText(serviceName);
			} catch (Exception e) {
				e.printStackTrace();
				mViewHolder.name2.setText(serviceName);
			}
			
			// Service rows show no size.
			mViewHolder.size.setVisibility(View.GONE);
		} else if(fragment_key.equals("powerboot")){
			PowerbootInfo p = (PowerbootInfo) mList.get(position);
			Drawable draw=PrirofenHelperUtil.getDrawable(mContext, p.getPackageName());
			mViewHolder.image.setImageDrawable(draw);
			// The lock image is set on every bind, and only its visibility depends on the enable
			// flag: it is shown with "已禁止" when the item is disabled and hidden with "已允许" when
			// allowed.
			mViewHolder.imagestate.setBackgroundResource(R.drawable.icon_lock);
			if(!p.getEnable()){
				mViewHolder.imagestate.setVisibility(View.VISIBLE);
				mViewHolder.size.setText("已禁止");
			}else{
				mViewHolder.imagestate.setVisibility(View.GONE);
				mViewHolder.size.setText("已允许");
			}
			mViewHolder.name.setText(p.getAppName());
			String serviceName = p.getClassName();
			try {
				serviceName = serviceName.substring(serviceName.lastIndexOf(".") + 1);
				mViewHolder.name2.setText(serviceName);
			} catch (Exception e) {
				e.printStackTrace();
				mViewHolder.name2.setText(p.getClassName());
			}
		}
		return rowview;
	}
	
	
	class ViewHolder{  
		RelativeLayout rela;  
		ImageView image; 
		ImageView imagestate; 
		TextView name; 
		TextView name2;
		TextView size; 
	} 
	
	
}
