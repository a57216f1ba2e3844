package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Provides reflection for call methods at runtime
 * 
 */
public final class ReflectionInvoker {

	private static Object invokeDeclaredMethod(Class<?> cls, String str,
			Class<?>[] clsArr, Object obj, Object[] objArr,
			boolean includeSuperClasses) {
		Object invoke = null;
		try {
			Method declaredMethodBySignature = cls.getDeclaredMethod(str,
					clsArr);
			invoke = declaredMethodBySignature.invoke(obj, objArr);
		} catch (SecurityException e) {
			Logger.logError(e);
		} catch (NoSuchMethodException e) {
			Logger.logError(e);
		} catch (IllegalArgumentException e) {
			Logger.logError(e);
		} catch (IllegalAccessException e) {
			Logger.logError(e);
		} catch (InvocationTargetException e) {
			Logger.logError(e);
		} catch (Exception e) {
			Logger.logError(e);
		} catch (Throwable th) {
			Logger.logError(th);
		}
		return invoke;
	}

	/**
	 * Invoke the declared no-argument method of cls2; cls, parameterTypes
	 * and arguments are not passed on
	 * @param cls type of the result (the result is cast to it)
	 * @param cls2 class declaring the method
	 * @param methodName method name to call
	 * @param parameterTypes not used
	 * @param obj object with method to call
	 * @param arguments not used
	 * @return result of invoked method, or null on failure
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invokeMethod(Class<T> cls, Class<?> cls2,
			String methodName, Class<?>[] parameterTypes, Object obj,
			Object[] arguments) {
		return (T) invokeDeclaredMethod(cls2, methodName, null, obj, null, false);
	}
}
