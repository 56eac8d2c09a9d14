/*
 * Finds the first public method, inherited ones included, with the given name and a
 * @RequestMapping annotation; when none matches, JUnit's Assert.fail throws AssertionError.
 */
package foren.framework.context;

import java.lang.reflect.Method;

import org.junit.Assert;
import org.springframework.web.bind.annotation.RequestMapping;

public class MethodFinder {

	public static Method findRequestHandlerMethod(Class<?> clazz, String methodName) {
		for (Method method : clazz.getMethods()) {
			if ( method.getName().equals(methodName) && method.getAnnotation(RequestMapping.class) != null ) {
				return method;
			}
		}
		Assert.fail("Cannot find method named [" + methodName + "] with RequestMapping annotation in " + clazz.getName());
		return null;
	}

}
