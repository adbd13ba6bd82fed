/*
 * An empty marker type whose only information is its class itself.
 */
package velrozo.com.gnu.models;

public class InvalidateEvent {
}
