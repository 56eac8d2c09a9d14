package foren.framework.lib.calendar;

import java.util.Date;

/**
 * 현재 시각을 담는 Date.
 * 
 * The services compare now() with the time of their last refresh check, in milliseconds.
 */
public class LazyDate extends Date {

	private static final long serialVersionUID = 1L;

	/**
	 * @param time 1970-01-01 00:00:00 GMT 부터의 밀리초
	 */
	public LazyDate(long time) {
		super(time);
	}

	/**
	 * 현재 시각을 반환한다.
	 * 
	 * @return 호출 시점의 시각
	 */
	public static LazyDate now() {
		return new LazyDate(System.currentTimeMillis());
	}
}
