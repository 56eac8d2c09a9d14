package foren.framework.lib;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML 설정 파일을 commons-digester xmlrules 규칙 파일에 따라 객체로 변환한다.
 * 
 * The configuration files and the rules files may name DTDs that are not shipped, so neither
 * parser validates, and every external entity (DTD) they name resolves to an empty document
 * instead of being fetched.
 */
public class XMLDigester {

	private static final Logger logger = LoggerFactory.getLogger(XMLDigester.class);

	/** Answers every external entity with an empty document. */
	private static final EntityResolver EMPTY_ENTITY_RESOLVER = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
			logger.debug("external entity skipped : publicId={}, systemId={}", publicId, systemId);
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * xmlFile을 rulesFile의 digester 규칙으로 읽어 최상위 객체를 반환한다.
	 * 
	 * @param xmlFile	변환할 XML 파일 경로
	 * @param rulesFile	digester xmlrules 규칙 파일 경로
	 * @return			규칙이 만든 최상위 객체, 규칙이 객체를 만들지 않으면 null
	 * @throws Exception	파일을 읽거나 해석하지 못한 경우
	 */
	public static Object digest(String xmlFile, String rulesFile) throws Exception {
		logger.debug("digest [{}] with rules [{}]", xmlFile, rulesFile);

		URL rulesUrl = new File(rulesFile).toURI().toURL();

		// The rules file is parsed by its own digester while the target digester is built.
		Digester rulesDigester = createDigester();
		Digester digester = DigesterLoader.createDigester(rulesUrl, rulesDigester);
		digester.setValidating(false);
		digester.setEntityResolver(EMPTY_ENTITY_RESOLVER);
		// Classes named by the rules are loaded by the web application's class loader.
		digester.setUseContextClassLoader(true);

		return digester.parse(new File(xmlFile));
	}

	private static Digester createDigester() {
		Digester digester = new Digester();
		digester.setValidating(false);
		digester.setEntityResolver(EMPTY_ENTITY_RESOLVER);
		return digester;
	}
}
