package foren.framework.web.support;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.uadetector.ReadableUserAgent;
import net.sf.uadetector.UserAgentStringParser;
import net.sf.uadetector.service.UADetectorServiceFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * User-Agent parser over the offline data of uadetector-resources, keeping the results of the
 * most recently parsed agent strings, since parsing is slow and browsers repeat the same string.
 */
public class CachedUserAgentStringParser implements UserAgentStringParser {
	private static final Logger logger = LoggerFactory.getLogger(CachedUserAgentStringParser.class);

	/** 보관하는 최대 결과 수 */
	private static final int CACHE_SIZE = 500;

	private final UserAgentStringParser parser = UADetectorServiceFactory.getResourceModuleParser();

	/** Least recently used entries go first once CACHE_SIZE is passed. */
	private final Map<String, ReadableUserAgent> cache = new LinkedHashMap<String, ReadableUserAgent>(CACHE_SIZE, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, ReadableUserAgent> eldest) {
			return size() > CACHE_SIZE;
		}
	};

	@Override
	public String getDataVersion() {
		return parser.getDataVersion();
	}

	/**
	 * A request without a User-Agent header (null) is parsed as an empty string.
	 */
	@Override
	public ReadableUserAgent parse(String userAgentString) {
		String key = userAgentString == null ? "" : userAgentString;
		synchronized (cache) {
			ReadableUserAgent agent = cache.get(key);
			if (agent != null) {
				return agent;
			}
		}
		ReadableUserAgent agent = parser.parse(key);
		logger.debug("parsed user agent [{}] : {}", key, agent.getName());
		synchronized (cache) {
			cache.put(key, agent);
		}
		return agent;
	}

	/**
	 * Drops the kept results and shuts the underlying parser down.
	 */
	@Override
	public void shutdown() {
		synchronized (cache) {
			cache.clear();
		}
		parser.shutdown();
	}
}
