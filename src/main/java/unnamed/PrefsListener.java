package unnamed;

/**
 * 偏好监听接口
 * 
 */
public abstract interface PrefsListener
{
	/**
	 * 当参数改变时调用
	 * @param str  参数名
	 * @param obj   参数值
	 */
	public abstract void onPrefChanged(String str, Object obj);
}
