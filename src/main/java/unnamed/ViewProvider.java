package unnamed;

import android.view.View;

/**
 * 视图提供者接口
 */
public interface ViewProvider {
    /**
     * 获取视图
     *
     * @param position 位置
     * @return View 视图
     */
    View getView(int position);
}
