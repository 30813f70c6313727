package cn.quasarel.showay.request.pushmessage;

import java.io.Serializable;

/**
 * Holds the title, description and custom content of one push message. The annotation only
 * silences the warning for the missing serialVersionUID.
 */
@SuppressWarnings("serial")
public class PushMessageModel implements Serializable{
	private String title;
	private String description;
	private CustomConten custom_content;

	public PushMessageModel(String title, String description,
			CustomConten custom_content) {
		super();
		this.title = title;
		this.description = description;
		this.custom_content = custom_content;
	}
	
	public PushMessageModel() {
		super();
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the custom_content
	 */
	public CustomConten getCustom_content() {
		return custom_content;
	}
	/**
	 * @param custom_content the custom_content to set
	 */
	public void setCustom_content(CustomConten custom_content) {
		this.custom_content = custom_content;
	}

	@Override
	public String toString() {
		// custom_content is printed through its own toString, and null prints as "null".
		return "PushMessageModel [title=" + title + ", description="
				+ description + ", custom_content=" + custom_content + "]";
	}
	
	
}
