/*
 * Pairs a game's display name with its package name, and toString prints both for logging.
 */
package unnamed;

/**
 * 快捷方式信息类
 */
public final class ShortCutInfo {
    /**
     * 游戏名称
     */
    public String gameName;

    /**
     * 游戏包名
     */
    public String packageName;

    @Override
    public final String toString() {
        return "ShortCutInfo [packageName=" + packageName
                + ", gameName=" + gameName + "]";
    }

    /**
     * Takes packageName first, the reverse of the field declaration order, so callers must pass
     * arguments in this order.
     */
    public ShortCutInfo(String packageName, String gameName) {
        super();
        this.packageName = packageName;
        this.gameName = gameName;
    }

    public ShortCutInfo() {
        super();
    }
}
