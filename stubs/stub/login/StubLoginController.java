/*
 * STAND-IN: sign-in stand-in. The real application's sign-in service is not part of this
 * framework; this controller only puts a LoginVO built from the request parameters into the
 * session under "loginVO", so that the session-bound jobs can run on this machine.
 */
package stub.login;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

import foren.framework.model.LoginVO;
import foren.framework.web.view.ViewHelper;

@Controller
public class StubLoginController {

	/**
	 * /stub/login.do?userID=..&amp;compCode=..&amp;language=.. : every request parameter that names a
	 * LoginVO property is copied into a new LoginVO, which becomes the session's "loginVO".
	 */
	@RequestMapping("/stub/login.do")
	public ModelAndView login(HttpServletRequest request) {
		LoginVO loginVO = new LoginVO();
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(loginVO);
		for (String name : request.getParameterMap().keySet()) {
			if (wrapper.isWritableProperty(name)) {
				wrapper.setPropertyValue(name, request.getParameter(name));
			}
		}
		request.getSession().setAttribute("loginVO", loginVO);
		return ViewHelper.getJsonView(loginVO);
	}
}
