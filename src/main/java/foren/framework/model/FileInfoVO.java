package foren.framework.model;

import java.io.File;

/**
 * 파일 정보 VO. 생성할 때의 파일 상태(이름, 절대 경로, 수정 시각)를 보관한다.
 */
public class FileInfoVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	/** 파일 이름 (경로 제외) */
	private String filename;
	/** 절대 경로 */
	private String fullFileName;
	/** 마지막 수정 시각 (ms), 파일이 없으면 0 */
	private long lastModified;

	/**
	 * @param file 파일
	 */
	public FileInfoVO(File file) {
		this.filename = file.getName();
		this.fullFileName = file.getAbsolutePath();
		this.lastModified = file.lastModified();
	}

	public String getFilename() {
		return filename;
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public long getLastModified() {
		return lastModified;
	}
}
