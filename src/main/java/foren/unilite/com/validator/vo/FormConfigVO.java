package foren.unilite.com.validator.vo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 폼 검증 설정 ({@code <form name rowValidaterName><field .../></form>}), digested with
 * /foren/conf/form/formConfigurationDigesterRules.xml; TlabFormValidatorService keeps it by name.
 */
public class FormConfigVO {

	//폼 설정 이름
	private String name;
	//행 검증 빈 이름 (RowValidator)
	private String rowValidaterName;

	//설정 파일 경로와 최종 수정 시각 (변경 체크용)
	private String CHK_FileName;
	private long CHK_LAST_DT;

	//digester 가 추가한 필드 (문서 순서)
	private List<ValidateFieldVO> fieldList = new ArrayList<ValidateFieldVO>();
	//필드 이름별 필드 설정, sync() 가 생성
	private Map<String, ValidateFieldVO> fieldConfigMap = new LinkedHashMap<String, ValidateFieldVO>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRowValidaterName() {
		return rowValidaterName;
	}

	public void setRowValidaterName(String rowValidaterName) {
		this.rowValidaterName = rowValidaterName;
	}

	public String getCHK_FileName() {
		return CHK_FileName;
	}

	public void setCHK_FileName(String cHK_FileName) {
		CHK_FileName = cHK_FileName;
	}

	public long getCHK_LAST_DT() {
		return CHK_LAST_DT;
	}

	public void setCHK_LAST_DT(long cHK_LAST_DT) {
		CHK_LAST_DT = cHK_LAST_DT;
	}

	/**
	 * 필드 설정 추가 (digester).
	 */
	public void addField(ValidateFieldVO field) {
		fieldList.add(field);
	}

	/**
	 * 읽어 들인 필드로 필드 Map 과 각 필드의 검증 옵션을 만든다. A later field with the same name
	 * replaces the earlier one.
	 */
	public void sync() {
		Map<String, ValidateFieldVO> map = new LinkedHashMap<String, ValidateFieldVO>();
		for (ValidateFieldVO field : fieldList) {
			field.sync();
			map.put(field.getName(), field);
		}
		fieldConfigMap = map;
	}

	public Map<String, ValidateFieldVO> getFieldConfigMap() {
		return fieldConfigMap;
	}
}
