package foren.framework.utils;

import foren.framework.sys.SystemInfo;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.event.ConfigurationEvent;
import org.apache.commons.configuration.event.ConfigurationListener;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * configuration utility, context별 static resource 설정 유틸리티
 */
public class ConfigUtil {

	/* ----------------------------------------------
	 * logger
	 * ---------------------------------------------- */
	private static final Logger logger = LoggerFactory.getLogger(ConfigUtil.class);

	/* ----------------------------------------------
	 * static final constants
	 * ---------------------------------------------- */
	public static final char DEFAULT_DELIMITER = ',';
	public static final char DEFAULT_DELIMITER_NONE = '\000';

	public static final String DEFAULT_NAME = "default";
	
	/** 기본 설정 파일과 업무별 설정 파일 경로 (앞의 경로부터 존재하는 파일을 사용한다) */
	private static final String BASE_CONFIG_FILE_NAME = "foren/conf/OmegaPlusBaseConfiguration.xml";
	private static final String CONFIG_FILE_NAME = "/OmegaPlus/OmegaPlus.xml";
	private static final String JOINS_CONFIG_FILE_NAME = "/home/asmanager/OmegaPlus/OmegaPlus.xml";
	private static final String KOCIS_CONFIG_FILE_NAME = "/NCIS/WebApp/OmegaPlus/OmegaPlus.xml";
   
	/** 설정파일에 필요한 각 global, application, context의 부분은  지정된 단어로 만들어 start 시 merge 해준다 */
	private static final String GLOBAL_KEY_NAME = "GLOBAL";
	private static final String PATH_APPLICATION = "applications.application";
	private static final String PATH_CONTEXT = "contexts.context";

	/* ----------------------------------------------
	 * static variables
	 * ---------------------------------------------- */
	private static Configuration config;
	private static ConfigUtil instance = new ConfigUtil();
	private String applicationID = null;
	private String contextName = null;
	private static String baseUploadPath = null;
	/** 마지막 설정파일 수정일시 */
	private static long lastUpdateTime = 0;


	/* ----------------------------------------------
	 * basic methods
	 * ---------------------------------------------- */

	/**
	 * singleton
	 */
	private ConfigUtil() {

		AbstractConfiguration.setDefaultListDelimiter(DEFAULT_DELIMITER);

		try {
			//JNDI에서 applicationID, contextName 값을 얻는다
			this.applicationID = JndiUtils.getEnv("APPLICATION_ID", DEFAULT_NAME);
			this.contextName = JndiUtils.getEnv("CONTEXT_NAME", DEFAULT_NAME);

			logger.debug("JNDI Application ID = [{}] and Context Name = [{}]", this.applicationID, this.contextName);

			//설정파일을 다 읽어들여 Map을 생성한다
			Map<String, Configuration> configMap = buildConfigMap();
			String searchKey = GLOBAL_KEY_NAME + "." + applicationID + "." + contextName;
			//applicationID + contextName으로 Map에서 Configuration을 가져오고, 없으면 applicationID 설정, 그것도 없는 경우 GLOBAL 설정을 사용한다
			if(configMap.containsKey(searchKey)) {
				config = configMap.get(searchKey);
			} else if(configMap.containsKey(GLOBAL_KEY_NAME + "." + applicationID)) {
				config = configMap.get(GLOBAL_KEY_NAME + "." + applicationID);
			} else {
				config = configMap.get(GLOBAL_KEY_NAME);
			}
			//System.getProperties()를 출력한다
			SystemInfo.getInstance().debug(System.getProperties());
			debug(searchKey, config);

		} catch(Exception e) {
			//init 함수 실패시 error 처리를 한다
			logger.error("Systemconfiguratoin Error !!! \n {}", e);
		}

	}

	/**
	 *  본 클래스의 applicationID 값을 반환한다.
	 * @return
	 */
	public final String getApplicationID() {
		return this.applicationID;
	}

	/**
	 *  본 클래스의 contextName 값을 반환한다.
	 * @return
	 */
	public final String getContextName() {
		return this.contextName;
	}

	/**
	 * debug method
	 * Global, Application, Context를 merge 한 값을 출력한다
	 * @param searchKey 설정 키
	 * @param config Configuration
	 */
	private void debug(String searchKey, Configuration config) {
		StringBuffer sb = new StringBuffer(100);
		sb.append("\r\n");
		sb.append(">>>> Application Configuration for " + searchKey + "-----------------");
		sb.append("\r\n");

		Iterator<String> eit = config.getKeys();
		while(eit.hasNext()) {
			String key = eit.next();
			List<Object> values = config.getList(key);
			sb.append("\t");
			sb.append(GStringUtils.rPad(key, 50, " ") + " = " + ObjUtils.getSafeString(values));
			sb.append("\r\n");
		}

		logger.info(sb.toString());
	}

	/**
	 * Global, Application, Context Configuration을 모두 merge한 Map을 반환한다
	 * @return Map<applicationID.contextID, Configuration>
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Configuration> buildConfigMap() throws Exception {

		Map<String, Configuration> configMap = new HashMap<String, Configuration>();
		HierarchicalConfiguration defaultConfig;
		List<HierarchicalConfiguration> applications = null;

		//file changed listener
		//설정파일이 변경되었을 경우 로그를 출력하고 변경한 updateTime을 수정한다
		ConfigurationListener listener = new ConfigurationListener() {
			@Override
			public void configurationChanged(ConfigurationEvent event) {
				if (!event.isBeforeUpdate()) {
					if(event.getPropertyName() != null) logger.info("Configuration Changed: Property name = {}", event.getPropertyName());
					if(event.getPropertyValue() != null) logger.info("Configuration Changed: Property value = {}", event.getPropertyValue());
					lastUpdateTime = new Date().getTime();
				}
			}
		};

		XMLConfiguration baseConfig = new XMLConfiguration(BASE_CONFIG_FILE_NAME);
		baseConfig.setReloadingStrategy(new FileChangedReloadingStrategy());
		baseConfig.addConfigurationListener(listener);

		try {
			XMLConfiguration globalConfig = null;
			File defaultConfigFile = new File(CONFIG_FILE_NAME);
			File joinsConfigFile = new File(JOINS_CONFIG_FILE_NAME);
			File kocisConfigFile = new File(KOCIS_CONFIG_FILE_NAME);
			if ( defaultConfigFile.exists() ) {
				globalConfig = new XMLConfiguration(CONFIG_FILE_NAME);
			} else if ( joinsConfigFile.exists() ) {
				globalConfig = new XMLConfiguration(JOINS_CONFIG_FILE_NAME);
			} else if ( kocisConfigFile.exists() ) {
				globalConfig = new XMLConfiguration(KOCIS_CONFIG_FILE_NAME);
			}

			//file changed listener
			globalConfig.setReloadingStrategy(new FileChangedReloadingStrategy());
			globalConfig.addConfigurationListener(listener);

			defaultConfig = globalConfig.configurationAt("global");
			defaultConfig.addConfigurationListener(listener);
			applications = globalConfig.configurationsAt(PATH_APPLICATION);
		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.error("전역 설정 파일[{}] 을 읽을 수 없어 기본설정값({})을 사용합니다.", CONFIG_FILE_NAME, BASE_CONFIG_FILE_NAME);
			defaultConfig = null;
		}

		//최초 base로 사용되는 default설정을 생성한다.
		Configuration globalAppConfig = combineConfig(defaultConfig, baseConfig);
		configMap.put(GLOBAL_KEY_NAME, globalAppConfig);

		if (applications != null) {
			//application별 설정을 파일로부터 순차적으로 불러들여 Application ID를 키값으로 한 Map에 저장한다
			for (HierarchicalConfiguration appConfig : applications) {
				String appId = appConfig.getString("[@id]");
				Configuration combinedConfig = combineConfig(appConfig, defaultConfig, baseConfig);

				configMap.put(GLOBAL_KEY_NAME + "." + appId, combinedConfig);

				//context별 설정을 파일로부터 순차적으로 불러들여 Application & Context ID를 키값으로 한 Map에 저장한다
				List<HierarchicalConfiguration> contexts = appConfig.configurationsAt(PATH_CONTEXT);
				//context설정 삭제
				appConfig.clearTree(PATH_CONTEXT);

				if(contexts != null && contexts.size() > 0) {
					for (HierarchicalConfiguration contextConfig : contexts) {
						String contextId = contextConfig.getString("[@id]");
						Configuration contextCombinedConfig = combineConfig(contextConfig, appConfig, defaultConfig, baseConfig);

						configMap.put(GLOBAL_KEY_NAME + "." + appId + "." + contextId, contextCombinedConfig);
					}
				}
			}
		}

		return configMap;
	}

	/**
	 * 마지막 설정의 수정시간을 반환한다. 디버깅 및 관리용도
	 * @return lastUpdateDate
	 */
	public static final long getLastUpdateDate() {
		return lastUpdateTime;
	}


	/**
	 * 서로 다른 설정들을 merge 시킨다.
	 */
	private Configuration combineConfig(AbstractConfiguration... abstractConfigs) {
		CompositeConfiguration compositeConfig = new CompositeConfiguration();
		for (AbstractConfiguration c : abstractConfigs) {
			if(c != null) {
				compositeConfig.addConfiguration(c);
			}
		}
		if(compositeConfig != null) {
			//id 속성 제거
			compositeConfig.clearProperty("[@id]");
		}
		return compositeConfig;
	}

	/**
	 *  본 클래스의 설정값을 반환한다.
	 * @return
	 */
	private Configuration getConfig() {
		return config;
	}

	/* ----------------------------------------------
	 * utility methods
	 * 가장 가까운 설정을 찾아가며 설정을 가져온다(ex. context ⇒ application ⇒ global)
	 * ---------------------------------------------- */

	/**
	 * 프로퍼티 조회 함수
	 * @param key 프로퍼티명
	 * @return Object 프로퍼티에 해당하는 Object
	 */
	public static Object getProperty(String key) {
		return instance.getConfig().getProperty(key);
	}

	/**
	 * 리스트 조회 함수
	 * @param key 프로퍼티명
	 * @return List 프로퍼티에 해당하는 Object의 리스트
	 */
	public static List<Object> getList(String key) {
		return instance.getConfig().getList(key);
	}

	/**
	 * 프로퍼티 조회 함수
	 * @param key 프로퍼티명
	 * @return String 프로퍼티 문자열
	 */
	public static String getString(String key) {
		return instance.getConfig().getString(key);
	}

	/**
	 * 프로퍼티 조회 함수
	 * @param key 프로퍼티명
	 * @param defaultValue 기본값
	 * @return String 프로퍼티 문자열
	 */
	public static String getString(String key, String defaultValue) {
		return instance.getConfig().getString(key, defaultValue);
	}

	/**
	 * 콤마로 구분된 문자열로 저장된 문자열값을 조회한다.
	 * @param key 프로퍼티명
	 * @return String[] 프로퍼티 문자열 배열
	 */
	public static String[] getStringArrayValue(String key) {
		return instance.getConfig().getStringArray(key);
	}

	/**
	 * 프로퍼티 조회 함수
	 * @param key 프로퍼티명
	 * @return int 프로퍼티 정수형
	 */
	public static int getIntValue(String key) {
		return instance.getConfig().getInt(key);
	}

	/**
	 * 프로퍼티 조회 함수
	 * @param key 프로퍼티명
	 * @param defaultValue 기본값
	 * @return int 프로퍼티 정수형
	 */
	public static int getIntValue(String key, int defaultValue) {
		return instance.getConfig().getInt(key, defaultValue);
	}

	/**
	 * 프로퍼티 조회 함수
	 * @param key 프로퍼티명
	 * @return float 프로퍼티 실수형
	 */
	public static float getFloatValue(String key) {
		return instance.getConfig().getFloat(key);
	}

	/**
	 * 프로퍼티 조회 함수
	 * @param key 프로퍼티명
	 * @param defaultValue 기본값
	 * @return float 프로퍼티 실수형
	 */
	public static float getFloatValue(String key, float defaultValue) {
		return instance.getConfig().getFloat(key, defaultValue);
	}

	/**
	 * 프로퍼티 조회 함수
	 * @param key 프로퍼티명
	 * @return boolean 프로퍼티 부울형
	 */
	public static boolean getBooleanValue(String key) {
		return instance.getConfig().getBoolean(key);
	}

	/**
	 * 프로퍼티 조회 함수
	 * @param key 프로퍼티명
	 * @param defaultValue 기본값
	 * @return boolean 프로퍼티 부울형
	 */
	public static boolean getBooleanValue(String key, boolean defaultValue) {
		return instance.getConfig().getBoolean(key, defaultValue);
	}


	/**
	 * 파일 업로드를 위한 Base 경로를 반환한다
	 * @param path 하부경로
	 * @return Upload를 위한 기본 경로 정보
	 */
	public static final String getUploadBasePath(String path) {
		if(baseUploadPath == null) {
			//기본 Application별 업로드 디렉토리가 자동으로 붙는다
			String basePath = instance.getConfig().getString("common.upload.basePath", "/OmegaPlus/upload");
			baseUploadPath = basePath + File.separatorChar + instance.getApplicationID() + File.separatorChar;
		}
		return baseUploadPath + path;
	}
	
	/**
	 * 파일 업로드를 위한 Base 경로를 반환한다
	 * @param path 하부경로
	 * @param useContext 컨텍스트 명 포함여부
	 * @return Upload를 위한 기본 경로 정보
	 */
	public static final String getUploadBasePath(String path, boolean useContext) {
		String uploadPath = "";
		
		if(baseUploadPath == null) {
			//기본 Application별 업로드 디렉토리가 자동으로 붙는다
			String basePath = instance.getConfig().getString("common.upload.basePath", "/OmegaPlus/upload");
			baseUploadPath = basePath + File.separatorChar + instance.getApplicationID() + File.separatorChar;
		}
		
		if(useContext) {
			uploadPath = baseUploadPath + instance.getContextName() + File.separatorChar + path;
		} else {
			uploadPath = baseUploadPath + path;
		}
		
		return uploadPath;
	}

}
