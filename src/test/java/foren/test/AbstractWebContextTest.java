package foren.test;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.FilterChain;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.OncePerRequestFilter;

import foren.framework.context.FwContextListener;

/**
 * Loads the application's own context files (as web.xml does) on the test configuration's
 * in-memory database, and sends requests through the DispatcherServlet with MockMvc.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = { "classpath:foren/conf/spring/context-common.xml",
		"classpath:foren/conf/spring/dispatcher-servlet.xml" })
public abstract class AbstractWebContextTest {

	@Autowired
	protected WebApplicationContext wac;

	@Autowired
	protected DataSource dataSource;

	protected MockMvc mvc;

	protected JdbcTemplate jdbc;

	@Before
	public void setUpWeb() {
		new FwContextListener().contextInitialized(new ServletContextEvent(wac.getServletContext()));
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(new Servlet3ResponseFilter()).build();
		jdbc = new JdbcTemplate(dataSource);
	}

	/** Signs in through the sign-in stand-in and hands back its session. */
	protected MockHttpSession signIn(String userID, String compCode, String language) throws Exception {
		return (MockHttpSession) mvc.perform(get("/stub/login.do").param("userID", userID).param("compCode", compCode)
				.param("language", language)).andReturn().getRequest().getSession();
	}

	/**
	 * Spring 3.2's mock response declares getHeaders(String) as returning a List, without the
	 * Servlet 3 interface's Collection form that the views call; this wrapper supplies it.
	 */
	static class Servlet3ResponseFilter extends OncePerRequestFilter {
		@Override
		protected void doFilterInternal(HttpServletRequest request, final HttpServletResponse response,
				FilterChain chain) throws ServletException, IOException {
			chain.doFilter(request, new HttpServletResponseWrapper(response) {
				@Override
				public Collection<String> getHeaders(String name) {
					return ((MockHttpServletResponse) response).getHeaders(name);
				}
			});
		}
	}
}
