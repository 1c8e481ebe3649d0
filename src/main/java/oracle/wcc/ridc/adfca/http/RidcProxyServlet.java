/*
 * Servlet that sets UTF-8 on each incoming request and passes it to one RidcProxyServiceImpl built
 * at init.
 */
package oracle.wcc.ridc.adfca.http;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.wcc.ridc.adfca.http.internal.RidcProxyServiceImpl;

public class RidcProxyServlet extends HttpServlet
{
    /**
     * Created once in init and shared by all request threads; it is null until init runs.
     */
    private RidcProxyService m_Service;

    public RidcProxyServlet()
    {
        super();
    }

    public void init(ServletConfig servletConfig) throws ServletException
    {
        super.init(servletConfig);
        // Created after super.init, so the servlet's config is already stored when this servlet is
        // handed over.
        m_Service = new RidcProxyServiceImpl(this);
    }

    protected void service(HttpServletRequest httpServletRequest,
                           HttpServletResponse httpServletResponse) throws ServletException,
                                                                           IOException
    {
        // This must come before any parameter or body read, or the container's default encoding
        // decodes them.
        httpServletRequest.setCharacterEncoding("UTF-8");
        m_Service.service(httpServletRequest, httpServletResponse);
    }
}
