package foren.framework.sec.license;

import java.util.List;

/**
 * 라이선스가 허가한 모듈(업무 모듈 ID 목록)과 사용할 수 있는 모듈 수.
 */
public class ModuleLicense {

	/** 허가된 모듈 ID 목록, 없으면 null */
	private final List<String> moduleList;

	/** 사용할 수 있는 모듈 수 */
	private final int moduleCount;

	public ModuleLicense(List<String> moduleList, int moduleCount) {
		this.moduleList = moduleList;
		this.moduleCount = moduleCount;
	}

	public List<String> getModuleList() {
		return moduleList;
	}

	public int getModuleCount() {
		return moduleCount;
	}
}
