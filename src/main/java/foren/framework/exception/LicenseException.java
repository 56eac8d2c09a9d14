package foren.framework.exception;

/**
 * 라이선스가 없거나 라이선스가 허용하지 않는 사용일 때 발생하는 예외
 */
public class LicenseException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
