/*
 * Declares the single operation that handles a servlet request and writes its response, called by
 * RidcProxyServlet.
 */
package oracle.wcc.ridc.adfca.http;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RidcProxyService
{
    void service(HttpServletRequest httpServletRequest,
                 HttpServletResponse httpServletResponse) throws IOException;
}
