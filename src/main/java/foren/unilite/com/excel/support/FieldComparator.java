package foren.unilite.com.excel.support;

import foren.unilite.com.excel.vo.ExcelUploadFieldVO;

import java.util.Comparator;

/**
 * Orders upload fields ascending by column index; equal columns compare as 0.
 */
public class FieldComparator implements Comparator{

	@Override
	public int compare(Object obj1, Object obj2) {
		ExcelUploadFieldVO rearField = (ExcelUploadFieldVO) obj1;
		ExcelUploadFieldVO frontField = (ExcelUploadFieldVO) obj2;

		if(rearField.getCol() > frontField.getCol())
			return 1;
		else if(rearField.getCol() < frontField.getCol())
			return -1;
		else
			return 0;
	}

}
