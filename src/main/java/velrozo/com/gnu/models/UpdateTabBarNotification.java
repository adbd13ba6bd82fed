package velrozo.com.gnu.models;

/**
 * UpdateTabBarNotification- signals that the tab bar has to update its views
 */

public class UpdateTabBarNotification {
}
