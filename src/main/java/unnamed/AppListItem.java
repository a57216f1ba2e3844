package unnamed;

import android.graphics.drawable.Drawable;

/**
 * 用户中心菜单选项：选项标识（title）、显示名称（subtitle）、图标，以及它所在的格子
 */
public class AppListItem {

	private String title;
	private String subtitle;
	private Drawable icon;
	private ListItemHolder itemHolder;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setItemHolder(ListItemHolder itemHolder) {
		this.itemHolder = itemHolder;
	}
}
