/*
 * Scales the sizes, margins, paddings, grid spacings and text sizes of widgets that are already
 * inflated, with one public method per screen, dialog or list item that takes the views it
 * adjusts. Every value follows one path: a dimension resource id is read through mContext as a
 * float pixel value, cast to int, passed to getWidth, getHeight or getTextSize on the
 * DimensionsComputer object from getInstance(), and written into the view. The private helpers at
 * the end wrap that path, and mContext is the only state they read. Several methods give one
 * LayoutParams object to several views, so those views share their margins and sizes from then on.
 */
package com.prirofen.tuzihelper.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.view.CustomScrollView;
import com.prirofen.tuzihelper.view.CustomViewPager;

/**
 * Resizes views that are already inflated, for screens where DimensionsComputer's 720P check
 * fails. On a 720P screen every method returns without touching the views, so the sizes from the
 * layout XML stand. Each cast below fixes the type of the view's parent. A view held by another
 * kind of layout throws ClassCastException. A view that has no layout params yet throws
 * NullPointerException. So every method must run after its views have been inflated into their
 * parents. The annotation only affects lint; it has no effect at run time.
 */
@SuppressLint("ParserError")
public class LayoutParamsUtil {

	/**
	 * Supplies the Resources for every dimension lookup in this class. The constructor sets it and
	 * each scaling call reads it, so it must be non-null before any set method runs. The field is
	 * public, so other code can replace it, and later calls then read their resources from the new
	 * context.
	 */
	public Context mContext;

	private final static String TAG = "LayoutParamsUtil";

	/**
	 * Stores the context and nothing more. No sizes are read or cached here, so each set method
	 * reads its resources again when it is called and sees the current configuration.
	 */
	public LayoutParamsUtil(Context context) {

		this.mContext = context;

	}

	/**
	 * 首页View
	 * 
	 * @param main_banner
	 * @param focus
	 * @param good_set
	 * @param file
	 * @param app
	 * @param pager
	 */
	public void setViewLayout(RelativeLayout main_banner, ImageView focus,
			TextView good_set, TextView file, TextView app,
			CustomViewPager pager) {
		// main_banner, good_set, app and pager are cast to LinearLayout params, so each must be a
		// child of a LinearLayout, while focus must be a child of a RelativeLayout. file is never
		// cast, but it is given good_set's LinearLayout params, so its parent must accept that
		// type as well.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			// A parent reads margins and sizes only while it lays out, so editing the object
			// returned here shows nothing on screen by itself. The setLayoutParams call at the end
			// of each block hands the object back and makes the view request a new layout. The
			// same pattern repeats for every view in this class.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) main_banner.getLayoutParams();
			// getDimension returns pixels as a float, and the int cast truncates toward zero
			// before conversion. For example, a resource that resolves to 12.75 px reaches
			// getHeight as 12, so any fraction is lost before scaling.
			params.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.main_banner_height));
			// Horizontal quantities such as left and right margins and widths go through getWidth,
			// and vertical ones such as heights and top margins go through getHeight. A single
			// resource can therefore give different pixel counts on the two axes.
			params.leftMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.main_banner_margin_left));
			params.topMargin = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.main_banner_margin_top));
			main_banner.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) focus
					.getLayoutParams();
			params2.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.main_image_focus_width));
			params2.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.main_image_focus_height));
			focus.setLayoutParams(params2);

			LinearLayout.LayoutParams params3 = (android.widget.LinearLayout.LayoutParams) good_set
					.getLayoutParams();
			params3.leftMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.main_textview_goodset));
			good_set.setLayoutParams(params3);
			// The one-argument setTextSize takes scaled-pixel units, so the number returned by
			// getTextSize is applied as sp. The user's system font scale still multiplies it on
			// top of the conversion done here.
			good_set.setTextSize(DimensionsComputer
					.getInstance()
					.getTextSize(
							(int) mContext
									.getResources()
									.getDimension(
											R.dimen.main_textview_goodset_size)));

			// file now holds the very same LayoutParams object as good_set. Its left margin is
			// therefore good_set's, and any later edit made through either view's getLayoutParams
			// changes both views.
			file.setLayoutParams(params3);
			file.setTextSize(DimensionsComputer
					.getInstance()
					.getTextSize(
							(int) mContext
									.getResources()
									.getDimension(
											R.dimen.main_textview_goodset_size)));

			// app gets its own params object, and main_textview_goodset is used for both its left
			// and its right margin. The two sides therefore get equal converted spacing, while
			// good_set and file get only a left margin.
			LinearLayout.LayoutParams params4 = (android.widget.LinearLayout.LayoutParams) app
					.getLayoutParams();
			params4.leftMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.main_textview_goodset));
			params4.rightMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.main_textview_goodset));
			app.setLayoutParams(params4);
			app.setTextSize(DimensionsComputer
					.getInstance()
					.getTextSize(
							(int) mContext
									.getResources()
									.getDimension(
											R.dimen.main_textview_goodset_size)));

			// Only the pager's top margin is scaled here. Its width and height keep whatever the
			// layout XML gave them.
			LinearLayout.LayoutParams params5 = (android.widget.LinearLayout.LayoutParams) pager
					.getLayoutParams();
			params5.topMargin = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.main_viewpage_margin_top));
			pager.setLayoutParams(params5);

		}

	}

	public void setOptimizeView(RelativeLayout relative_onekey,
			ImageView imageview_lowmemeory, TextView relative_onekey_title,
			ImageView relative_onekey_bar) {
		// All four views are cast to RelativeLayout params, so each must be a direct child of a
		// RelativeLayout. The card, its icon, its title and the bar beneath it are each sized in
		// their own params object.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) relative_onekey
					.getLayoutParams();
			// The card's width, height and right margin come from the relative_onekey resources.
			// Its left, top and bottom margins keep their XML values.
			params.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_width));
			params.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_height));
			params.rightMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_margin_right));
			relative_onekey.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) imageview_lowmemeory
					.getLayoutParams();
			params2.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_icon_width));
			params2.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_icon_height));
			imageview_lowmemeory.setLayoutParams(params2);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) relative_onekey_title
					.getLayoutParams();
			params3.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_title_height));
			// The title's left margin reuses the card's right-margin resource,
			// relative_onekey_margin_right. Changing that one resource moves both the card and the
			// text inside it.
			params3.leftMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_margin_right));

			int padding_left = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_title_padding_left));
			// setPadding replaces all four paddings. Any top, right or bottom padding from the XML
			// becomes 0, and only the left padding is scaled.
			relative_onekey_title.setPadding(padding_left, 0, 0, 0);
			relative_onekey_title.setLayoutParams(params3);
			// 显示22寸字体
			int font_twenty_size = DimensionsComputer
					.getInstance()
					.getTextSize(
							(int) mContext
									.getResources()
									.getDimension(R.dimen.text_size_twenty_two));
			// This size is text_size_twenty_two passed through getTextSize. The getTextSizeTwenty
			// and getTextSizeThirty helpers pass their resources through getWidth instead, so
			// labels set by the two routes can follow different conversions.
			relative_onekey_title.setTextSize(font_twenty_size);

			android.widget.RelativeLayout.LayoutParams params4 = (android.widget.RelativeLayout.LayoutParams) relative_onekey_bar
					.getLayoutParams();
			// The bar takes the same height resource as the title, so the two keep one height
			// however that resource changes.
			params4.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_title_height));

			relative_onekey_bar.setLayoutParams(params4);

		}

	}

	/**
	 * 更多
	 * 
	 * @param relative_hudong
	 * @param relative_hudong_imageview
	 * @param relative_hudong_textview
	 * @param relative_moshi
	 * @param relative_moshi_icon
	 * @param relative_moshi_title
	 * @param relative_cesu
	 * @param relative_cesu_icon
	 * @param relative_cesu_title
	 * @param relative_about
	 * @param relative_about_icon
	 * @param relative_about_title
	 * @param relative_hudong_bar
	 * @param relative_moshi_bar
	 * @param relative_cesu_bar
	 * @param relative_about_bar
	 */
	public void setMoreScreenView(RelativeLayout relative_hudong,
			ImageView relative_hudong_imageview,
			TextView relative_hudong_textview, RelativeLayout relative_moshi,
			ImageView relative_moshi_icon, TextView relative_moshi_title,
			RelativeLayout relative_cesu, ImageView relative_cesu_icon,
			TextView relative_cesu_title, RelativeLayout relative_about,
			ImageView relative_about_icon, TextView relative_about_title,
			ImageView relative_hudong_bar, ImageView relative_moshi_bar,
			ImageView relative_cesu_bar, ImageView relative_about_bar,
			ImageView relative_net_bar,LinearLayout li,TextView service_switch,
			TextView moshi_root_title,TextView relative_onekey_title_content) {
		// Each of the 21 parameters is either cast to RelativeLayout params or handed such an
		// object, and that includes the LinearLayout li. Each must therefore be a direct child of
		// a RelativeLayout. The method works in groups: the four cards, then their icons, titles
		// and bars, then the entries below them.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			// Layout
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) relative_hudong
					.getLayoutParams();
			// The hudong, moshi, cesu and about cards read the same width and height resources,
			// each into its own params object. hudong and moshi also take both margins, cesu keeps
			// its XML margins, and about reads its top margin from the right-margin resource.
			params.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_width));
			params.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_height));
			params.rightMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_margin_right));
			params.topMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_margin_top));
			relative_hudong.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params6 = (android.widget.RelativeLayout.LayoutParams) relative_moshi
					.getLayoutParams();
			params6.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_width));
			params6.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_height));
			params6.rightMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_margin_right));
			params6.topMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_margin_top));
			relative_moshi.setLayoutParams(params6);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) relative_cesu
					.getLayoutParams();
			params2.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_width));
			params2.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_height));
			relative_cesu.setLayoutParams(params2);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) relative_about
					.getLayoutParams();
			params3.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_width));
			params3.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_height));
			params3.rightMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_margin_right));
			params3.topMargin = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_margin_right));
			relative_about.setLayoutParams(params3);

			// icon
			android.widget.RelativeLayout.LayoutParams params4 = (android.widget.RelativeLayout.LayoutParams) relative_hudong_imageview
					.getLayoutParams();
			params4.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_icon_width));
			params4.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_icon_height));
			// params4 becomes the shared LayoutParams object of all four icons. After this,
			// resizing one icon through its getLayoutParams resizes every icon in the group.
			relative_hudong_imageview.setLayoutParams(params4);
			relative_moshi_icon.setLayoutParams(params4);
			relative_cesu_icon.setLayoutParams(params4);
			relative_about_icon.setLayoutParams(params4);

			// tittle
			android.widget.RelativeLayout.LayoutParams params5 = (android.widget.RelativeLayout.LayoutParams) relative_hudong_textview
					.getLayoutParams();
			params5.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_title_height));
			// The padding and the text size are computed once and then applied to each of the four
			// titles, which all share params5. They therefore end up with identical height,
			// padding and font.
			int tittlePadding = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_title_padding_left));
			// 显示22寸字体
			int font_twenty_size = DimensionsComputer
					.getInstance()
					.getTextSize(
							(int) mContext.getResources().getDimension(
									R.dimen.text_size_twenty_two));
			// For each title the order is params, then padding, then text size. None of the three
			// calls reads a value set by another. setPadding(x, 0, 0, 0) clears any top, right and
			// bottom padding from the XML.
			relative_hudong_textview.setLayoutParams(params5);
			relative_hudong_textview.setPadding(tittlePadding, 0, 0, 0);
			relative_hudong_textview.setTextSize(font_twenty_size);

			relative_moshi_title.setLayoutParams(params5);
			relative_moshi_title.setPadding(tittlePadding, 0, 0, 0);
			relative_moshi_title.setTextSize(font_twenty_size);

			relative_cesu_title.setLayoutParams(params5);
			relative_cesu_title.setPadding(tittlePadding, 0, 0, 0);
			relative_cesu_title.setTextSize(font_twenty_size);

			relative_about_title.setLayoutParams(params5);
			relative_about_title.setPadding(tittlePadding, 0, 0, 0);
			relative_about_title.setTextSize(font_twenty_size);
			// 下面长短横线

			android.widget.RelativeLayout.LayoutParams params7 = (android.widget.RelativeLayout.LayoutParams) relative_hudong_bar
					.getLayoutParams();
			params7.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_title_height));
			// The width is the literal 220 passed straight to getWidth. It skips getDimension and
			// the density conversion that getDimension applies to the resource-based sizes around
			// it.
			params7.width = DimensionsComputer.getInstance().getWidth(220);
			// All four bars now share params7, so their height and width stay identical through
			// any later edit made via one of them.
			relative_hudong_bar.setLayoutParams(params7);
			relative_moshi_bar.setLayoutParams(params7);
			relative_cesu_bar.setLayoutParams(params7);
			relative_about_bar.setLayoutParams(params7);

			// The net bar gets its own params object with only the height scaled. Its width keeps
			// the XML value rather than the converted 220 given to the other bars.
			android.widget.RelativeLayout.LayoutParams params8 = (android.widget.RelativeLayout.LayoutParams) relative_net_bar
					.getLayoutParams();
			params8.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_title_height));
			relative_net_bar.setLayoutParams(params8);
			
			//管理入口
			android.widget.RelativeLayout.LayoutParams params9 = (android.widget.RelativeLayout.LayoutParams) li
					.getLayoutParams();
			// From here on the private helpers getWidth, getHeight and getTextSize perform the
			// same read, cast and conversion that the longer inline calls above spell out.
			params9.leftMargin = getWidth(R.dimen.main_setting_linerlayout_left);
			li.setLayoutParams(params9);
			android.widget.RelativeLayout.LayoutParams params10 = (android.widget.RelativeLayout.LayoutParams) service_switch
					.getLayoutParams();
			params10.height= getHeight(R.dimen.textview_service_height);
			params10.rightMargin = getWidth(R.dimen.textview_service_right);
			service_switch.setLayoutParams(params10);
			// service_switch is sized through getTextSizeTwenty, which converts text_size_twenty
			// with getWidth. moshi_root_title below converts the same resource through
			// getTextSize.
			service_switch.setTextSize(getTextSizeTwenty());
			//root授权
			android.widget.RelativeLayout.LayoutParams params111 = (android.widget.RelativeLayout.LayoutParams) moshi_root_title
					.getLayoutParams();
			params111.leftMargin = getWidth(R.dimen.moshi_title_left);
			moshi_root_title.setLayoutParams(params111);
			moshi_root_title.setTextSize(getTextSize(R.dimen.text_size_twenty));
			android.widget.RelativeLayout.LayoutParams params112 = (android.widget.RelativeLayout.LayoutParams) relative_onekey_title_content
					.getLayoutParams();
			int padding_left= getWidth(R.dimen.relative_onekey_title_padding_left); 
			// For this view only the left padding and the text size are scaled. Its params are
			// fetched above, which still requires a RelativeLayout parent.
			relative_onekey_title_content.setPadding(padding_left, 0, 0, 0);
			relative_onekey_title_content.setTextSize(getTextSize(R.dimen.text_size_twenty));
			

		}
	}

	/**
	 * 网络连接
	 * 
	 * @param relative_network
	 * @param signal_tag
	 * @param relative_network_title
	 */

	public void setNetSetView(RelativeLayout relative_network,
			ImageView signal_tag, TextView relative_network_title,
			TextView wireless, TextView wireless_ip, TextView wireless_name) {
		// relative_network, signal_tag and relative_network_title are cast to RelativeLayout
		// params. The three wireless text views receive only a new text size, so their params and
		// parents are never read.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) relative_network
					.getLayoutParams();
			// The network card borrows the onekey width and the hudong height and right margin.
			// Changing either group of resources therefore resizes this card too.
			params.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_width));
			params.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_height));
			params.rightMargin = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.id_relative_hudong_layout_margin_right));

			relative_network.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) signal_tag
					.getLayoutParams();
			params2.width = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_icon_width));
			params2.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_icon_height));
			signal_tag.setLayoutParams(params2);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) relative_network_title
					.getLayoutParams();
			params3.height = DimensionsComputer
					.getInstance()
					.getHeight(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_title_height));
			int tittlePadding = DimensionsComputer
					.getInstance()
					.getWidth(
							(int) mContext.getResources().getDimension(
									R.dimen.relative_onekey_title_padding_left));
			// 显示22寸字体
			int font_twenty_size = DimensionsComputer
					.getInstance()
					.getTextSize(
							(int) mContext.getResources().getDimension(
									R.dimen.text_size_twenty_two));
			relative_network_title.setLayoutParams(params3);
			relative_network_title.setPadding(tittlePadding, 0, 0, 0);
			relative_network_title.setTextSize(font_twenty_size);
			// font_twenty_four_size is read from text_size_twenty through getTextSize.
			// getTextSizeTwenty reads the same resource through getWidth, so these three labels
			// can differ in size from labels set by that helper.
			int font_twenty_four_size = DimensionsComputer
					.getInstance()
					.getTextSize(
							(int) mContext.getResources().getDimension(
									R.dimen.text_size_twenty));
			wireless.setTextSize(font_twenty_four_size);
			wireless_ip.setTextSize(font_twenty_four_size);
			wireless_name.setTextSize(font_twenty_four_size);

		}

	}

	/**
	 * 我的应用
	 * 
	 * @param rela_myapp
	 * @param rela_myapp_icon
	 * @param myapp_liner
	 * @param myapp_liner_download
	 * @param myapp_liner_updata
	 * @param myapp_bar
	 */

	public void setAppManagerView(RelativeLayout rela_myapp,
			ImageView rela_myapp_icon, LinearLayout myapp_liner,
			TextView myapp_liner_download, TextView myapp_liner_updata,
			ImageView myapp_bar, TextView myapp_title) {
		// rela_myapp, myapp_liner, myapp_bar and myapp_title need RelativeLayout parents.
		// rela_myapp_icon is cast to LinearLayout params, so it must sit in a LinearLayout. The
		// two text views inside myapp_liner get text sizes only.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params4 = (android.widget.RelativeLayout.LayoutParams) rela_myapp.getLayoutParams();
			// Width, height and both horizontal margins are scaled. The top and bottom margins
			// keep their XML values.
			params4.width = getWidth(R.dimen.main_app_layout_width);
			params4.height = getHeight(R.dimen.main_app_layout_height);
			params4.leftMargin = getWidth(R.dimen.main_app_layout_margin_left);
			params4.rightMargin = getWidth(R.dimen.main_app_layout_margin_right);

			rela_myapp.setLayoutParams(params4);

			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) rela_myapp_icon
					.getLayoutParams();
			params.width = getWidth(R.dimen.main_app_icon_width);

			params.height = getHeight(R.dimen.main_app_icon_height);

			rela_myapp_icon.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) myapp_liner
					.getLayoutParams();
			params2.bottomMargin = getHeight(R.dimen.main_app_linerlayout_bottom);
			params2.leftMargin = getWidth(R.dimen.main_app_linerlayout_left);

			myapp_liner.setLayoutParams(params2);
			// The text size is computed once and reused for the download, update and title labels,
			// so all three show one size.
			int font_twenty_size = getTextSize(R.dimen.text_size_twenty_two);
			
			myapp_liner_download.setTextSize(font_twenty_size);
			myapp_liner_updata.setTextSize(font_twenty_size);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) myapp_bar
					.getLayoutParams();
			params3.height = getHeight(R.dimen.main_app_bar_height);

			myapp_bar.setLayoutParams(params3);

			android.widget.RelativeLayout.LayoutParams params5 = (android.widget.RelativeLayout.LayoutParams) myapp_title.getLayoutParams();
			// myapp_title's height reads the same main_app_bar_height resource as myapp_bar above
			// it, which keeps the title and bar the same height.
			params5.height = getHeight(R.dimen.main_app_bar_height);
			params5.leftMargin = getWidth(R.dimen.main_app_title_left);
			myapp_title.setTextSize(font_twenty_size);
			myapp_title.setLayoutParams(params5);

		}
	}

	/**
	 * 推荐应用
	 * 
	 * @param rela_remomendapp
	 * @param recommend_app_icon
	 * @param app_title
	 * @param app_bottorm_title
	 * @param recommend_bar
	 */
	public void setAppRecommendView(RelativeLayout rela_remomendapp,
			ImageView recommend_app_icon, TextView app_title,
			TextView app_bottorm_title, ImageView recommend_bar) {
		// rela_remomendapp, app_title, app_bottorm_title and recommend_bar need RelativeLayout
		// parents. recommend_app_icon needs a LinearLayout parent, the same arrangement as the
		// icon in setAppManagerView.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) rela_remomendapp
					.getLayoutParams();
			params3.width = getWidth(R.dimen.main_app_layout_width);
			params3.height = getHeight(R.dimen.main_app_layout_height);
			// Unlike setAppManagerView, only the right margin is scaled here, so this card keeps
			// its XML left margin.
			params3.rightMargin = getWidth(R.dimen.main_app_layout_margin_right);

			rela_remomendapp.setLayoutParams(params3);

			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) recommend_app_icon
					.getLayoutParams();
			params.width = getWidth(R.dimen.main_app_icon_width);
			params.height = getHeight(R.dimen.main_app_icon_height);

			recommend_app_icon.setLayoutParams(params);

			// 显示22寸字体
			int font_twenty_size = getTextSize(R.dimen.text_size_twenty_two);

			android.widget.RelativeLayout.LayoutParams params4 = (android.widget.RelativeLayout.LayoutParams) app_title
					.getLayoutParams();
			params4.leftMargin = getWidth(R.dimen.main_app_title_reocom);

			app_title.setLayoutParams(params4);
			// app_title uses getTextSizeTwenty, which goes through getWidth, while
			// app_bottorm_title below uses font_twenty_size from getTextSize. The two labels can
			// therefore be converted by different methods.
			app_title.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) app_bottorm_title
					.getLayoutParams();
			// The bottom title and recommend_bar both read main_app_title_recommend for their
			// height, so they line up.
			params2.height = getHeight(R.dimen.main_app_title_recommend);
			params2.leftMargin = getWidth(R.dimen.main_app_title_left);

			app_bottorm_title.setLayoutParams(params2);
			app_bottorm_title.setTextSize(font_twenty_size);

			android.widget.RelativeLayout.LayoutParams params3_x = (android.widget.RelativeLayout.LayoutParams) recommend_bar
					.getLayoutParams();
			params3_x.height = getHeight(R.dimen.main_app_title_recommend);

			recommend_bar.setLayoutParams(params3_x);

		}

	}
	/**
	 * title区域
	 * @param onekey_title_lauout
	 * @param onekey_goodset
	 * @param onekey_title
	 * @param title_icon
	 */

	public void setTitle(RelativeLayout onekey_title_lauout,
			TextView onekey_goodset, TextView onekey_title, ImageView title_icon) {

		// All three sized views are cast to RelativeLayout params. The two text views are never
		// cast, so their parents do not matter here.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) onekey_title_lauout
					.getLayoutParams();
			params.leftMargin = getWidth(R.dimen.title_margin_left);
			params.topMargin = getWidth(R.dimen.title_margin_top);
			onekey_title_lauout.setLayoutParams(params);

			// The first label gets the thirty helper and the second the twenty helper. Both
			// helpers convert through getWidth, not getTextSize.
			onekey_goodset.setTextSize(getTextSizeThirty());
			onekey_title.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) title_icon
					.getLayoutParams();
			params2.width = getWidth(R.dimen.arrow_left_width);
			params2.height = getHeight(R.dimen.arrow_left_height);
			params2.leftMargin = getWidth(R.dimen.arrow_left_marginleft);
			// The arrow's bottom margin goes through getHeight and its left margin through
			// getWidth, so the two offsets scale on their own axes.
			params2.bottomMargin = getHeight(R.dimen.arrow_left_marginbottorm);
			title_icon.setLayoutParams(params2);

		}

	}

	/**
	 * 更多界面的”退出按钮“
	 * 
	 * @param button
	 */
	public void setButton(Button button) {

		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			// The button's parent must be a RelativeLayout. Width, height, right margin, top
			// margin and text size are scaled, while the left and bottom margins keep their XML
			// values.
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) button.getLayoutParams();
			params.width = getWidth(R.dimen.button_width);
			params.height = getHeight(R.dimen.button_height);
			params.rightMargin = getWidth(R.dimen.button_right);
			params.topMargin = getHeight(R.dimen.button_top);
			button.setTextSize(getTextSizeTwenty());
			button.setLayoutParams(params);

		}

	}

	/**
	 * 远程安装软件背景
	 * 
	 * @param bgwifi
	 * @param backGround
	 */
	public void setBlackGround(ImageView bgwifi, RelativeLayout backGround) {

		// Both views get a new width and height only and keep their XML margins. bgwifi reads the
		// bg_wifi resources and backGround reads the center resources, each in its own params
		// object.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) bgwifi
					.getLayoutParams();
			params.width = getWidth(R.dimen.bg_wifi_width);
			params.height = getHeight(R.dimen.bg_wifi_height);
			bgwifi.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) backGround
					.getLayoutParams();
			params2.width = getWidth(R.dimen.center_width);
			params2.height = getHeight(R.dimen.center_height);
			backGround.setLayoutParams(params2);

		}

	}

	/**
	 * 远程安装title处理
	 * 
	 * @param image
	 * @param tv
	 */

	public void setCenterTittle(ImageView image, TextView tv) {

		// Only image is cast, so only image needs a RelativeLayout parent. tv gets a text size
		// alone.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) image
					.getLayoutParams();
			params.width = getWidth(R.dimen.id_center_btn_width);
			params.height = getHeight(R.dimen.id_center_btn_height);
			image.setLayoutParams(params);

			// 显示30寸字体
			tv.setTextSize(getTextSizeThirty());
		}

	}

	/**
	 * 远程安装
	 * 
	 * @param title1
	 * @param title2
	 * @param title3
	 * @param title4
	 * @param ip_layout_self
	 * @param tuzi_layout_switch
	 * @param screen_ipTitle
	 */

	public void setCenter(TextView title1, TextView title2, TextView title3,
			TextView title4, LinearLayout ip_layout_self,
			LinearLayout tuzi_layout_switch, TextView screen_ipTitle,
			TextView screen_prompt, TextView screen_interact_notifi) {

		// title1 to title4, ip_layout_self and tuzi_layout_switch are cast to LinearLayout params.
		// screen_ipTitle, screen_prompt and screen_interact_notifi are cast to RelativeLayout
		// params, so the method spans two kinds of parent.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) title1
					.getLayoutParams();
			// The titles alternate between two sizes: title1 and title3 use the id_hudong_center
			// resources, and title2 and title4 use the tuziServer_switch resources. Each title
			// gets its own params object.
			params.width = getWidth(R.dimen.id_hudong_center_width);
			params.height = getHeight(R.dimen.id_hudong_center_height);
			title1.setLayoutParams(params);
			title1.setTextSize(getTextSizeTwenty());

			android.widget.LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) title2
					.getLayoutParams();
			params2.width = getWidth(R.dimen.id_hudong_tuziServer_switch_width);
			params2.height = getHeight(R.dimen.id_hudong_tuziServer_switch_height);
			title2.setLayoutParams(params2);
			title2.setTextSize(getTextSizeTwenty());

			android.widget.LinearLayout.LayoutParams params3 = (android.widget.LinearLayout.LayoutParams) title3
					.getLayoutParams();
			params3.width = getWidth(R.dimen.id_hudong_center_width);
			params3.height = getHeight(R.dimen.id_hudong_center_height);
			title3.setLayoutParams(params3);
			title3.setTextSize(getTextSizeTwenty());

			android.widget.LinearLayout.LayoutParams params4 = (android.widget.LinearLayout.LayoutParams) title4
					.getLayoutParams();
			params4.width = getWidth(R.dimen.id_hudong_tuziServer_switch_width);
			params4.height = getHeight(R.dimen.id_hudong_tuziServer_switch_height);
			title4.setLayoutParams(params4);
			title4.setTextSize(getTextSizeTwenty());

			android.widget.LinearLayout.LayoutParams params5 = (android.widget.LinearLayout.LayoutParams) ip_layout_self
					.getLayoutParams();
			// Both button layouts read the same id_hudong_btn size, each into its own params
			// object, so they match without sharing state.
			params5.width = getWidth(R.dimen.id_hudong_btn_width);
			params5.height = getHeight(R.dimen.id_hudong_btn_height);

			ip_layout_self.setLayoutParams(params5);

			android.widget.LinearLayout.LayoutParams params6 = (android.widget.LinearLayout.LayoutParams) tuzi_layout_switch
					.getLayoutParams();
			params6.width = getWidth(R.dimen.id_hudong_btn_width);
			params6.height = getHeight(R.dimen.id_hudong_btn_height);

			tuzi_layout_switch.setLayoutParams(params6);

			android.widget.RelativeLayout.LayoutParams params7 = (android.widget.RelativeLayout.LayoutParams) screen_ipTitle
					.getLayoutParams();
			params7.leftMargin = getWidth(R.dimen.screen_ip_left);

			screen_ipTitle.setLayoutParams(params7);
			screen_ipTitle.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params8 = (android.widget.RelativeLayout.LayoutParams) screen_prompt
					.getLayoutParams();
			// The two lower texts each get only a bottom margin and the twenty text size. Their
			// other margins stay as the XML set them.
			params8.bottomMargin = getHeight(R.dimen.screen_prompt_bottom);

			screen_prompt.setLayoutParams(params8);
			screen_prompt.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params9 = (android.widget.RelativeLayout.LayoutParams) screen_interact_notifi
					.getLayoutParams();
			params9.bottomMargin = getHeight(R.dimen.screen_interact_notifi_bottom);

			screen_interact_notifi.setLayoutParams(params9);
			screen_interact_notifi.setTextSize(getTextSizeTwenty());

		}

	}

	/**
	 * model_select界面
	 * 
	 * @param id_textView_select
	 */
	public void setModelSelectView(TextView id_textView_select) {

		// The single view must sit in a RelativeLayout. Its top and left margins and its text size
		// are scaled.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) id_textView_select
					.getLayoutParams();
			params.topMargin = getHeight(R.dimen.select_textview_top);
			params.leftMargin = getWidth(R.dimen.select_textview_left);

			id_textView_select.setLayoutParams(params);
			id_textView_select.setTextSize(getTextSizeTwenty());

		}

	}

	/**
	 * model_items界面
	 * 
	 * @param modelOk
	 * @param model_textview
	 * @param textview_model
	 * @param line
	 */
	public void setModelItemView(ImageView modelOk, TextView model_textview,
			TextView textview_model, ImageView line) {

		// All four views need RelativeLayout parents. modelOk gets size and left margin, the two
		// texts get one margin each plus the twenty size, and line gets the divider size.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) modelOk
					.getLayoutParams();
			params.width = getWidth(R.dimen.model_item_icon_ok_width);
			params.height = getHeight(R.dimen.model_item_icon_ok_height);
			params.leftMargin = getWidth(R.dimen.model_item_icon_ok_left);

			modelOk.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) model_textview
					.getLayoutParams();
			params2.leftMargin = getWidth(R.dimen.model_item_model_text_left);

			model_textview.setLayoutParams(params2);
			model_textview.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) textview_model
					.getLayoutParams();
			params3.rightMargin = getWidth(R.dimen.model_item_text_model_right);

			textview_model.setLayoutParams(params3);

			textview_model.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params4 = (android.widget.RelativeLayout.LayoutParams) line
					.getLayoutParams();
			// line uses the same list_item_divider resources as the divider in setSpeedItemView,
			// so both dividers follow one pair of values.
			params4.width = getWidth(R.dimen.list_item_divider_width);

			params4.height = getHeight(R.dimen.list_item_divider_height);
			line.setLayoutParams(params4);
			

		}

	}

	/**
	 * model_item 界面
	 * 
	 * @param initModel
	 * @param videoModel
	 */
	public void setModelItemLayoutView(RelativeLayout initModel,
			RelativeLayout videoModel) {

		// Both rows read the model_item_layout width and height into separate params objects, so
		// they match in size but can be changed apart later.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) initModel
					.getLayoutParams();
			params.width = getWidth(R.dimen.model_item_layout_width);
			params.height = getHeight(R.dimen.model_item_layout_height);

			initModel.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) videoModel
					.getLayoutParams();
			params3.width = getWidth(R.dimen.model_item_layout_width);
			params3.height = getHeight(R.dimen.model_item_layout_height);

			videoModel.setLayoutParams(params3);

		}

	}

	/**
	 * model_prompt
	 * 
	 * @param model_prompt
	 */
	public void setModelPrompt(TextView model_prompt) {

		// The bottom margin reuses screen_prompt_bottom from setCenter, so this prompt and
		// screen_prompt move together when that resource changes.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) model_prompt
					.getLayoutParams();
			params.bottomMargin = getHeight(R.dimen.screen_prompt_bottom);

			model_prompt.setLayoutParams(params);
			model_prompt.setTextSize(getTextSizeTwenty());

		}

	}

	/**
	 * 一键加速界面
	 * 
	 * @param mProgressImageView
	 * @param mProgressTitle
	 * @param mProgressTitleLittle
	 */

	public void setOneKeyUpView(ImageView mProgressImageView,
			TextView mProgressTitle, TextView mProgressTitleLittle) {

		// The progress icon is resized and offset, the main title gets a bottom and left margin
		// and the thirty text size, and the small title gets a left margin read from
		// wifi_icon_down and the twenty text size.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mProgressImageView
					.getLayoutParams();
			params.width = getWidth(R.dimen.onekey_icon_width);
			params.height = getHeight(R.dimen.onekey_icon_height);
			// icon_margin_left also places the icon in setIcon, and icon_margin_title places the
			// title there. Both screens therefore shift together when those resources change.
			params.leftMargin = getWidth(R.dimen.icon_margin_left);

			mProgressImageView.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) mProgressTitle
					.getLayoutParams();
			params3.bottomMargin = getHeight(R.dimen.saomiao_title_margin_bottom);
			params3.leftMargin = getWidth(R.dimen.icon_margin_title);

			mProgressTitle.setLayoutParams(params3);
			mProgressTitle.setTextSize(getTextSizeThirty());

			
			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) mProgressTitleLittle
					.getLayoutParams();
			params2.leftMargin = getWidth(R.dimen.wifi_icon_down);
			
			mProgressTitleLittle.setLayoutParams(params2);
			mProgressTitleLittle.setTextSize(getTextSizeTwenty());
			
		}

	}

	/**
	 * 内存加速
	 * 
	 * @param memory_layout
	 * @param memory_title
	 * @param mMemoryLayout
	 * @param mMemoryLayoutTitle
	 * @param mMemoryContent
	 * @param mListViewMemory
	 */

	public void setOneKeyMemory(RelativeLayout memory_layout,
			TextView mMemoryLayoutTitle, TextView mMemoryContent,
			ListView mListViewMemory, RelativeLayout mMemoryLayout,
			TextView memory_title, TextView memory_low) {

		// Six of the seven views are cast to RelativeLayout params. mMemoryContent receives only a
		// text size, so its parent is never checked. The views are handled in a different order
		// from the parameter list.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			// 层布局左侧
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) memory_layout
					.getLayoutParams();
			params.width = getWidth(R.dimen.memory_background_width);
			params.height = getHeight(R.dimen.memory_background_height);
			// size_fourty feeds both the left margin, through getWidth, and the bottom margin,
			// through getHeight. The two margins can come out as different pixel counts.
			params.leftMargin = getWidth(R.dimen.size_fourty);
			params.bottomMargin = getHeight(R.dimen.size_fourty);

			memory_layout.setLayoutParams(params);

			// 内存加速，标题
			android.widget.RelativeLayout.LayoutParams params5 = (android.widget.RelativeLayout.LayoutParams) memory_title
					.getLayoutParams();
			params5.leftMargin = getWidth(R.dimen.size_thirty);
			params5.rightMargin = getWidth(R.dimen.size_thirty);

			memory_title.setLayoutParams(params5);
			memory_title.setTextSize(getTextSizeTwenty());
     
			
			android.widget.RelativeLayout.LayoutParams params_x = (android.widget.RelativeLayout.LayoutParams) mMemoryLayout
					.getLayoutParams();
			params_x.width = getWidth(R.dimen.memory_layout_width);
			params_x.height = getHeight(R.dimen.memory_layout_height);

			mMemoryLayout.setLayoutParams(params_x);

			android.widget.RelativeLayout.LayoutParams params_x_one = (android.widget.RelativeLayout.LayoutParams) mMemoryLayoutTitle
					.getLayoutParams();
			params_x_one.bottomMargin = getHeight(R.dimen.memory_have_margin_bottom);
			// memory_have_margin_right serves as this title's right margin and below as
			// memory_low's left margin, placing the two labels from the same converted distance.
			params_x_one.rightMargin = getWidth(R.dimen.memory_have_margin_right);

			mMemoryLayoutTitle.setLayoutParams(params_x_one);
			mMemoryLayoutTitle.setTextSize(getTextSizeTwenty());
			mMemoryContent.setTextSize(getTextSizeThirty());
			
			//内存加速百分比
			android.widget.RelativeLayout.LayoutParams params_x_two = (android.widget.RelativeLayout.LayoutParams) memory_low
					.getLayoutParams();
			params_x_two.bottomMargin = getHeight(R.dimen.memory_have_margin_bottom);
			params_x_two.leftMargin = getWidth(R.dimen.memory_have_margin_right);

			memory_low.setLayoutParams(params_x_two);
			memory_low.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params_x_two_x = (android.widget.RelativeLayout.LayoutParams) mListViewMemory
					.getLayoutParams();
			params_x_two_x.width = getWidth(R.dimen.memory_list_width);
			params_x_two_x.height = getHeight(R.dimen.memory_list_height);

			mListViewMemory.setLayoutParams(params_x_two_x);

		}
	}
	
	/**
	 * 缓存清理
	 * @param cache_layout
	 * @param cache_layout_title
	 * @param mCacheLayout
	 * @param mCacheLayoutTitle
	 * @param mCacheContent
	 * @param mListViewCache
	 */

	public void setOneKeyDustView(RelativeLayout cache_layout,
			TextView cache_layout_title, RelativeLayout mCacheLayout,
			TextView mCacheLayoutTitle, TextView mCacheContent, TextView mCacheDust,
			ListView mListViewCache) {

		// This follows setOneKeyMemory step by step with the same resources, so the cache panel
		// and the memory panel stay the same size. Here the extra label mCacheDust takes a right
		// margin where memory_low took a left one.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			
			// 层布局左侧
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) cache_layout
					.getLayoutParams();
			params.width = getWidth(R.dimen.memory_background_width);
			params.height = getHeight(R.dimen.memory_background_height);
			params.leftMargin = getWidth(R.dimen.size_fourty);
			params.bottomMargin = getHeight(R.dimen.size_fourty);

			cache_layout.setLayoutParams(params);

			// 缓存清理，标题
			android.widget.RelativeLayout.LayoutParams params5 = (android.widget.RelativeLayout.LayoutParams) cache_layout_title
					.getLayoutParams();
			params5.leftMargin = getWidth(R.dimen.size_thirty);
			params5.rightMargin = getWidth(R.dimen.size_thirty);

			cache_layout_title.setLayoutParams(params5);
			cache_layout_title.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params_x = (android.widget.RelativeLayout.LayoutParams) mCacheLayout
					.getLayoutParams();
			params_x.width = getWidth(R.dimen.memory_layout_width);
			params_x.height = getHeight(R.dimen.memory_layout_height);

			mCacheLayout.setLayoutParams(params_x);

			android.widget.RelativeLayout.LayoutParams params_x_one = (android.widget.RelativeLayout.LayoutParams) mCacheLayoutTitle
					.getLayoutParams();
			params_x_one.bottomMargin = getHeight(R.dimen.memory_have_margin_bottom);
			params_x_one.rightMargin = getWidth(R.dimen.memory_have_margin_right);

			mCacheLayoutTitle.setLayoutParams(params_x_one);
			mCacheLayoutTitle.setTextSize(getTextSizeTwenty());
			
			// mCacheContent gets only a text size, so it has no parent requirement.
			mCacheContent.setTextSize(getTextSizeThirty());
			
			
			android.widget.RelativeLayout.LayoutParams params_x_two = (android.widget.RelativeLayout.LayoutParams) mCacheDust
					.getLayoutParams();
			params_x_two.bottomMargin = getHeight(R.dimen.memory_have_margin_bottom);
			params_x_two.rightMargin = getWidth(R.dimen.memory_have_margin_right);

			mCacheDust.setLayoutParams(params_x_two);
			mCacheDust.setTextSize(getTextSizeTwenty());
			
			
			android.widget.RelativeLayout.LayoutParams params_x_two_x = (android.widget.RelativeLayout.LayoutParams) mListViewCache
					.getLayoutParams();
			params_x_two_x.width = getWidth(R.dimen.memory_list_width);
			params_x_two_x.height = getHeight(R.dimen.memory_list_height);

			mListViewCache.setLayoutParams(params_x_two_x);

		}
	}

	/**
	 * 清理，卸载的listItem
	 * 
	 * @param mRootLayout
	 * @param mImageview
	 * @param mAppName
	 * @param mAppSize
	 */
	public void setOneKeyListItemView(RelativeLayout mRootLayout,
			ImageView mImageview, TextView mAppName, TextView mAppSize) {

		// All four views, including mRootLayout itself, are cast to RelativeLayout params. The
		// root must therefore be a child of a RelativeLayout, not only the parent of the other
		// three.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) mRootLayout
					.getLayoutParams();
			params2.width = getWidth(R.dimen.list_layout_width);
			params2.height = getHeight(R.dimen.list_layout_height);

			mRootLayout.setLayoutParams(params2);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) mImageview
					.getLayoutParams();
			params3.width = getWidth(R.dimen.list_image_width);
			params3.height = getHeight(R.dimen.list_image_height);

			mImageview.setLayoutParams(params3);

			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mAppName
					.getLayoutParams();
			params.width = getWidth(R.dimen.list_textview_name_width);
			params.height = getHeight(R.dimen.list_textview_name_height);
			// The name gets a fixed converted width and height as well as a left margin, so long
			// names are bounded by list_textview_name_width.
			params.leftMargin = getWidth(R.dimen.list_textview_name_margin_left);

			mAppName.setLayoutParams(params);
			mAppName.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params_x = (android.widget.RelativeLayout.LayoutParams) mAppSize
					.getLayoutParams();
			params_x.height = getHeight(R.dimen.list_textview_size_height);
			params_x.rightMargin = getWidth(R.dimen.list_textview_size_margin_right);

			mAppSize.setLayoutParams(params_x);
			mAppSize.setTextSize(getTextSizeTwenty());

		}
	}

	/**
	 * 缓存未清理，内存未加速
	 * 
	 * @param mProgressImageView
	 * @param mProgressTitle
	 */
	public void setIcon(ImageView mProgressImageView, TextView mProgressTitle) {

		// This matches setOneKeyUpView's icon and title margins but sizes the icon from the
		// icon_image resources. It does not touch a small title.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mProgressImageView
					.getLayoutParams();
			params.width = getWidth(R.dimen.icon_image_width);
			params.height = getHeight(R.dimen.icon_image_height);
			params.leftMargin = getWidth(R.dimen.icon_margin_left);

			mProgressImageView.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) mProgressTitle
					.getLayoutParams();
			params3.leftMargin = getWidth(R.dimen.icon_margin_title);

			mProgressTitle.setLayoutParams(params3);
			mProgressTitle.setTextSize(getTextSizeThirty());

			
		}
		
	}

	/**
	 * 网速description
	 * 
	 * @param textview_speed
	 * @param progressbar_textview_speed
	 * @param mScrollView
	 */

	public void setSpeedView(TextView textview_speed,
			TextView progressbar_textview_speed, CustomScrollView mScrollView) {

		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			
			// All three views are cast to RelativeLayout params. The CustomScrollView is cast the
			// same way as the plain views, so it must also sit in a RelativeLayout.
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) textview_speed
					.getLayoutParams();
			params.leftMargin = getWidth(R.dimen.speed_plan_textview_left);
			params.topMargin = getHeight(R.dimen.speed_plan_textview_top);

			textview_speed.setLayoutParams(params);
			textview_speed.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params_x = (android.widget.RelativeLayout.LayoutParams) progressbar_textview_speed
					.getLayoutParams();
			params_x.leftMargin = getWidth(R.dimen.speed_plan_textview_left);

			progressbar_textview_speed.setLayoutParams(params_x);
			progressbar_textview_speed.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params_x_one = (android.widget.RelativeLayout.LayoutParams) mScrollView
					.getLayoutParams();
			params_x_one.height = getHeight(R.dimen.mScrollView_height);
			params_x_one.topMargin = getHeight(R.dimen.mScrollView_margin_top);

			mScrollView.setLayoutParams(params_x_one);
			
			
			
			int padding_left= getWidth(R.dimen.mScrollView_margin_left); 
			
			// mScrollView_margin_left is used as padding on both left and right. setPadding clears
			// the top and bottom padding to 0, and content scrolls inside that horizontal inset.
			mScrollView.setPadding(padding_left, 0, padding_left, 0);

		}

	}

	/**
	 * 网速测试itme
	 * 
	 * @param speed_layout
	 * @param image_state_1
	 * @param image_state_2
	 * @param image_web
	 * @param text_speed
	 * @param test_progressbar_textview
	 * @param divider
	 */
	public void setSpeedItemView(RelativeLayout speed_layout,
			ImageView image_state_1, ImageView image_state_2,
			ImageView image_web, TextView text_speed,
			TextView test_progressbar_textview, ImageView divider) {

		// speed_layout and divider are cast to LinearLayout params and the other four sized views
		// to RelativeLayout params. test_progressbar_textview gets only a text size.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) speed_layout
					.getLayoutParams();
			params.width = getWidth(R.dimen.mScrollView_item_width);
			params.height = getHeight(R.dimen.mScrollView_item_height);

			speed_layout.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params_1 = (android.widget.RelativeLayout.LayoutParams) image_state_1
					.getLayoutParams();
			params_1.width = getWidth(R.dimen.num_width);
			params_1.height = getHeight(R.dimen.num_height);
			params_1.leftMargin = getWidth(R.dimen.num_margin_left);

			// Both state images read num_width and num_height into separate objects. Only the
			// first one gets the num_margin_left offset.
			image_state_1.setLayoutParams(params_1);

			android.widget.RelativeLayout.LayoutParams params_2 = (android.widget.RelativeLayout.LayoutParams) image_state_2
					.getLayoutParams();
			params_2.width = getWidth(R.dimen.num_width);
			params_2.height = getHeight(R.dimen.num_height);

			image_state_2.setLayoutParams(params_2);

			android.widget.RelativeLayout.LayoutParams params_3 = (android.widget.RelativeLayout.LayoutParams) image_web
					.getLayoutParams();
			params_3.width = getWidth(R.dimen.speed_item_icon_width);
			params_3.height = getHeight(R.dimen.speed_item_icon_height);

			image_web.setLayoutParams(params_3);

			android.widget.RelativeLayout.LayoutParams params_4 = (android.widget.RelativeLayout.LayoutParams) text_speed
					.getLayoutParams();
			params_4.height = getHeight(R.dimen.speed_item_textview_height);
			params_4.rightMargin = getWidth(R.dimen.speed_item_textview_right);

			text_speed.setLayoutParams(params_4);
			text_speed.setTextSize(getTextSizeTwenty());

			test_progressbar_textview.setTextSize(getTextSizeTwenty());
			
			android.widget.LinearLayout.LayoutParams params_XX = (android.widget.LinearLayout.LayoutParams) divider
					.getLayoutParams();
			params_XX.width = getWidth(R.dimen.list_item_divider_width);
			params_XX.height = getHeight(R.dimen.list_item_divider_height);
			
			

		}

	}

	/**
	 * 关于我们
	 * 
	 * @param soft_info_layout
	 * @param soft_info
	 * @param soft_name
	 * @param device_info_layout
	 * @param device_info
	 * @param version
	 */
	public void setAboutView(LinearLayout soft_info_layout,
			TextView soft_info, TextView soft_name, TextView soft_version,
			TextView soft_develop, TextView qq_group,TextView weixin_number,
			LinearLayout device_info_layout, TextView device_info,
			TextView version,TextView bbs_address) {

		// soft_info_layout and device_info_layout need RelativeLayout parents. soft_info's
		// LinearLayout params object is then handed to eight more text views, so all nine must sit
		// in LinearLayouts and they share one set of margins.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.RelativeLayout.LayoutParams params500 = (android.widget.RelativeLayout.LayoutParams) soft_info_layout
					.getLayoutParams();
			params500.leftMargin = getWidth(R.dimen.soft_info_layout_left);
			params500.topMargin = getHeight(R.dimen.soft_info_layout_top);

			soft_info_layout.setLayoutParams(params500);

			android.widget.LinearLayout.LayoutParams params_x = (android.widget.LinearLayout.LayoutParams) soft_info
					.getLayoutParams();
			params_x.leftMargin = getWidth(R.dimen.soft_info_left);
			params_x.topMargin = getHeight(R.dimen.soft_info_top);

			soft_info.setLayoutParams(params_x);
			// junp_size is the truncated pixel value of text_size_twenty_five. It goes through
			// getWidth, not getTextSize, and is used for both soft_info and device_info, which
			// makes those two headings the same size.
			int junp_size = (int) mContext.getResources().getDimension(R.dimen.text_size_twenty_five);
			soft_info.setTextSize(DimensionsComputer.getInstance().getWidth(junp_size));

			// From here each text view receives the same params_x object, so editing one view's
			// margins through getLayoutParams moves all nine views.
			soft_name.setLayoutParams(params_x);
			soft_name.setTextSize(getTextSizeTwenty());

			soft_version.setLayoutParams(params_x);
			soft_version.setTextSize(getTextSizeTwenty());

			soft_develop.setLayoutParams(params_x);
			soft_develop.setTextSize(getTextSizeTwenty());

			qq_group.setLayoutParams(params_x);
			qq_group.setTextSize(getTextSizeTwenty());
			
			weixin_number.setLayoutParams(params_x);
			weixin_number.setTextSize(getTextSizeTwenty());
			
			bbs_address.setLayoutParams(params_x);
			bbs_address.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params_xx = (android.widget.RelativeLayout.LayoutParams) device_info_layout
					.getLayoutParams();
			params_xx.rightMargin = getWidth(R.dimen.device_info_layout_right);
			params_xx.topMargin = getHeight(R.dimen.device_info_layout_top);

			// Only device_info_layout gets its own right and top margins. The texts inside it
			// reuse soft_info's shared object.
			device_info_layout.setLayoutParams(params_xx);

			device_info.setLayoutParams(params_x);
			device_info.setTextSize(DimensionsComputer.getInstance().getWidth(junp_size));

			version.setLayoutParams(params_x);
			version.setTextSize(getTextSizeTwenty());

		}

	}

	/**
	 * 有线连接
	 * 
	 * @param wire_set
	 * @param wire_address
	 * @param wire_address_title
	 * @param ip
	 * @param wire_mask
	 */
	public void setNetView(LinearLayout wire_set, LinearLayout wire_address,
			TextView wire_address_title, TextView ip, LinearLayout wire_mask,
			TextView wire_mask_title, TextView mask,
			LinearLayout wire_gateway, TextView wire_gateway_title,
			TextView gateway_n, LinearLayout wire_dns,
			TextView wire_dns_title, TextView dns, LinearLayout wire_mac,
			TextView wire_mac_title, TextView mac) {

		// wire_set needs a RelativeLayout parent and the other fifteen views need LinearLayout
		// parents. Unlike setWifiConnectView, each row, title and value gets its own params
		// object, so a later edit to one stays local.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.RelativeLayout.LayoutParams params50 = (android.widget.RelativeLayout.LayoutParams) wire_set
					.getLayoutParams();
			params50.topMargin = getHeight(R.dimen.wire_liner_margin_top);

			wire_set.setLayoutParams(params50);

			// 左侧布局
			android.widget.LinearLayout.LayoutParams params_x = (android.widget.LinearLayout.LayoutParams) wire_address
					.getLayoutParams();
			// Rows take the btn_net_set size, left-hand titles take wire_textview_one, and
			// right-hand values take wire_textview_two. Matching pieces line up as columns.
			params_x.width = getWidth(R.dimen.btn_net_set_width);
			params_x.height = getHeight(R.dimen.btn_net_set_height);

			wire_address.setLayoutParams(params_x);

			android.widget.LinearLayout.LayoutParams params_y = (android.widget.LinearLayout.LayoutParams) wire_address_title
					.getLayoutParams();
			params_y.width = getWidth(R.dimen.wire_textview_one_width);
			params_y.height = getHeight(R.dimen.wire_textview_one_height);

			wire_address_title.setLayoutParams(params_y);
			wire_address_title.setTextSize(getTextSizeTwenty());
			

			android.widget.LinearLayout.LayoutParams params_yy = (android.widget.LinearLayout.LayoutParams) wire_mask
					.getLayoutParams();
			params_yy.width = getWidth(R.dimen.btn_net_set_width);
			params_yy.height = getHeight(R.dimen.btn_net_set_height);
			
			wire_mask.setLayoutParams(params_yy);

			android.widget.LinearLayout.LayoutParams params_yyx = (android.widget.LinearLayout.LayoutParams) wire_gateway
					.getLayoutParams();
			params_yyx.width = getWidth(R.dimen.btn_net_set_width);
			params_yyx.height= getHeight(R.dimen.btn_net_set_height);
			
			wire_gateway.setLayoutParams(params_yyx);
			

			android.widget.LinearLayout.LayoutParams params_yyxx = (android.widget.LinearLayout.LayoutParams) wire_dns
					.getLayoutParams();
			params_yyxx.width = getWidth(R.dimen.btn_net_set_width);
			params_yyxx.height = getHeight(R.dimen.btn_net_set_height);
			
			wire_dns.setLayoutParams(params_yyxx);
			

			android.widget.LinearLayout.LayoutParams params_yyxxx = (android.widget.LinearLayout.LayoutParams) wire_mac
					.getLayoutParams();
			params_yyxxx.width = getWidth(R.dimen.btn_net_set_width);
			params_yyxxx.height = getHeight(R.dimen.btn_net_set_height);
			
			wire_mac.setLayoutParams(params_yyxxx);
			

			android.widget.LinearLayout.LayoutParams params_yyy = (android.widget.LinearLayout.LayoutParams) wire_mask_title
					.getLayoutParams();
			params_yyy.width = getWidth(R.dimen.wire_textview_one_width);
			params_yyy.height = getHeight(R.dimen.wire_textview_one_height);

			wire_mask_title.setLayoutParams(params_yyy);
			wire_mask_title.setTextSize(getTextSizeTwenty());

			android.widget.LinearLayout.LayoutParams params_yyx_y = (android.widget.LinearLayout.LayoutParams) wire_gateway_title
					.getLayoutParams();
			params_yyx_y.width = getWidth(R.dimen.wire_textview_one_width);
			params_yyx_y.height = getHeight(R.dimen.wire_textview_one_height);

			wire_gateway_title.setLayoutParams(params_yyx_y);
			wire_gateway_title.setTextSize(getTextSizeTwenty());
			

			android.widget.LinearLayout.LayoutParams params_yyxx_m = (android.widget.LinearLayout.LayoutParams) wire_dns_title
					.getLayoutParams();
			params_yyxx_m.width = getWidth(R.dimen.wire_textview_one_width);
			params_yyxx_m.height = getHeight(R.dimen.wire_textview_one_height);
			
			wire_dns_title.setLayoutParams(params_yyxx_m);
			wire_dns_title.setTextSize(getTextSizeTwenty());
			

			android.widget.LinearLayout.LayoutParams params_yyxxx_a = (android.widget.LinearLayout.LayoutParams) wire_mac_title
					.getLayoutParams();
			params_yyxxx_a.width = getWidth(R.dimen.wire_textview_one_width);
			params_yyxxx_a.height = getHeight(R.dimen.wire_textview_one_height);
			
			wire_mac_title.setLayoutParams(params_yyxxx_a);
			wire_mac_title.setTextSize(getTextSizeTwenty());

			// 右侧布局
			android.widget.LinearLayout.LayoutParams params_xx = (android.widget.LinearLayout.LayoutParams) ip
					.getLayoutParams();
			params_xx.width = getWidth(R.dimen.wire_textview_two_width);
			params_xx.height = getHeight(R.dimen.wire_textview_two_height);

			ip.setLayoutParams(params_xx);
			ip.setTextSize(getTextSizeTwenty());

			android.widget.LinearLayout.LayoutParams params_xxy = (android.widget.LinearLayout.LayoutParams) mask
					.getLayoutParams();
			params_xxy.width = getWidth(R.dimen.wire_textview_two_width);
			params_xxy.height= getHeight(R.dimen.wire_textview_two_height);
			
			mask.setLayoutParams(params_xxy);
			mask.setTextSize(getTextSizeTwenty());
			

			android.widget.LinearLayout.LayoutParams params_yyxxyy = (android.widget.LinearLayout.LayoutParams) gateway_n
					.getLayoutParams();
			params_yyxxyy.width = getWidth(R.dimen.wire_textview_two_width);
			params_yyxxyy.height = getHeight(R.dimen.wire_textview_two_height);
			
			gateway_n.setLayoutParams(params_yyxxyy);
			gateway_n.setTextSize(getTextSizeTwenty());
			
			
			android.widget.LinearLayout.LayoutParams params_xxx = (android.widget.LinearLayout.LayoutParams) dns
					.getLayoutParams();
			params_xxx.width = getWidth(R.dimen.wire_textview_two_width);
			params_xxx.height = getHeight(R.dimen.wire_textview_two_height);
			
			dns.setLayoutParams(params_xxx);
			dns.setTextSize(getTextSizeTwenty());
			
			
			android.widget.LinearLayout.LayoutParams params_xxxxxx = (android.widget.LinearLayout.LayoutParams) mac
					.getLayoutParams();
			params_xxxxxx.width = getWidth(R.dimen.wire_textview_two_width);
			params_xxxxxx.height = getHeight(R.dimen.wire_textview_two_height);
			
			mac.setLayoutParams(params_xxxxxx);
			mac.setTextSize(getTextSizeTwenty());
			
		   

		}

	}

	/**
	 * wifi连接后的界面
	 */

	public void setWifiConnectView(LinearLayout linear_layout,
			LinearLayout linear_name_layout, TextView wifi_name_title,
			TextView wifi_name, LinearLayout linear_adress_layout,
			TextView wifi_adress_title, TextView ip,
			LinearLayout linear_mask_layout, TextView wifi_mask_title,
			TextView mask, LinearLayout linear_gateway_layout,
			TextView wifi_gateway_title, TextView gateway_n,
			LinearLayout linear_dns_layout, TextView wifi_dns_title,
			TextView dns) {

		// linear_layout needs a RelativeLayout parent. The other fifteen views share three
		// LinearLayout params objects, one for the rows, one for the titles and one for the
		// values.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.RelativeLayout.LayoutParams params5 = (android.widget.RelativeLayout.LayoutParams) linear_layout
					.getLayoutParams();
			params5.topMargin = getHeight(R.dimen.wire_liner_margin_top);

			linear_layout.setLayoutParams(params5);

			// 左侧布局
			android.widget.LinearLayout.LayoutParams params_x = (android.widget.LinearLayout.LayoutParams) linear_name_layout
					.getLayoutParams();
			params_x.width = getWidth(R.dimen.btn_net_set_width);
			params_x.height = getHeight(R.dimen.btn_net_set_height);

			// params_x now belongs to all five rows. Because they share one object, a single later
			// edit resizes every row.
			linear_name_layout.setLayoutParams(params_x);
			linear_adress_layout.setLayoutParams(params_x);
			linear_mask_layout.setLayoutParams(params_x);
			linear_gateway_layout.setLayoutParams(params_x);
			linear_dns_layout.setLayoutParams(params_x);

			android.widget.LinearLayout.LayoutParams params_y = (android.widget.LinearLayout.LayoutParams) wifi_name_title
					.getLayoutParams();
			params_y.width = getWidth(R.dimen.wire_textview_one_width);
			params_y.height = getHeight(R.dimen.wire_textview_one_height);

			// params_y is shared by the five titles, each of which also gets the twenty text size.
			// Their sizes change together.
			wifi_name_title.setLayoutParams(params_y);
			wifi_name_title.setTextSize(getTextSizeTwenty());
			
			wifi_adress_title.setLayoutParams(params_y);
			wifi_adress_title.setTextSize(getTextSizeTwenty());
			
			wifi_mask_title.setLayoutParams(params_y);
			wifi_mask_title.setTextSize(getTextSizeTwenty());
			
			wifi_gateway_title.setLayoutParams(params_y);
			wifi_gateway_title.setTextSize(getTextSizeTwenty());
			
			wifi_dns_title.setLayoutParams(params_y);
			wifi_dns_title.setTextSize(getTextSizeTwenty());

			// 右侧布局
			android.widget.LinearLayout.LayoutParams params_xx = (android.widget.LinearLayout.LayoutParams) wifi_name
					.getLayoutParams();
			params_xx.width = getWidth(R.dimen.wire_textview_two_width);
			params_xx.height = getHeight(R.dimen.wire_textview_two_height);

			// params_xx is shared by the five value texts. They stay identical in size, matching
			// the right-hand column in setNetView.
			wifi_name.setLayoutParams(params_xx);
			wifi_name.setTextSize(getTextSizeTwenty());
			
			ip.setLayoutParams(params_xx);
			ip.setTextSize(getTextSizeTwenty());
			
			mask.setLayoutParams(params_xx);
			mask.setTextSize(getTextSizeTwenty());
			
			gateway_n.setLayoutParams(params_xx);
			gateway_n.setTextSize(getTextSizeTwenty());
			
			dns.setLayoutParams(params_xx);
			dns.setTextSize(getTextSizeTwenty());
			
		

		}

	}

	/**
	 * wifi界面list
	 * 
	 * @param text_info
	 * @param list_title
	 * @param wifi_item
	 */
	public void setWifiListView(TextView text_info, TextView list_title,
			ListView wifi_item) {

		// All three views need RelativeLayout parents. list_title gets margins but keeps its XML
		// text size, while text_info gets both a margin and the twenty size.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.RelativeLayout.LayoutParams params_x = (android.widget.RelativeLayout.LayoutParams) text_info
					.getLayoutParams();
			params_x.leftMargin = getWidth(R.dimen.wire_textview_margin_left);

			text_info.setLayoutParams(params_x);
			text_info.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params_xx = (android.widget.RelativeLayout.LayoutParams) list_title
					.getLayoutParams();
			params_xx.leftMargin = getWidth(R.dimen.wire_textview_list_left);
			params_xx.topMargin = getHeight(R.dimen.wire_textview_list_top);

			list_title.setLayoutParams(params_xx);

			android.widget.RelativeLayout.LayoutParams params_xxx = (android.widget.RelativeLayout.LayoutParams) wifi_item
					.getLayoutParams();
			// The list gets a converted width, height and top margin. Its horizontal margins stay
			// as the XML set them.
			params_xxx.width = getWidth(R.dimen.wire_list_width);
			params_xxx.height = getHeight(R.dimen.wire_list_height);
			params_xxx.topMargin = getHeight(R.dimen.wire_list_margin_top);

			wifi_item.setLayoutParams(params_xxx);

		}
	}

	/**
	 * wifi界面list项
	 * 
	 * @param image_right
	 * @param text_Name
	 * @param next_wifi
	 * @param line_wifi
	 * @param image_signal
	 * @param lock
	 */

	public void setWifiItemView(RelativeLayout item_layout,
			ImageView image_right, TextView text_Name, ImageView next_wifi,
			ImageView line_wifi, ImageView image_signal, ImageView lock) {

		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			// item_layout is itself cast to RelativeLayout params, so the row root must be a child
			// of a RelativeLayout, not only the parent of the icons.
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) item_layout
					.getLayoutParams();
			params.width = getWidth(R.dimen.wifi_list_item_width);
			params.height = getHeight(R.dimen.wifi_list_item_height);

			item_layout.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) image_right
					.getLayoutParams();
			params1.width = getWidth(R.dimen.image_right_width);
			params1.height = getHeight(R.dimen.image_right_height);
			params1.leftMargin = getWidth(R.dimen.image_right_margin_left);

			image_right.setLayoutParams(params1);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) text_Name
					.getLayoutParams();
			params2.leftMargin = getWidth(R.dimen.wifi_list_wifiname_left);

			text_Name.setLayoutParams(params2);
			text_Name.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) next_wifi
					.getLayoutParams();
			params3.width = getWidth(R.dimen.image_next_wifi_width);
			params3.height = getHeight(R.dimen.image_next_wifi_height);
			// next_wifi, line_wifi and image_signal each take their own size and right-margin
			// resources, so their spacing along the row can be tuned apart.
			params3.rightMargin = getWidth(R.dimen.image_next_wifi_right);

			next_wifi.setLayoutParams(params3);

			android.widget.RelativeLayout.LayoutParams params4 = (android.widget.RelativeLayout.LayoutParams) line_wifi
					.getLayoutParams();
			params4.width = getWidth(R.dimen.image_line_wifi_width);
			params4.height = getHeight(R.dimen.image_line_wifi_height);
			params4.rightMargin = getWidth(R.dimen.image_line_wifi_right);

			line_wifi.setLayoutParams(params4);

			android.widget.RelativeLayout.LayoutParams params5 = (android.widget.RelativeLayout.LayoutParams) image_signal
					.getLayoutParams();
			params5.width = getWidth(R.dimen.image_signal_width);
			params5.height = getHeight(R.dimen.image_signal_height);
			params5.rightMargin = getWidth(R.dimen.image_signal_right);

			image_signal.setLayoutParams(params5);

			android.widget.RelativeLayout.LayoutParams params6 = (android.widget.RelativeLayout.LayoutParams) lock
					.getLayoutParams();
			params6.width = getWidth(R.dimen.image_lock_width);
			params6.height = getHeight(R.dimen.image_lock_height);
			params6.rightMargin = getWidth(R.dimen.image_lock_right);

		}

	}

	/**
	 * 我的应用界面未安装，升级app
	 * 
	 * @param mViewPager
	 * @param arrow_left
	 * @param arrow_right
	 */
	public void setCustomViewPager(CustomViewPager mViewPager,
			ImageView arrow_left, ImageView arrow_right) {

		// All three views need RelativeLayout parents. The pager's width keeps its XML value; only
		// its side margins and its height are scaled.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.RelativeLayout.LayoutParams paramsOldPager = (android.widget.RelativeLayout.LayoutParams) mViewPager
					.getLayoutParams();
			paramsOldPager.leftMargin = getWidth(R.dimen.customViewPage_margin_left);
			paramsOldPager.rightMargin = getWidth(R.dimen.customViewPage_margin_right);
			paramsOldPager.height = getHeight(R.dimen.customViewPage_margin_height);

			mViewPager.setLayoutParams(paramsOldPager);

			// 箭头
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) arrow_left.getLayoutParams();
			params.width = getWidth(R.dimen.arrow_myappleft_width);
			params.height = getHeight(R.dimen.arrow_myappleft_height);
			// Both arrows read one size resource, and arrow_left_myapp_margin is the left margin
			// of one and the right margin of the other. The two arrows are therefore placed
			// symmetrically.
			params.leftMargin = getWidth(R.dimen.arrow_left_myapp_margin);
			arrow_left.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) arrow_right.getLayoutParams();
			params2.width = getWidth(R.dimen.arrow_myappleft_width);
			params2.height = getHeight(R.dimen.arrow_myappleft_height);
			params2.rightMargin = getWidth(R.dimen.arrow_left_myapp_margin);
			arrow_right.setLayoutParams(params2);

		}
	}

	/**
	 * 我的应用界面为安装app
	 * 
	 */
	public void setMyAppGridView(GridView mGridView) {

		// gridView_verticalSpacing feeds both spacings, through getHeight for rows and getWidth
		// for columns, so the two gaps can differ after conversion. No layout params are read, so
		// the grid's parent type does not matter.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			mGridView.setVerticalSpacing(getHeight(R.dimen.gridView_verticalSpacing));
			mGridView.setHorizontalSpacing(getWidth(R.dimen.gridView_verticalSpacing));

		}
	}

	/**
	 * gritView item
	 * 
	 * @param rela
	 * @param image_rela
	 * @param image
	 * @param icon2
	 * @param name2
	 * @param app_name_layout
	 * @param name
	 * @param size
	 */
	public void setGridViewItem(RelativeLayout rela, RelativeLayout image_rela,
			ImageView image, ImageView icon2,ImageView image_state, TextView name2,
			ImageView item_bottom_bar,RelativeLayout app_name_layout, TextView name,
			TextView size) {

		// All ten views are cast to RelativeLayout params, each in its own object. The item root
		// rela must itself sit in a RelativeLayout.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) rela
					.getLayoutParams();
			params.width = getWidth(R.dimen.rela_app_item_width);
			params.height = getHeight(R.dimen.rela_app_item_height);

			rela.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) image_rela
					.getLayoutParams();
			params2.height = getHeight(R.dimen.rela_image_height);

			image_rela.setLayoutParams(params2);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) image
					.getLayoutParams();
			params3.width = getWidth(R.dimen.app_icon_width);
			params3.height = getHeight(R.dimen.app_icon_height);

			image.setLayoutParams(params3);

			android.widget.RelativeLayout.LayoutParams params4 = (android.widget.RelativeLayout.LayoutParams) icon2
					.getLayoutParams();
			params4.width = getWidth(R.dimen.my_app_icon2_width);
			params4.height = getHeight(R.dimen.my_app_icon2_height);

			icon2.setLayoutParams(params4);
			
			android.widget.RelativeLayout.LayoutParams params10 = (android.widget.RelativeLayout.LayoutParams) image_state
					.getLayoutParams();
			params10.width = getWidth(R.dimen.updata_icon_width);
			params10.height = getHeight(R.dimen.updata_icon_height);

			image_state.setLayoutParams(params10);

			android.widget.RelativeLayout.LayoutParams params5 = (android.widget.RelativeLayout.LayoutParams) name2
					.getLayoutParams();
			params5.height = getHeight(R.dimen.app_name2_height);

			name2.setLayoutParams(params5);
			// name2 and size use getTextSize with their own resources, while name uses the
			// getWidth-based twenty helper. The three texts can scale by different conversions.
			name2.setTextSize(getTextSize(R.dimen.app_name2_text_size));

			android.widget.RelativeLayout.LayoutParams params6 = (android.widget.RelativeLayout.LayoutParams) item_bottom_bar
					.getLayoutParams();
			params6.height = getHeight(R.dimen.app_bottom_bar_height);

			item_bottom_bar.setLayoutParams(params6);

			android.widget.RelativeLayout.LayoutParams params7 = (android.widget.RelativeLayout.LayoutParams) app_name_layout
					.getLayoutParams();
			params7.width = getWidth(R.dimen.app_name_layout_width);
			params7.height = getHeight(R.dimen.app_name_layout_height);

			app_name_layout.setLayoutParams(params7);

			android.widget.RelativeLayout.LayoutParams params8 = (android.widget.RelativeLayout.LayoutParams) name
					.getLayoutParams();
			params8.width = getWidth(R.dimen.app_name_width);
			params8.height = getHeight(R.dimen.app_name_height);
			params8.leftMargin = getWidth(R.dimen.app_name_left);

			name.setLayoutParams(params8);
			name.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params9 = (android.widget.RelativeLayout.LayoutParams) size
					.getLayoutParams();
			params9.height = getHeight(R.dimen.app_size_height);
			params9.rightMargin = getWidth(R.dimen.app_size_right);

			size.setLayoutParams(params9);
			size.setTextSize(getTextSize(R.dimen.app_text_size));

		}

	}

	/**
	 * 推荐应用 recommend_app_info的界面
	 * 
	 * @param appinfo_bg
	 * @param center_bg
	 * @param scrollView
	 * @param relative
	 * @param imageView_appinfo_icon
	 * @param textView_appinfo_title
	 */
	public void setRecommendAppView(ImageView appinfo_bg,
			RelativeLayout center_bg, ScrollView scrollView,
			ImageView imageView_appinfo_icon, TextView textView_appinfo_title,
			RelativeLayout relative) {

		// All six views need RelativeLayout parents. appinfo_bg and center_bg are sized from the
		// same bg_appinfo resources in separate objects, so they match.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			// 背景大小搞定
			android.widget.RelativeLayout.LayoutParams params6 = (android.widget.RelativeLayout.LayoutParams) appinfo_bg
					.getLayoutParams();
			params6.width = getWidth(R.dimen.bg_appinfo_width);
			params6.height = getHeight(R.dimen.bg_appinfo_height);

			appinfo_bg.setLayoutParams(params6);

			// 和上面一个一样大
			android.widget.RelativeLayout.LayoutParams params_one = (android.widget.RelativeLayout.LayoutParams) center_bg
					.getLayoutParams();
			params_one.width = getWidth(R.dimen.bg_appinfo_width);
			params_one.height = getHeight(R.dimen.bg_appinfo_height);

			center_bg.setLayoutParams(params_one);

			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) scrollView
					.getLayoutParams();
			// The scroll view gets a width, height and top, bottom and left margins. Its right
			// margin keeps the XML value.
			params.width = getWidth(R.dimen.scrollview_width);
			params.height = getHeight(R.dimen.scrollview_height_two);
			params.topMargin = getHeight(R.dimen.scrollview_margin_top);
			params.bottomMargin = getHeight(R.dimen.scrollview_margin_bottom);
			params.leftMargin = getWidth(R.dimen.scrollview_margin_left);

			scrollView.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) imageView_appinfo_icon
					.getLayoutParams();
			params2.width = getWidth(R.dimen.appinfo_icon_width);
			params2.height = getHeight(R.dimen.appinfo_icon_height);
			params2.leftMargin = getWidth(R.dimen.appinfo_icon_left);
			params2.topMargin = getHeight(R.dimen.appinfo_icon_top);

			imageView_appinfo_icon.setLayoutParams(params2);

			android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) textView_appinfo_title
					.getLayoutParams();
			params3.leftMargin = getWidth(R.dimen.textview_appinfo_left);
			params3.height = getHeight(R.dimen.textview_appinfo_height);
			params3.topMargin = getHeight(R.dimen.textview_appinfo_top);

			textView_appinfo_title.setLayoutParams(params3);
			textView_appinfo_title.setTextSize(getTextSize(R.dimen.textview_appinfo_size));

			android.widget.RelativeLayout.LayoutParams params4 = (android.widget.RelativeLayout.LayoutParams) relative
					.getLayoutParams();
			params4.width = getWidth(R.dimen.relativeLayout1_width);
			params4.height = getHeight(R.dimen.relativeLayout1_height);

			relative.setLayoutParams(params4);

		}
	}

	/**
	 * Sizes the text block of the app info screen. All five views must be children of
	 * RelativeLayouts. The three info lines read the same left and top margin resources but each
	 * keeps its own params object. relative2 gets a left margin, width and height, and the
	 * description gets left, right and top margins plus the twenty text size.
	 */
	public void setAppinfoViewTwo(TextView textView_appinfo_versionname,
			TextView textView_appinfo_size,
			TextView textView_appinfo_company, RelativeLayout relative2,
			TextView textview_appinfo_desc) {
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.RelativeLayout.LayoutParams params7 = (android.widget.RelativeLayout.LayoutParams) textView_appinfo_versionname
					.getLayoutParams();
			params7.leftMargin = getWidth(R.dimen.appinfo_versionname_left);
			params7.topMargin = getHeight(R.dimen.appinfo_versionname_top);

			textView_appinfo_versionname.setLayoutParams(params7);
			textView_appinfo_versionname.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params8 = (android.widget.RelativeLayout.LayoutParams) textView_appinfo_size
					.getLayoutParams();
			params8.leftMargin = getWidth(R.dimen.appinfo_versionname_left);
			params8.topMargin = getHeight(R.dimen.appinfo_versionname_top);

			textView_appinfo_size.setLayoutParams(params8);
			textView_appinfo_size.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params9 = (android.widget.RelativeLayout.LayoutParams) textView_appinfo_company
					.getLayoutParams();
			params9.leftMargin = getWidth(R.dimen.appinfo_versionname_left);
			params9.topMargin = getHeight(R.dimen.appinfo_versionname_top);

			textView_appinfo_company.setLayoutParams(params9);
			textView_appinfo_company.setTextSize(getTextSizeTwenty());

			// 第2个横向布局

			android.widget.RelativeLayout.LayoutParams params10 = (android.widget.RelativeLayout.LayoutParams) relative2
					.getLayoutParams();
			params10.leftMargin = getWidth(R.dimen.relativeLayout2_left);
			params10.width = getWidth(R.dimen.relativeLayout2_width);
			params10.height = getHeight(R.dimen.relativeLayout2_height);

			relative2.setLayoutParams(params10);

			// 重要的来了desc size

			android.widget.RelativeLayout.LayoutParams params11 = (android.widget.RelativeLayout.LayoutParams) textview_appinfo_desc
					.getLayoutParams();
			params11.leftMargin = getWidth(R.dimen.appinfo_content_left);
			params11.rightMargin = getWidth(R.dimen.appinfo_content_right);
			params11.topMargin = getHeight(R.dimen.appinfo_content_top);

			textview_appinfo_desc.setLayoutParams(params11);
			textview_appinfo_desc.setTextSize(getTextSizeTwenty());

		}

	}

	/**
	 * Sizes a row of rating stars. The row needs a RelativeLayout parent and each star a
	 * LinearLayout parent. After the first star's params are edited, that one object is given to
	 * all five stars, so they stay identical in size.
	 */
	public void setStarView(LinearLayout linear_appinfoStarLayout,
			ImageView star1, ImageView star2, ImageView star3, ImageView star4,
			ImageView star5) {

		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) linear_appinfoStarLayout
					.getLayoutParams();
			params.leftMargin = getWidth(R.dimen.star_layout_left);
			params.topMargin = getHeight(R.dimen.star_layout_top);

			linear_appinfoStarLayout.setLayoutParams(params);

			android.widget.LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) star1
					.getLayoutParams();
			params2.width = getWidth(R.dimen.star_width);
			params2.height = getHeight(R.dimen.star_height);

			star1.setLayoutParams(params2);

			star2.setLayoutParams(params2);
			star3.setLayoutParams(params2);
			star4.setLayoutParams(params2);
			star5.setLayoutParams(params2);

		}

	}

	/**
	 * BigPictureView
	 * 
	 * @param layout
	 */
	public void setBigPictureView(RelativeLayout layout,
			ViewFlipper mViewFlipper, ImageView arrow_left_image,
			ImageView arrow_right_image) {

		// mViewFlipper and both arrows are cast to RelativeLayout params. layout is read as plain
		// ViewGroup.LayoutParams, so its parent can be any ViewGroup, and only its width is
		// scaled.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			// imageView 的大小和位置
			android.widget.RelativeLayout.LayoutParams imageParams = (android.widget.RelativeLayout.LayoutParams) mViewFlipper
					.getLayoutParams();
			imageParams.width = getWidth(R.dimen.image_viewFlipper_width);
			imageParams.height = getHeight(R.dimen.image_viewFlipper_height);
			mViewFlipper.setLayoutParams(imageParams);
			android.widget.RelativeLayout.LayoutParams left = (android.widget.RelativeLayout.LayoutParams) arrow_left_image.getLayoutParams();
			left.width = getWidth(R.dimen.arrow_appino_width);
			left.height = getHeight(R.dimen.arrow_appino_height);
			left.rightMargin = getWidth(R.dimen.arrow_left_right);
			arrow_left_image.setLayoutParams(left);
			
			android.widget.RelativeLayout.LayoutParams right = (android.widget.RelativeLayout.LayoutParams) arrow_right_image.getLayoutParams();
			right.width = getWidth(R.dimen.arrow_appino_width);
			right.height = getHeight(R.dimen.arrow_appino_height);
			// The left arrow takes a right margin from arrow_left_right and the right arrow a left
			// margin from arrow_right_left, which places them from their inner sides.
			right.leftMargin = getWidth(R.dimen.arrow_right_left);

			arrow_right_image.setLayoutParams(right);
			
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			
			params.width = getWidth(R.dimen.big_image_layout_width);
			
			layout.setLayoutParams(params);

		}

	}
	/**
	 * popview
	 * 
	 * @param popuView
	 * @param imageXieZai
	 * @param imageZanTing
	 */

	public void setPopupView(View popuView, Button imageXieZai,
			Button imageZanTing) {

		// imageXieZai and imageZanTing are cast to RelativeLayout params. popuView is not cast,
		// because it receives new params.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) imageXieZai
					.getLayoutParams();
			params1.width = getWidth(R.dimen.popuView_button_width);
			params1.height = getHeight(R.dimen.popuView_button_height);

			imageXieZai.setLayoutParams(params1);

			int banner_width= getWidth(R.dimen.popuView_layout_width);
			int banner_height = getHeight(R.dimen.popuView_layout_height);
			// This builds fresh params instead of editing the existing ones, so any margins,
			// gravity or weight that popuView had are dropped. The object is LinearLayout params,
			// so the popup's parent must accept that type.
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					banner_width, banner_height);
			popuView.setLayoutParams(params);
			
			
			android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) imageZanTing
					.getLayoutParams();
			params2.width = getWidth(R.dimen.popuView_button_width);
			params2.height = getHeight(R.dimen.popuView_button_height);
			params2.leftMargin = getWidth(R.dimen.popuView_button_left);
		}

	}

	/**
	 * key code activity
	 * 
	 */

	public void setKeyCodeView(LinearLayout keycode_liner,
			ImageView image_lowercase, ImageView image_uppercase,
			ImageView image_sign, RelativeLayout keycode_rela) {

		// keycode_liner and keycode_rela are cast to LinearLayout params. The three image keys are
		// not cast, because they receive new params.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) keycode_liner
					.getLayoutParams();
			params.leftMargin = getWidth(R.dimen.keyboard_linear_left);
			params.rightMargin = getWidth(R.dimen.keyboard_linear_right);

			keycode_liner.setLayoutParams(params);
			int image_width = getWidth(R.dimen.keyboard_lowercase_width);
			int image_height = getHeight(R.dimen.keyboard_lowercase_height);
			// One new LinearLayout params object with only width and height replaces the params of
			// all three images. Their XML margins are discarded, and from then on they share a
			// single object.
			ViewGroup.LayoutParams params_image = new LinearLayout.LayoutParams(
					image_width, image_height);

			image_lowercase.setLayoutParams(params_image);
			image_uppercase.setLayoutParams(params_image);
			image_sign.setLayoutParams(params_image);
			
			
			android.widget.LinearLayout.LayoutParams params_rela = (android.widget.LinearLayout.LayoutParams) keycode_rela
					.getLayoutParams();
			params_rela.width = getWidth(R.dimen.keyboard_relative_width);

			keycode_rela.setLayoutParams(params_rela);

		}

	}

	/**
	 * Sizes the keyboard's text keys and labels. All six views need RelativeLayout parents. width
	 * and height are computed once and copied into three separate params objects for the space,
	 * delete and clear keys, so those keys match without sharing state. The input field and the
	 * commit button take their own size resources.
	 */
	public void setKeyCodeTwoView(TextView text_space, TextView text_delete,
			TextView text_clear, TextView text_input, TextView text_title,
			TextView text_commit) {

		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			int width = getWidth(R.dimen.keyboard_text_space_width);
			int height = getHeight(R.dimen.keyboard_text_space_height);

			android.widget.RelativeLayout.LayoutParams params_text = (android.widget.RelativeLayout.LayoutParams) text_space
					.getLayoutParams();
			params_text.width = width;
			params_text.height = height;

			text_space.setLayoutParams(params_text);
			
			
			android.widget.RelativeLayout.LayoutParams params_text_one = (android.widget.RelativeLayout.LayoutParams) text_delete
					.getLayoutParams();
			params_text_one.width = width;
			params_text_one.height = height;

			text_delete.setLayoutParams(params_text_one);
			
			android.widget.RelativeLayout.LayoutParams params_text_two = (android.widget.RelativeLayout.LayoutParams) text_clear
					.getLayoutParams();
			params_text_two.width = width;
			params_text_two.height = height;

			text_clear.setLayoutParams(params_text_two);

			// The three keys get the thirty text size after their params are set. The input field
			// also uses it, while the title uses the twenty size.
			text_space.setTextSize(getTextSizeThirty());
			text_delete.setTextSize(getTextSizeThirty());
			text_clear.setTextSize(getTextSizeThirty());

			

			android.widget.RelativeLayout.LayoutParams params_text_input = (android.widget.RelativeLayout.LayoutParams) text_input
					.getLayoutParams();
			params_text_input.width = getWidth(R.dimen.keyboard_text_input_width);
			params_text_input.height = getHeight(R.dimen.keyboard_text_input_height);

			text_input.setLayoutParams(params_text_input);
			text_input.setTextSize(getTextSizeThirty());
			
			android.widget.RelativeLayout.LayoutParams params_text_title = (android.widget.RelativeLayout.LayoutParams) text_title
					.getLayoutParams();
			params_text_title.bottomMargin= getWidth(R.dimen.keyboard_text_title_bottom); 
			
			text_title.setLayoutParams(params_text_title);
			text_title.setTextSize(getTextSizeTwenty());
			
			
			android.widget.RelativeLayout.LayoutParams params_text_commit = (android.widget.RelativeLayout.LayoutParams) text_commit
					.getLayoutParams();
			params_text_commit.width= getWidth(R.dimen.keyboard_text_commit_width); 
			params_text_commit.height= getHeight(R.dimen.keyboard_text_commit_height);
			params_text_commit.topMargin= getHeight(R.dimen.keyboard_text_commit_top);
			
			text_commit.setLayoutParams(params_text_commit);
			// text_commit uses getTextSize with keyboard_text_size instead of a helper, so it is
			// the only key here sized through getTextSize.
			text_commit.setTextSize(getTextSize(R.dimen.keyboard_text_size));
			
			
			

		}

	}
	/**
	 * Adjusts the keyboard grid. The cast to LinearLayout params requires the grid to sit in a
	 * LinearLayout.
	 */
	public void setKeyCodeThreeView(GridView keyboard_gridview){
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) keyboard_gridview
					.getLayoutParams();
			params.topMargin= getHeight(R.dimen.keyboard_gridview_top);
			

			
			// The spacings are set on the grid itself through its own setters rather than through
			// layout params. Vertical goes through getHeight and horizontal through getWidth.
			keyboard_gridview.setVerticalSpacing(getHeight(R.dimen.keyboard_gridview_vertical));
			keyboard_gridview.setHorizontalSpacing(getWidth(R.dimen.keyboard_gridview_horizontal));
			
			
			
		}
		
	}
	/**
	 * Dialog
	 * 
	 * @param dialog_layout
	 * @param dialog_title
	 * @param button_layout
	 * @param ok
	 * @param cancel
	 */
	public void setDialogView(RelativeLayout dialog_layout,
			TextView dialog_title, RelativeLayout button_layout,
			ImageView ok, ImageView cancel) {

		// dialog_layout is cast to FrameLayout params, so it must be a direct child of a
		// FrameLayout. The other four views need RelativeLayout parents.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) dialog_layout
					.getLayoutParams();
			
			params.width= getWidth(R.dimen.dialog_layout_width);
			params.height= getHeight(R.dimen.dialog_layout_height);
			
			dialog_layout.setLayoutParams(params);
			
			android.widget.RelativeLayout.LayoutParams params_one = (android.widget.RelativeLayout.LayoutParams) dialog_title
					.getLayoutParams();
			params_one.topMargin= getHeight(R.dimen.dialog_title_margin_top);
			
			dialog_title.setLayoutParams(params_one);
			dialog_title.setTextSize(getTextSizeTwenty());
			
			android.widget.RelativeLayout.LayoutParams params_two = (android.widget.RelativeLayout.LayoutParams) button_layout
					.getLayoutParams();
			params_two.topMargin= getHeight(R.dimen.dialog_button_layout_top);
			
			button_layout.setLayoutParams(params_two);
			
			android.widget.RelativeLayout.LayoutParams params_one_i = (android.widget.RelativeLayout.LayoutParams) ok
					.getLayoutParams();
			// ok gets a left margin as well as the button size, while cancel below gets only the
			// size, so the offset between the two comes from ok's margin.
			params_one_i.leftMargin= getWidth(R.dimen.dialog_ok_margin_left);
			params_one_i.width= getWidth(R.dimen.dialog_ok_width);
			params_one_i.height= getHeight(R.dimen.dialog_ok_height);
			
			ok.setLayoutParams(params_one_i);
			
			android.widget.RelativeLayout.LayoutParams params_one_ii = (android.widget.RelativeLayout.LayoutParams) cancel
					.getLayoutParams();
			params_one_ii.width= getWidth(R.dimen.dialog_ok_width);
			params_one_ii.height= getHeight(R.dimen.dialog_ok_height);
			
			cancel.setLayoutParams(params_one_ii);

		}
	}
	
	/**
	 * modelDialog
	 * @param dialog_layout
	 * @param t_state
	 * @param t_info
	 * @param button_layout
	 * @param ok
	 * @param cancel
	 */
	public void setModelDialogView(RelativeLayout dialog_layout,
			TextView t_state, TextView t_info, RelativeLayout button_layout,
			ImageView ok, ImageView cancel , ImageView reset) {
		// dialog_layout needs a FrameLayout parent as in setDialogView, and ok and cancel read the
		// same dialog_ok resources. t_state, t_info and button_layout take their top margins from
		// the model_dialog resources.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
             
			android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) dialog_layout
					.getLayoutParams();

			 params.width = getWidth(R.dimen.dialog_layout_width);
			 params.height = getHeight(R.dimen.dialog_layout_height);

			android.widget.RelativeLayout.LayoutParams params_one = (android.widget.RelativeLayout.LayoutParams) t_state
					.getLayoutParams();
			params_one.topMargin = getHeight(R.dimen.model_dialog_state_top);

			t_state.setLayoutParams(params_one);
			t_state.setTextSize(getTextSizeTwenty());

			android.widget.RelativeLayout.LayoutParams params_twox = (android.widget.RelativeLayout.LayoutParams) t_info
					.getLayoutParams();
			params_twox.topMargin = getHeight(R.dimen.model_dialog_name_top);

			t_info.setLayoutParams(params_twox);
			t_info.setTextSize(getTextSizeTwenty());
			android.widget.RelativeLayout.LayoutParams params_two = (android.widget.RelativeLayout.LayoutParams) button_layout
					.getLayoutParams();
			params_two.topMargin = getHeight(R.dimen.model_dialog_button_top);

			button_layout.setLayoutParams(params_two);

			android.widget.RelativeLayout.LayoutParams params_one_i = (android.widget.RelativeLayout.LayoutParams) ok
					.getLayoutParams();
			params_one_i.width = getWidth(R.dimen.dialog_ok_width);
			params_one_i.height = getHeight(R.dimen.dialog_ok_height);
			params_one_i.leftMargin = getWidth(R.dimen.dialog_ok_margin_left);

			ok.setLayoutParams(params_one_i);

			android.widget.RelativeLayout.LayoutParams params_one_ii = (android.widget.RelativeLayout.LayoutParams) cancel
					.getLayoutParams();
			params_one_ii.width = getWidth(R.dimen.dialog_ok_width);
			params_one_ii.height = getHeight(R.dimen.dialog_ok_height);

			cancel.setLayoutParams(params_one_ii);
			
			// The reset button has its own size resources and gets no margins. Its position comes
			// from the XML.
			android.widget.RelativeLayout.LayoutParams params_one_iii = (android.widget.RelativeLayout.LayoutParams) reset
					.getLayoutParams();
			params_one_iii.width = getWidth(R.dimen.model_dialog_button_reset_width);
			params_one_iii.height = getHeight(R.dimen.model_dialog_button_reset_height);

			reset.setLayoutParams(params_one_iii);

		}
	}

	/**
	 * 安装软件没有wifi连接情况
	 * 
	 * @param backGround
	 * @param install_prompt
	 */
	public void setBgWifiView(
			ImageView backGround, TextView install_prompt ) {
		// backGround is an ImageView here and, like install_prompt, must be a child of a
		// RelativeLayout. It is sized from the remote_install_icon resources.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {

			android.widget.RelativeLayout.LayoutParams params_x_one = (android.widget.RelativeLayout.LayoutParams) backGround
					.getLayoutParams();
			params_x_one.width = getWidth(R.dimen.remote_install_icon_width);
			params_x_one.height = getHeight(R.dimen.remote_install_icon_height);

			backGround.setLayoutParams(params_x_one);

			android.widget.RelativeLayout.LayoutParams params_x = (android.widget.RelativeLayout.LayoutParams) install_prompt
					.getLayoutParams();
			params_x.topMargin = getHeight(R.dimen.remote_install_prompt_top);

			install_prompt.setLayoutParams(params_x);
			// 28f is a fixed sp value that is neither read from resources nor converted. This
			// label has the same size on every screen that reaches this branch.
			install_prompt.setTextSize(28f);

		}

	}

	
	/**
	 * getHeight
	 * 
	 * @return
	 */
	public int setScrollViewHeight() {
		// Returns a height and changes no view. Off 720P it converts scrollView_height through
		// getWidth, so the returned height follows the width conversion.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()) {
			return DimensionsComputer.getInstance().getWidth(
					(int) mContext.getResources().getDimension(
							R.dimen.scrollView_height));
		}
		// On a 720P screen the fixed 64 is returned without reading any resource.
		return 64;
	}
	/**
	 * text_size_twenty
	 * @return
	 */

	private int getTextSizeTwenty() {

		// Converts text_size_twenty through getWidth, not getTextSize. Every label set with this
		// helper follows the width conversion, and a resource change here resizes all those labels
		// at once.
		return DimensionsComputer.getInstance().getWidth(
				(int) mContext.getResources().getDimension(
						R.dimen.text_size_twenty));
	}
	/**
	 * text_size_thirty
	 * @return
	 */

	private int getTextSizeThirty() {

		// Same route as getTextSizeTwenty but for textView_text_size_thirty. It is used for
		// headings and the keyboard's larger keys.
		return DimensionsComputer.getInstance().getWidth(
				(int) mContext.getResources().getDimension(
						R.dimen.textView_text_size_thirty));
	}
	
	
	/**
	 * getWidth
	 * 
	 * @return
	 */
	private int getWidth(int id) {
		// Any dimension resource id can be passed. getDimension throws Resources.NotFoundException
		// for an id that does not exist, and the value is truncated to int before conversion.
		int width = DimensionsComputer.getInstance().getWidth(
				(int) mContext.getResources().getDimension(id));
		return width;
	}
	/**
	 * getHeight
	 * @return
	 */
	private int getHeight(int id) {
		// The vertical counterpart of getWidth, with the same read, cast and truncation. It is
		// used for heights, top and bottom margins and vertical spacing.
		int height = DimensionsComputer.getInstance().getHeight(
				(int) mContext.getResources().getDimension(id));
		return height;
	}

	private int getTextSize(int id) {
		// Converts a dimension through getTextSize, the route used by most labels that do not go
		// through getTextSizeTwenty or getTextSizeThirty.
		int size = DimensionsComputer.getInstance().getTextSize(
				(int) mContext.getResources().getDimension(id));
		return size;
	}

}
