package foren.unilite.com.tags;

/**
 * 태그가 출력할 HTML/Script 를 모으는 버퍼.
 * 
 * append adds each given part in order (null as "null", like StringBuffer). appendLn does the
 * same and, for a buffer made with lineBreak true, ends the line with a line break; otherwise the
 * output stays on one line.
 */
public class HtmlStringBuffer {

	private static final String LINE_BREAK = "\n";

	private final StringBuffer out = new StringBuffer();

	private final boolean lineBreak;

	public HtmlStringBuffer() {
		this(false);
	}

	public HtmlStringBuffer(boolean lineBreak) {
		this.lineBreak = lineBreak;
	}

	public HtmlStringBuffer append(Object... parts) {
		for(Object part : parts) {
			out.append(part);
		}
		return this;
	}

	public HtmlStringBuffer appendLn(Object... parts) {
		append(parts);
		if(lineBreak) {
			out.append(LINE_BREAK);
		}
		return this;
	}

	/**
	 * The collected text itself, not a copy.
	 */
	public StringBuffer getOut() {
		return out;
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
