package foren.framework.mvc;

/**
 * 서비스 구현 클래스의 최상위 기본 클래스.
 * 공통 기능은 하위의 기본 클래스(예: TlabAbstractServiceImpl)가 제공한다.
 */
public abstract class AbstractServiceImpl {
}
