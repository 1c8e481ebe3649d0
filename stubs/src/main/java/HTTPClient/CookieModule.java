// Stand-in for Oracle HTTPClient (not available here): CookieModule, the library's default cookie
// module. Nothing here adds it (the RIDC client removes it and keeps cookies in its own module),
// so it is only the type.
package HTTPClient;

public class CookieModule implements HTTPClientModule {
}
