/*
 * Plain record of one push message's timestamps, status, type, title and content.
 */
package unnamed;

public final class PushItem {
	int id;
	long createTime;
	long lastTime;
	long updateTime;
	long readTime;
	long showTime;
	long expireTime;
	int status;
	int type;
	String title;
	String content;
	/**
	 * Starts false for each new item.
	 */
	boolean shown = false;
}
