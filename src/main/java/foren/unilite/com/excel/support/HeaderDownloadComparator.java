/*
 * Orders ExcelDownloadHeaderVO objects by ascending column with explicit comparisons, so equal
 * columns give 0; arguments of any other type throw ClassCastException.
 */
package foren.unilite.com.excel.support;

import foren.unilite.com.excel.vo.ExcelDownloadHeaderVO;

import java.util.Comparator;

public class HeaderDownloadComparator implements Comparator{

	@Override
	public int compare(Object obj1, Object obj2) { 	
		ExcelDownloadHeaderVO rearTable = (ExcelDownloadHeaderVO) obj1;
		ExcelDownloadHeaderVO frontTable = (ExcelDownloadHeaderVO) obj2;		
		
		if((rearTable).getCol() > (frontTable).getCol())
			return 1;
		else if((rearTable).getCol() < (frontTable).getCol())
			return -1;
		else
			return 0;
	}
		

}
