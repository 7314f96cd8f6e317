/*
 * A plain Serializable bean for one app entry. Every field is a string or a string array, set and
 * read through accessors, with no validation, defaults or derived values. Some fields, such as
 * grade, website, price, time and cate_id, have setters only in this class.
 */
package com.prirofen.tuzihelper.module;

import java.io.Serializable;

/**
 * 应用市场的一个应用：列表项（推荐）与详情的字段，字段名见 api/impl/AppJSONKey
 */
public class AppInfo implements Serializable {
	/**
	 * A fixed value keeps previously serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String icon_url;
	/**
	 * size, score, version_code and download_count are kept as the strings received. Nothing here
	 * parses them, so an empty or non-numeric value is stored as is.
	 */
	private String size;
	private String score;
	private String version_name;
	private String version_code;
	private String company;
	private String grade;
	private String telecontrol;
	private String screen;
	private String hd;
	private String desc;
	private String website;
	private String apk_url;
	private String price;
	private String packagename;
	private String time;
	private String cate_id;
	private String download_count;
	private String md5;
	/**
	 * String arrays that are null until set and may be empty.
	 */
	private String[] thu_image;
	private String[] big_image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getTelecontrol() {
		return telecontrol;
	}

	public void setTelecontrol(String telecontrol) {
		this.telecontrol = telecontrol;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getHd() {
		return hd;
	}

	public void setHd(String hd) {
		this.hd = hd;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getDownload_count() {
		return download_count;
	}

	public void setDownload_count(String download_count) {
		this.download_count = download_count;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing an element also changes this
	 * object. The setter likewise keeps the caller's array.
	 */
	public String[] getThu_image() {
		return thu_image;
	}

	public void setThu_image(String[] thu_image) {
		this.thu_image = thu_image;
	}

	public String[] getBig_image() {
		return big_image;
	}

	public void setBig_image(String[] big_image) {
		this.big_image = big_image;
	}
}
