package foren.unilite.com.tags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.springframework.web.servlet.tags.RequestContextAwareTag;

/**
 * Unilite Custom tag 의 기반 클래스.
 * 
 * init() runs each time the container hands the tag a page, that is before its attributes are
 * set, so that a pooled tag handler starts every use from clean fields. The start and end of the
 * tag go to doStartTagInternal and doEndTagInternal; out() writes a built buffer to the page.
 */
public abstract class UniliteAbstractTag extends RequestContextAwareTag {

	/**
	 * 태그 필드 초기화. 속성이 설정되기 전에 호출된다.
	 */
	protected abstract void init();

	/**
	 * The container calls this first on every use of the handler, before the parent and the
	 * attributes are set.
	 */
	@Override
	public void setPageContext(PageContext pageContext) {
		super.setPageContext(pageContext);
		init();
	}

	/**
	 * By default the body is evaluated, so that nested tags run before doEndTagInternal.
	 */
	@Override
	protected int doStartTagInternal() throws Exception {
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		return doEndTagInternal();
	}

	/**
	 * By default the rest of the page is evaluated.
	 */
	protected int doEndTagInternal() throws JspException {
		return EVAL_PAGE;
	}

	protected HttpServletRequest getHttpServletRequest() {
		return (HttpServletRequest) pageContext.getRequest();
	}

	/**
	 * 작성된 내용을 페이지에 출력한다.
	 * @param buffer
	 * @throws JspException when writing to the page fails
	 */
	protected void out(HtmlStringBuffer buffer) throws JspException {
		try {
			pageContext.getOut().print(buffer.toString());
		} catch(IOException e) {
			throw new JspException(e);
		}
	}
}
