/*
 * Business-area entry with a getter and setter for each of its three fields. id and name describe
 * the area, while flag only marks the entry as selected in the app.
 */
package cn.quasarel.showay.model.search;

import java.io.Serializable;

/**
 * 商圈。两个版本共用；flag 是本地的选中标志。
 */
@SuppressWarnings("serial")
public class BizModel implements Serializable {
	private String id;
	private String name;
	private boolean flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
