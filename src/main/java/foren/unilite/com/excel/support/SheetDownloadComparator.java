/*
 * A raw Comparator that casts both arguments to ExcelDownloadSheetVO, so sorting anything else
 * throws ClassCastException.
 */
package foren.unilite.com.excel.support;

import foren.unilite.com.excel.vo.ExcelDownloadSheetVO;

import java.util.Comparator;

/**
 * Orders download sheets ascending by their index; equal indexes compare as 0.
 */
public class SheetDownloadComparator implements Comparator{

	@Override
	public int compare(Object obj1, Object obj2) {
		ExcelDownloadSheetVO rearSheet = (ExcelDownloadSheetVO) obj1;
		ExcelDownloadSheetVO frontSheet = (ExcelDownloadSheetVO) obj2;

		// Compares instead of subtracting, so extreme indexes cannot overflow; indexes 2 and 0
		// give 1.
		if(rearSheet.getIndex() > frontSheet.getIndex())
			return 1;
		else if(rearSheet.getIndex() < frontSheet.getIndex())
			return -1;
		else
			return 0;
	}

}
