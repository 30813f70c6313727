/*
 * Holds one behaviour record that is filled only through setters. With no getters, its fields are
 * read only by whatever serializes the object.
 */
package cn.quasarel.showay.hms_obj.Log;

/**
 * 一条用户行为日志（Gson 序列化后上传）。
 */
public class LogModel {
	/**
	 * String fields that are never set stay null, and number fields stay 0. A record built with
	 * some setter calls left out still carries those defaults.
	 */
	private String tag;
	private boolean slice;
	private long start;
	private long end;
	private String startContent;
	private String endContent;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSlice(boolean slice) {
		this.slice = slice;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public void setStartContent(String startContent) {
		this.startContent = startContent;
	}

	public void setEndContent(String endContent) {
		this.endContent = endContent;
	}
}
