package foren.framework.utils;

import foren.framework.model.FileInfoVO;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.ResourceUtils;

/**
 * 파일 처리 유틸리티
 */
public class FileUtil {

	private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);

	/**
	 * 위치 문자열을 파일 시스템의 절대 경로로 바꾼다.
	 * "classpath:" 위치는 클래스패스에서 찾고, "file:" 위치와 일반 경로는 파일 경로로 본다.
	 * 위치가 '/'로 끝나면(디렉토리) 결과도 구분자로 끝나므로 뒤에 파일 이름을 바로 붙일 수 있다.
	 * ("classpath:/foren/conf/form/" -> ".../WEB-INF/classes/foren/conf/form/")
	 *
	 * @param location 위치
	 * @return 절대 경로, 찾을 수 없는 classpath 위치는 주어진 위치 그대로
	 */
	public static String getAbsoluteFileName(String location) {
		if (location == null) {
			return null;
		}
		try {
			File file;
			if (location.startsWith(ResourceUtils.CLASSPATH_URL_PREFIX)) {
				// ClassPathResource drops a leading '/', which ClassLoader.getResource would not find.
				file = new ClassPathResource(location.substring(ResourceUtils.CLASSPATH_URL_PREFIX.length())).getFile();
			} else {
				file = ResourceUtils.getFile(location);
			}
			String path = file.getAbsolutePath();
			if ((location.endsWith("/") || location.endsWith("\\")) && !path.endsWith(File.separator)) {
				path = path + File.separator;
			}
			return path;
		} catch (IOException e) {
			// Not found on the classpath, or not in the file system (e.g. inside a jar).
			logger.error("Can not resolve [{}] to a file : {}", location, e.getMessage());
			return location;
		}
	}

	/**
	 * 디렉토리에서 확장자가 같은 파일의 목록을 이름 순으로 얻는다. (하위 디렉토리는 보지 않는다)
	 * 확장자는 대소문자를 구분하지 않는다.
	 *
	 * @param dir 디렉토리 경로
	 * @param ext 확장자 ("xml", 점 없이), null 이거나 빈 값이면 모든 파일
	 * @return 파일 정보 배열, 디렉토리가 없으면 빈 배열
	 */
	public static FileInfoVO[] getFileList(String dir, final String ext) {
		File directory = new File(dir);
		File[] files = directory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (!file.isFile()) {
					return false;
				}
				if (ObjUtils.isEmpty(ext)) {
					return true;
				}
				return file.getName().toLowerCase().endsWith("." + ext.toLowerCase());
			}
		});
		if (files == null) {
			logger.debug("[{}] is not a readable directory.", directory.getAbsolutePath());
			return new FileInfoVO[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return f1.getName().compareTo(f2.getName());
			}
		});
		FileInfoVO[] result = new FileInfoVO[files.length];
		for (int i = 0; i < files.length; i++) {
			result[i] = new FileInfoVO(files[i]);
		}
		return result;
	}
}
