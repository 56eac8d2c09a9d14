package foren.framework.lib.listop;

/**
 * 그리드가 보내는 페이지 및 정렬 요청 값.
 * 
 * The fields carry the names of the grid's request parameters (page, start, limit, sort), so a
 * request binds to them through the setters. Pages count from 1; start is the 0-based index of
 * the first row of the page.
 */
public class ListOp {

	/** 한 페이지의 기본 행 수 (the grid store's default page size) */
	public static final int DEFAULT_LIMIT = 25;

	/** 요청 페이지 번호, 1부터 */
	private int page = 1;

	/** 페이지 첫 행의 위치, 0부터. null until a start value is given. */
	private Integer start = null;

	/** 한 페이지의 행 수 */
	private int limit = DEFAULT_LIMIT;

	/** 정렬 조건, as the grid sends it (e.g. [{"property":"CODE","direction":"ASC"}]) */
	private String sort;

	public int getPage() {
		return page;
	}

	/**
	 * A page below 1 counts as page 1.
	 */
	public void setPage(int page) {
		this.page = page < 1 ? 1 : page;
	}

	/**
	 * 페이지 첫 행의 위치. Without a start value of its own it is the first row of the page:
	 * page 3 with limit 25 gives 50.
	 */
	public int getStart() {
		if (start != null) {
			return start.intValue();
		}
		return (page - 1) * limit;
	}

	/**
	 * A start below 0 counts as 0.
	 */
	public void setStart(int start) {
		this.start = Integer.valueOf(start < 0 ? 0 : start);
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public String toString() {
		return "ListOp [page=" + page + ", start=" + getStart() + ", limit=" + limit + ", sort=" + sort + "]";
	}
}
