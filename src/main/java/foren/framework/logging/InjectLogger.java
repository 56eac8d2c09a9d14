package foren.framework.logging;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * slf4j Logger 필드에 붙이면 InjectLoggerPostProcessor가 Bean 초기화 전에
 * 그 Bean 클래스의 Logger를 넣어준다.
 *
 * @see InjectLoggerPostProcessor
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface InjectLogger {
}
