package foren.framework.model;

import foren.framework.lib.listop.ListOp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 그리드 목록 조회의 페이지 정보.
 * 요청 파라미터와 그리드의 페이지/정렬 요청(ListOp)으로 조회 조건 맵을 만들고,
 * 조회 결과(목록, 전체 건수)를 받아 페이지 번호와 페이지 수를 맞춘다(sync).
 */
public class NavigatorInfo {

	/** 조회 조건 맵: 요청 파라미터 + 페이지 값(page, start, limit, sort) */
	private final Map<String, Object> param = new HashMap<String, Object>();

	/** 그리드의 페이지/정렬 요청 */
	private final ListOp listOp;

	/** 조회 결과 목록 */
	private List<?> list;

	/** 전체 건수 */
	private int totalCnt = 0;

	/** 현재 페이지 번호 (1부터) */
	private int pageNo;

	/** 전체 페이지 수 */
	private int pageCount = 0;

	/**
	 * 요청 파라미터와 페이지 요청으로 조회 조건 맵을 만든다.
	 *
	 * @param requestParam 요청 파라미터
	 * @param listOp 그리드의 페이지/정렬 요청 (null이면 기본값: 1페이지, ListOp.DEFAULT_LIMIT 행)
	 * @param excludeParams 조회 조건 맵에 넣지 않을 요청 파라미터 이름
	 */
	@SuppressWarnings("unchecked")
	public NavigatorInfo(ExtHtttprequestParam requestParam, ListOp listOp, String[] excludeParams) {
		this.listOp = (listOp != null) ? listOp : new ListOp();

		if (requestParam != null) {
			param.putAll(requestParam.getParameterMap());
		}
		if (excludeParams != null) {
			param.keySet().removeAll(Arrays.asList(excludeParams));
		}
		// The paging values as the ListOp resolved them replace the raw request strings.
		param.put("page", Integer.valueOf(this.listOp.getPage()));
		param.put("start", Integer.valueOf(this.listOp.getStart()));
		param.put("limit", Integer.valueOf(this.listOp.getLimit()));
		param.put("sort", this.listOp.getSort());

		this.pageNo = this.listOp.getPage();
	}

	/**
	 * 전체 건수로 페이지 수를 계산하고, 페이지 번호를 1 ~ 페이지 수 안으로 맞춘다.
	 * 결과가 없으면 페이지 수는 0, 페이지 번호는 1이다.
	 * (전체 25건, 페이지당 10행이면 페이지 수 3; 5페이지 요청은 3페이지가 된다)
	 */
	public void sync() {
		int limit = listOp.getLimit();
		if (limit > 0) {
			pageCount = (totalCnt + limit - 1) / limit;
		} else {
			// No page size: everything is on one page.
			pageCount = totalCnt > 0 ? 1 : 0;
		}
		if (pageNo > pageCount) {
			pageNo = pageCount;
		}
		if (pageNo < 1) {
			pageNo = 1;
		}
	}

	/**
	 * 조회 조건 맵 (요청 파라미터 + page, start, limit, sort). 반환하는 맵은 이 객체가 가진 맵 자체이다.
	 *
	 * @return 조회 조건 맵
	 */
	public Map<String, Object> getParam() {
		return param;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getTotalCnt() {
		return totalCnt;
	}

	/**
	 * @param totalCnt 조회 조건에 맞는 전체 건수
	 */
	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}

	public int getPageCount() {
		return pageCount;
	}

	public List<?> getList() {
		return list;
	}

	/**
	 * @param list 현재 페이지의 조회 결과
	 */
	public void setList(List<?> list) {
		this.list = list;
	}

	/**
	 * 페이지 요청 값을 그리드에 돌려줄 query string 형태로 얻는다.
	 * ("page=2&amp;start=25&amp;limit=25&amp;sort=..." , sort는 URL 인코딩하고 없으면 생략)
	 *
	 * @return query string
	 */
	public String getListOpValue() {
		StringBuilder sb = new StringBuilder();
		sb.append("page=").append(pageNo);
		// A page clamped by sync() starts at its own first row.
		sb.append("&start=").append(pageNo == listOp.getPage() ? listOp.getStart() : (pageNo - 1) * listOp.getLimit());
		sb.append("&limit=").append(listOp.getLimit());
		if (listOp.getSort() != null) {
			try {
				sb.append("&sort=").append(URLEncoder.encode(listOp.getSort(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
