package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数据
 * 
 */
public final class CityViewHolder {

	/**
	 * 文本
	 */
	public TextView title;

	/**
	 * 文字背景
	 */
	LinearLayout colorLayout;
}
