// Stand-in for Oracle HTTPClient (not available here): RedirectionModule; while it is added to an
// HTTPConnection, redirects are followed (HttpURLConnection.setInstanceFollowRedirects).
package HTTPClient;

public class RedirectionModule implements HTTPClientModule {
}
