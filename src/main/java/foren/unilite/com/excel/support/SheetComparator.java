package foren.unilite.com.excel.support;

import foren.unilite.com.excel.vo.ExcelUploadSheetVO;

import java.util.Comparator;

/**
 * Orders upload sheets ascending by their index; equal indexes compare as 0.
 */
public class SheetComparator implements Comparator{

	@Override
	public int compare(Object obj1, Object obj2) {
		ExcelUploadSheetVO rearSheet = (ExcelUploadSheetVO) obj1;
		ExcelUploadSheetVO frontSheet = (ExcelUploadSheetVO) obj2;

		if(rearSheet.getIndex() > frontSheet.getIndex())
			return 1;
		else if(rearSheet.getIndex() < frontSheet.getIndex())
			return -1;
		else
			return 0;
	}

}
