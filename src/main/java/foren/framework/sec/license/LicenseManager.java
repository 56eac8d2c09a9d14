package foren.framework.sec.license;

import foren.framework.exception.LicenseException;
import foren.framework.utils.ConfigUtil;
import foren.framework.utils.ObjUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 라이선스 검사.
 * 설치된 라이선스 키를 설정(common.license.key)에서 읽고, 검증된 라이선스가 있을 때만 사용을 허가한다.
 * 허가하지 않을 때는 그 이유를 담은 {@link LicenseException}을 제공한다.
 *
 * <p>라이선스 키는 발급처가 이 시스템 ID에 대해 서명한 것이어야 하며, 그 서명을 검증할 수단(발급처의 검증 키)은
 * 이 배포에 들어 있지 않다. 따라서 키가 없으면 "설치된 라이선스 키 없음"으로, 키가 있어도 "검증할 수 없음"으로
 * 거부한다. 어떤 경우에도 검증되지 않은 키로 허가하지 않는다.</p>
 */
public class LicenseManager {

	private static final Logger logger = LoggerFactory.getLogger(LicenseManager.class);

	/** 라이선스 키를 읽는 설정 키 */
	public static final String LICENSE_KEY_CONFIG = "common.license.key";

	/** 자신의 유일한 인스턴스 (처음 사용할 때 만든다) */
	private static LicenseManager instance = null;

	/** 설치된 라이선스 정보 */
	private final LicenseProcessor licenseProcessor;

	/** 검증된 라이선스의 버전, 검증된 라이선스가 없으면 null */
	private final String licenseVersion;

	/** 허가 여부 */
	private final boolean auth;

	/** 허가하지 않는 이유, 허가하면 null */
	private final LicenseException licenseException;

	/**
	 * 이 시스템의 ID와 설치된 라이선스 키를 읽고 검사한다.
	 */
	private LicenseManager() {
		String systemId = readSystemId();
		String licenseKey = ConfigUtil.getString(LICENSE_KEY_CONFIG, "");
		if (licenseKey != null) {
			licenseKey = licenseKey.trim();
		}

		if (ObjUtils.isEmpty(licenseKey)) {
			this.licenseException = new LicenseException("No licence key is installed (setting " + LICENSE_KEY_CONFIG
					+ " is empty) for system id [" + systemId + "].");
			licenseKey = null;
		} else {
			// The issuer's verification key is not part of this distribution, so no key can be
			// verified here and none is accepted unverified.
			this.licenseException = new LicenseException("The licence key installed for system id [" + systemId
					+ "] can not be verified: no licence verification key is available on this system.");
		}

		// Only a verified licence grants modules; without one the processor holds none.
		this.licenseProcessor = new LicenseProcessor(systemId, licenseKey, new ModuleLicense(null, 0));
		this.licenseVersion = null;
		this.auth = false;

		logger.warn("Licence check refused : {}", this.licenseException.getMessage());
	}

	/**
	 * 자신의 유일 인스턴스를 반환한다. 처음 호출할 때 라이선스를 검사한다.
	 *
	 * @return 유일 인스턴스
	 */
	public static synchronized LicenseManager getInstance() {
		if (instance == null) {
			instance = new LicenseManager();
		}
		return instance;
	}

	/**
	 * 검증된 라이선스가 있어 사용이 허가되었는지 여부
	 *
	 * @return 허가되었으면 true
	 */
	public boolean isAuth() {
		return auth;
	}

	/**
	 * 허가하지 않는 이유를 담은 예외
	 *
	 * @return 예외, 허가된 경우 null
	 */
	public LicenseException getLicenseException() {
		return licenseException;
	}

	/**
	 * 설치된 라이선스 정보 (시스템 ID, 라이선스 키, 모듈 라이선스)
	 *
	 * @return LicenseProcessor
	 */
	public LicenseProcessor getLicenseProcessor() {
		return licenseProcessor;
	}

	/**
	 * 검증된 라이선스의 버전
	 *
	 * @return 버전, 검증된 라이선스가 없으면 null
	 */
	public String getLicenseVersion() {
		return licenseVersion;
	}

	/**
	 * 이 시스템의 ID (라이선스 발급 대상 식별자로 쓰는 호스트 이름)
	 */
	private static String readSystemId() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			logger.error("Can not read the host name : {}", e.getMessage());
			return "unknown";
		}
	}
}
