package foren.framework.sec.license;

import java.util.ArrayList;
import java.util.List;

/**
 * 설치된 라이선스의 내용: 시스템 ID, 라이선스 키, 모듈 라이선스.
 */
public class LicenseProcessor {

	/** 이 시스템의 ID */
	private final String systemId;

	/** 설치된 라이선스 키, 없으면 null */
	private final String licenseKey;

	/** 라이선스가 허가한 모듈 */
	private final ModuleLicense moduleLicense;

	public LicenseProcessor(String systemId, String licenseKey, ModuleLicense moduleLicense) {
		this.systemId = systemId;
		this.licenseKey = licenseKey;
		this.moduleLicense = moduleLicense;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public ModuleLicense getModuleLicense() {
		return moduleLicense;
	}

	/**
	 * 모듈 목록을 라이선스가 허가한 모듈 수까지만 남긴다. (앞에서부터)
	 *
	 * @param modules 모듈 목록
	 * @return 허가된 수 이하의 모듈 목록 (새 목록)
	 */
	public <T> List<T> constrainMouduleCount(List<T> modules) {
		List<T> result = new ArrayList<T>();
		if (modules == null) {
			return result;
		}
		int count = Math.min(modules.size(), moduleLicense.getModuleCount());
		result.addAll(modules.subList(0, count));
		return result;
	}
}
