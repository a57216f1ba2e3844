package unnamed;

import java.util.List;

/**
 * 分页结果
 */
public final class PageResult {
    /**
     * 下一页游标
     */
    public String nextCursor;

    /**
     * 总数量
     */
    public int totalCount;

    /**
     * 当前页数据
     */
    public List items;
}
