/*
 * Serializable holder for a server reply envelope: a result code, a controller and action pair,
 * the data payload as a string, a success flag, a message, a token, and link, equipment and data
 * types. It has plain getters and setters, and toString prints every field.
 */
package cn.quasarel.showay.model.way;

import java.io.Serializable;

public class ResponseDataModel implements Serializable {
	
	/**
	 * Fixed at 1, so Java serialization uses this value instead of computing one from the class's
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	
	private String code;//返回码
	private String controller;
	private String action;
	/**
	 * Kept as a raw string; any structure inside it must be parsed separately by the code that
	 * reads it.
	 */
	private String respData;//返回数据
	private boolean rs;//执行结果true成功
	private String msg;//返回消息
	private String token;
	private String linkType;
	private String equipType;
	private String dataType;
	

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	

	public String getController() {
		return controller;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public void setRespData(String respData) {
		this.respData = respData;
	}
	
	public String getRespData() {
		return respData;
	}

	public void setRs(boolean rs) {
		this.rs = rs;
	}
	
	/**
	 * A boolean field defaults to false, so a reply that never sets rs reads as a failure.
	 */
	public boolean getRs() {
		return rs;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	
	public String getLinkType() {
		return linkType;
	}
	
	public void setEquipType(String equipType) {
		this.equipType = equipType;
	}
	
	public String getEquipType() {
		return equipType;
	}
	
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	public String getDataType() {
		return dataType;
	}

	@Override
	public String toString() {
		return "ResponseDataModel [code=" + code + ", controller="
				+ controller + ", action=" + action + ", respData="
				+ respData + ", rs=" + rs + ", msg=" + msg + ", token="
				+ token + ", linkType=" + linkType + ", equipType=" + equipType
				+ ", dataType=" + dataType + "]";
	}
	
}
