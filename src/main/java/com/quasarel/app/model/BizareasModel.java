/*
 * Describes one area and the business districts inside it. The list, id and name hold server data;
 * flag is local state.
 */
package com.quasarel.app.model;

import java.util.ArrayList;
import java.util.List;

import cn.quasarel.showay.model.search.BizModel;

/**
 * 区域及其下的商圈（REQUEST_BUSINESSAREA_LIST）；flag 是本地的选中标志。
 */
public class BizareasModel {
	private String id;
	private String name;
	private boolean flag;
	private List<BizModel> list;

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

	public List<BizModel> getList() {
		return list;
	}

	/**
	 * The setter takes an ArrayList but the getter returns a plain List.
	 */
	public void setList(ArrayList<BizModel> list) {
		this.list = list;
	}
}
