package unnamed;

/**
 * H5游戏启动参数：地址、标题、名称、图标，来源路径（path，如 100002 公告、100003 文字链、100004 推送、
 * 100005 广告）、屏幕方向（1 横屏）、打开方式（openType 1 在插件页面内打开，否则交给浏览器）和来源类型
 */
public class H5LaunchParams {
	public String url;
	public String title;
	public String name;
	public String iconUrl;
	public int path;
	public int screenOrientation;
	public int openType;
	public int fromType;
}
