package foren.framework.web.interceptor.locale;

import foren.framework.model.LoginVO;
import foren.framework.utils.ConfigUtil;
import foren.framework.utils.LocaleUtils;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.utils.UniliteUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Switches the locale from a request parameter, accepting only supported languages, keeps the
 * session LoginVO's language in step, and publishes the resulting language to views.
 */
public class TlabLocaleChangeInterceptor extends HandlerInterceptorAdapter {

    private Logger logger = LoggerFactory.getLogger(TlabLocaleChangeInterceptor.class);

    /**
     * Default name of the locale specification parameter: "locale".
     */
    public static final String DEFAULT_PARAM_NAME = "locale";

    private String paramName = "locale";
    // 지원하는 언어 목록
    private String[] supportedLanguages = {"ko", "zh", "en", "ja", "vi"};
    /**
     * Static and shared by all instances. It is filled lazily on the first isSupported call from
     * that instance's supportedLanguages.
     */
    private static volatile Map<String, String> supportedLocaleMap = null;

    /**
     * Set the name of the parameter that contains a locale specification
     * in a locale change request. Default is "locale".
     * @param paramName the name of the parameter "locale".
     */
    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    /**
     * Return the name of the parameter that contains a locale specification
     * in a locale change request.
     */
    public String getParamName() {
        return this.paramName;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws ServletException {

        // null when the parameter is absent, blank or not a supported language.
        Locale newLocale = parseLocale(request);

        if (newLocale != null) {
            Object obj = null;

            LocaleResolver localeResolver = RequestContextUtils.getLocaleResolver(request);
            if (localeResolver == null) {
                throw new IllegalStateException("No LocaleResolver found.");
            }

            Locale currentLocale = localeResolver.resolveLocale(request);
            // The resolver and the LoginVO are touched only when the locale actually differs from
            // the current one.
            if (!newLocale.equals(currentLocale)) {
                logger.debug("### Locale was changed from " + currentLocale + " to " + newLocale);
                localeResolver.setLocale(request, response, newLocale);

                HttpSession session = request.getSession();
                obj = session.getAttribute("loginVO");
                if (obj != null && obj instanceof LoginVO) {
                    ((LoginVO) obj).setLanguage(newLocale.getLanguage());
                }

                // Stored again so the changed LoginVO is written back to the session. A null value
                // here removes the attribute, as the Servlet API defines.
                session.setAttribute("loginVO", obj);
            }

        } else {
            // Without a valid parameter, a LoginVO whose language is null or empty defaults to
            // "ko".
            HttpSession session = request.getSession();
            Object obj = session.getAttribute("loginVO");

            if (obj != null && obj instanceof LoginVO &&
                    (((LoginVO) obj).getLanguage() == null || ObjUtils.isEmpty(((LoginVO) obj).getLanguage()))) {
                ((LoginVO) obj).setLanguage(new Locale("ko").getLanguage());
            }

            session.setAttribute("loginVO", obj);

        }

        // Read after any change above, so the view attributes reflect the newly set locale.
        String pLang = LocaleUtils.getLanguage(LocaleUtils.getSafeLocale(request));
        request.setAttribute("TLAB_LANG", pLang);
        request.setAttribute("CUR_LANG", pLang);
        request.setAttribute("CUR_LANG_SUFFIX", UniliteUtil.getLangSuffix(pLang));
        request.setAttribute("SUPPORT_LANG", ConfigUtil.getStringArrayValue("system.supportLangs"));
        return true;
    }


    /**
     * Parse the given parameter value into a {@link Locale} to be set
     * as the request's locale.
     *
     * @param request current HTTP request
     *
     * @return the corresponding Locale instance, or {@code null}
     */
    private Locale parseLocale(HttpServletRequest request) {

        String paramValue = getLocaleParam(request);
        if (StringUtils.hasText(paramValue)) {
            if (isSupported(paramValue)) {
                return StringUtils.parseLocaleString(paramValue);
            }
        }

        return null;

    }


    /**
     * Exact key match only: "ko" is accepted, while "ko_KR" and "KO" are rejected and leave the
     * locale unchanged.
     */
    private boolean isSupported(String localeString) {
        if (supportedLocaleMap == null) {
            // filled before it is published, so no other request sees it half-built
            Map<String, String> localeMap = new HashMap<String, String>();
            for (String localeName : supportedLanguages) {
                localeMap.put(localeName, localeName);
            }
            supportedLocaleMap = localeMap;
        }

        return supportedLocaleMap.containsKey(localeString);
    }


    private String getLocaleParam(HttpServletRequest request) {
        return request.getParameter(getParamName());
    }

}
