/*
 * Stand-in for ObjectUtils of Trinea's android-common library (not served by any registry):
 * only the member this app calls.
 */
package cn.trinea.android.common.util;

public class ObjectUtils {
	/** True when both are null or equal. */
	public static boolean isEquals(Object actual, Object expected) {
		return actual == expected || (actual != null && actual.equals(expected));
	}
}
