/*
 * Pairs a string key with a string value, reachable through the public fields or the accessors.
 */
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
