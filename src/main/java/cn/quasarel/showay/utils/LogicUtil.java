package cn.quasarel.showay.utils;

/**
 * 广告链接: a web page (http:) or a merchant (wt:<mertId>).
 */
public class LogicUtil {

	private static LogicUtil logicUtil = null;

	public static LogicUtil getInstanse() {
		if (logicUtil == null) {
			logicUtil = new LogicUtil();
		}
		return logicUtil;
	}

	public boolean isUrl(String url) {
		return url != null && (url.startsWith("http:") || url.startsWith("https:"));
	}

	/** the merchant id at the end of a wt: link, e.g. "wt:1024" or "wt://mert/1024" give "1024" */
	public String getUrlMertid(String url) {
		// Cuts after the last ':', '/' or '='. With none of them, start is -1 and the whole string
		// comes back. url must not be null.
		int start = Math.max(url.lastIndexOf(':'), Math.max(url.lastIndexOf('/'), url.lastIndexOf('=')));
		return url.substring(start + 1);
	}
}
