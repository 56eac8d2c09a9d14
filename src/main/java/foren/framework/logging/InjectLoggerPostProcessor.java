package foren.framework.logging;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * {@link InjectLogger}가 붙은 Logger 필드에 Bean 클래스의 slf4j Logger를 넣는 BeanPostProcessor.
 * 필드를 가진 Bean과 같은 Spring 컨텍스트에 등록해야 한다.
 */
public class InjectLoggerPostProcessor implements BeanPostProcessor {

	@Override
	public Object postProcessBeforeInitialization(final Object bean, String beanName) throws BeansException {
		// A CGLIB subclass name is mapped back to the user's class for the logger name.
		final Class<?> beanClass = ClassUtils.getUserClass(bean);
		ReflectionUtils.doWithFields(beanClass, new ReflectionUtils.FieldCallback() {
			@Override
			public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {
				ReflectionUtils.makeAccessible(field);
				field.set(bean, LoggerFactory.getLogger(beanClass));
			}
		}, new ReflectionUtils.FieldFilter() {
			@Override
			public boolean matches(Field field) {
				return field.isAnnotationPresent(InjectLogger.class) && Logger.class.isAssignableFrom(field.getType());
			}
		});
		return bean;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}
}
