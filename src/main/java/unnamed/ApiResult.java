/*
 * Holds an API reply as a numeric code, a message and a raw data List; the constructor replaces
 * the default empty list, so passing null leaves data null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * API结果
 */
public final class ApiResult {
    /**
     * 结果代码
     */
    public int code;

    /**
     * 结果消息
     */
    public String message;

    /**
     * 结果数据
     */
    public List data = new ArrayList();

    public ApiResult(int code, String message, List data) {
        super();
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
