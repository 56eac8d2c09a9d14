package foren.framework.web.view;

/**
 * Model keys shared by ViewHelper, which fills the model, and the view resolvers, which read it.
 */
public interface ViewerSupport {

	/** Model key of the payload a view renders (JSON data, workbook, file, tree rows, ...) */
	public static final String DATA_SOURCE_KEY = "FW_VIEW_DATA_SOURCE";

	/** Model key of the report factory the Jasper view renders */
	public static final String PARAM_KEY = "FW_VIEW_PARAM";
}
