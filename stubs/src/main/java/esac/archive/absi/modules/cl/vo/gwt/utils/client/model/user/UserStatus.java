// Stand-in for the maker's utils library: the signed-in user, set by the host page.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user;

public class UserStatus {

	private static String userId = null;

	private UserStatus() {
	}

	public static boolean isUserLogged() {
		return userId != null;
	}

	public static String getUserId() {
		return userId;
	}

	/** Signs the given user in; null or "" signs out. */
	public static void setUser(String userIdOrNull) {
		userId = (userIdOrNull == null || userIdOrNull.isEmpty()) ? null : userIdOrNull;
	}
}
