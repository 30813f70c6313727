/*
 * Area node that holds its own id, name and selection flag, plus a list of BizModel children.
 */
package cn.quasarel.showay.model.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域及其下的商圈（bizareas/tree）；flag 是本地的选中标志。
 */
public class BizareasModel {
	private String id;
	private String name;
	private boolean flag;
	/**
	 * Null until it is set or filled, so check it for null before iterating.
	 */
	private List<BizModel> bizareas;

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

	public List<BizModel> getBizareas() {
		return bizareas;
	}

	/**
	 * Takes an ArrayList, but the getter hands it back as a List. The field holds the same list
	 * object, so later changes to that list show through here.
	 */
	public void setBizareas(ArrayList<BizModel> bizareas) {
		this.bizareas = bizareas;
	}
}
