package foren.framework.context;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands the web application's ServletContext to FwContext when the application starts, so that
 * FwContext.getServletContext and FwContext.getRealPath work. Registered in web.xml ahead of the
 * Spring listener, since beans read FwContext while they are created.
 */
public class FwContextListener implements ServletContextListener {
	private final Logger logger = LoggerFactory.getLogger(FwContextListener.class);

	@Override
	public void contextInitialized(ServletContextEvent event) {
		FwContext.getInstance().setServletContext(event.getServletContext());
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		logger.info("  >> Context [{}] stopped", event.getServletContext().getContextPath());
	}
}
