package unnamed;

/**
 * 键值对
 */
public final class KeyValue {
    /**
     * 键
     */
    public String key;

    /**
     * 值
     */
    public String value;
}
