/*
 * Read-only advert pair with getters only; both strings are null when the data leaves them out.
 */
package cn.quasarel.showay.model.ads;

import java.io.Serializable;

/**
 * 首页广告：图片地址和点击地址（http:… 网页，或 wt:<商户id>）。
 */
@SuppressWarnings("serial")
public class AdsModel implements Serializable {
	private String imgUrl;
	private String url;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}
}
