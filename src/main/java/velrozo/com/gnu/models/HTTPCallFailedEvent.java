package velrozo.com.gnu.models;

/**
 * HTTPCallFailedEvent- signals that a HTTP call failed
 */

public class HTTPCallFailedEvent {
}
