package plugin.util.reflection;

import java.lang.reflect.Field;

import plugin.util.exception.PluginUtilException;

/**
 * Static helpers that turn every reflection failure into PluginUtilException, so callers handle a
 * single checked type.
 */
public class ReflectionUtils {
	private ReflectionUtils(){}

	/**
	 * 対象フィールドを取得する
	 *
	 * @param clazz 対象オブジェクトクラス
	 * @param name フィールド名
	 * @return フィールド
	 */
	public static Field getField(Class<?> clazz, String name) throws PluginUtilException {
		try {
			// getDeclaredField sees only fields declared on clazz itself, not inherited ones. A
			// missing name, or a null clazz or name, ends as PluginUtilException.
			return clazz.getDeclaredField(name);
		} catch (SecurityException e) {
			throw new PluginUtilException(e);
		} catch (NoSuchFieldException e) {
			throw new PluginUtilException(e);
		} catch (NullPointerException e) {
			throw new PluginUtilException(e);
		}
	}

	/**
	 * 対象フィールドを取得する
	 * 対象フィールドは取得後直ちにアクセス可能フィールドとして設定する
	 *
	 * @param clazz 対象オブジェクトクラス
	 * @param name フィールド名
	 * @return フィールド
	 */
	public static Field getAccessibleField(Class<?> clazz, String name) throws PluginUtilException {
		Field fld = getField(clazz, name);
		// Accessibility is set before returning, so get and set on private fields do not fail with
		// IllegalAccessException.
		fld.setAccessible(true);
		return fld;
	}

	/**
	 * 対象フィールドが所有するインスタンスを取得する。
	 * instance が null の場合は、 Field が static フィールドであることを意味する（はず）。
	 *
	 * @param field 対象フィールド
	 * @param instance 対象フィールドを所有するクラスインスタンス または null
	 * @return インスタンス
	 */
	public static Object getInstance(Field field, Object instance) throws PluginUtilException {
		try {
			// For a static field instance may be null. For an instance field a null instance gives
			// NullPointerException, which is wrapped here.
			return field.get(instance);
		} catch (IllegalArgumentException e) {
			throw new PluginUtilException(e);
		} catch (IllegalAccessException e) {
			throw new PluginUtilException(e);
		} catch (NullPointerException e) {
			throw new PluginUtilException(e);
		}
	}

	/**
	 * 対象フィールドにインスタンスを設定する。<br>
	 * instance が null の場合は、 Field が static フィールドであることを意味する
	 *
	 * @param field 対象フィールド
	 * @param instance 対象フィールドを所有するクラスインスタンス
	 * @param value 代入するインスタンス
	 */
	public static void setInstance(Field field, Object instance, Object value) throws PluginUtilException {
		try {
			// Setting a static field can run the class initializer. Its failure arrives as
			// ExceptionInInitializerError and is wrapped too.
			field.set(instance, value);
		} catch (ExceptionInInitializerError e) {
			throw new PluginUtilException(e);
		} catch (IllegalArgumentException e) {
			throw new PluginUtilException(e);
		} catch (IllegalAccessException e) {
			throw new PluginUtilException(e);
		} catch (NullPointerException e) {
			throw new PluginUtilException(e);
		}
	}
}
