/*
 * Static helpers that the download views share for setting response headers. setNoCache disables
 * caching and setMimeTypeWithEncording pairs a MIME type with UTF-8. setContentDisposition builds
 * the file-name header in a form chosen from the parsed User-Agent, and isMultipart tells whether
 * a request is a multipart POST.
 */
package foren.framework.web.view.resolver;

import foren.framework.utils.ObjUtils;
import foren.framework.web.support.CachedUserAgentStringParser;

import java.net.URLEncoder;
import java.nio.charset.Charset;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.uadetector.ReadableUserAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;

public class HTTPResponseUtils {
    private static Logger logger = LoggerFactory.getLogger(HTTPResponseUtils.class);

    /**
     * One parser instance, held in this static field, serves every call.
     */
    private static CachedUserAgentStringParser userAgentParser = new CachedUserAgentStringParser();
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public static final MediaType APPLICATION_JSON = new MediaType("application", "json", UTF8_CHARSET);
    public static final MediaType TEXT_HTML = new MediaType("text", "html",UTF8_CHARSET);
    public HTTPResponseUtils() {
    }


    public static void setNoCache(HttpServletResponse response){
        response.setHeader("Cache-Control", "no-cache, must-revalidate");
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Expires", "0");
    }
    public static void setMimeTypeWithEncording(HttpServletResponse response, String mimeType){
        // setCharacterEncoding adds the UTF-8 charset to the type.
        response.setContentType(mimeType);
        response.setCharacterEncoding(UTF8_CHARSET.name());
    }
    /**
     * 파일 이름 세팅
     * @param request
     * @param response
     * @param downloadFileName 다운로드 파일명
     * @param isInline
     * @throws Exception
     */
    public static void setContentDisposition(HttpServletRequest request, HttpServletResponse response, String downloadFileName, boolean isInline) throws Exception{

        ReadableUserAgent agent = userAgentParser.parse(request.getHeader("User-Agent"));
        boolean isRFC5987 = true;

        StringBuffer sb = new StringBuffer(30);
        if(isInline){
            sb.append("inline; ");
        }else{
            sb.append("attachment; ");
        }
        // A major version that cannot be parsed becomes 0, so an IE agent without a readable
        // version takes the plain branch.
        int browser_version = ObjUtils.parseInt(agent.getVersionNumber().getMajor(), 0);
        // IE 8 and below, and Safari of any version, get the plain filename form. Every other
        // agent gets the RFC 5987 form.
        if("IE".equals(agent.getName()) && browser_version <= 8){
            isRFC5987 = false;
        }else  if("Safari".equals(agent.getName())){
            isRFC5987 = false;
        }
        if(isRFC5987){
            // URLEncoder turns spaces into '+', which is rewritten to %20. For "a b.xlsx" the
            // header carries filename="a b.xlsx"; filename*=UTF-8''a%20b.xlsx.
            String encodedFileName = URLEncoder.encode(downloadFileName, "UTF-8").replaceAll("\\+", "%20");
            sb.append("filename=\"");
            sb.append(downloadFileName);
            sb.append("\"; filename*=UTF-8''");
            sb.append(encodedFileName);
        }else{
            String tmpFileName = downloadFileName;
            // Old IE gets the percent-encoded name as a bare filename, for example
            // filename=a%20b.xlsx. Safari gets the raw name without quotes.
            if("IE".equals(agent.getName())){
                tmpFileName = URLEncoder.encode(downloadFileName, "UTF-8").replaceAll("\\+", "%20");
            }
            sb.append("filename=");
            sb.append(tmpFileName);
        }
        response.setHeader("Content-Disposition", sb.toString());
        logger.debug("\n  Remode Addr : {}\n  Agent: {}\n  Content-Disposition:{}", request.getRemoteAddr(), agent.toString(), sb.toString());

    }
    public static boolean isMultipart(HttpServletRequest request) {
        // The method is compared case-insensitively, and only POST requests can count as
        // multipart.
        if (!"post".equals(request.getMethod().toLowerCase())) {
            return false;
        }
        String contentType = request.getContentType();
        return (contentType != null && contentType.toLowerCase().startsWith("multipart/"));
    }

}
