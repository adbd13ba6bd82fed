/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package velrozo.com.gnu;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "velrozo.com.gnu.permission.C2D_MESSAGE";
	}
}
