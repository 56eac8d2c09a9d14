package foren.framework.web.view;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;

import foren.framework.lib.listop.ListOp;
import foren.framework.model.ExtHtttprequestParam;
import foren.framework.model.NavigatorInfo;
import foren.framework.web.clipreport.ClipReportDoc;
import foren.framework.web.crystalreport.CrystalReportFactory;
import foren.framework.web.jasperreport.JasperFactory;

/**
 * Test caller of ViewHelper's views and of the report classes, as an application controller
 * uses them. Its URLs are under /test/ and exist only in the test context.
 */
@Controller
public class ViewTestController {

	/** The bytes a Crystal caller's PDF export gives, handed to the factory as its stream. */
	public static final byte[] CRYSTAL_PDF = "%PDF-1.4 crystal stand-in".getBytes(Charset.forName("ISO-8859-1"));

	@Autowired
	private DataSource dataSource;

	/** The last report connection and Crystal document handed out, for the tests to inspect. */
	public Connection lastConnection;
	public ReportClientDocument lastDocument;

	@SuppressWarnings("unchecked")
	private Map<String, Object> sorted(ExtHtttprequestParam param) {
		return new TreeMap<String, Object>(param.getParameterMap());
	}

	@RequestMapping("/test/view/json.do")
	public ModelAndView json(ExtHtttprequestParam param) {
		return ViewHelper.getJsonView(sorted(param));
	}

	@RequestMapping("/test/view/jsonp.do")
	public ModelAndView jsonp(ExtHtttprequestParam param) {
		return ViewHelper.getJsonPView(sorted(param));
	}

	@RequestMapping("/test/view/jsObject.do")
	public ModelAndView jsObject(ExtHtttprequestParam param) {
		return ViewHelper.getJsObjectView(sorted(param));
	}

	@RequestMapping("/test/view/file.do")
	public ModelAndView file(@RequestParam String path, @RequestParam(required = false) String name,
			@RequestParam(required = false) String type, @RequestParam(defaultValue = "false") boolean inline) {
		FileDownloadInfo info = new FileDownloadInfo(new File(path), name);
		info.setContentType(type);
		info.setInLineYn(inline);
		return ViewHelper.getFileDownloadView(info);
	}

	@RequestMapping("/test/view/image.do")
	public ModelAndView image(@RequestParam String path) {
		return ViewHelper.getImageView(new File(path));
	}

	/** rows: "id:pid:title" entries, in the order given */
	@RequestMapping("/test/view/tree.do")
	public ModelAndView tree(@RequestParam String[] row) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String r : row) {
			String[] v = r.split(":", -1);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", v[0]);
			map.put("pid", v[1]);
			map.put("title", v[2]);
			rows.add(map);
		}
		return ViewHelper.getDynaTreeView(rows);
	}

	/** A grid query: "count" rows of the "total" the query matched. */
	private NavigatorInfo grid(ExtHtttprequestParam param, ListOp listOp, int total, int count) {
		NavigatorInfo info = new NavigatorInfo(param, listOp, new String[] { "total", "count" });
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < count; i++) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("NO", Integer.valueOf(listOp.getStart() + i + 1));
			list.add(map);
		}
		info.setList(list);
		info.setTotalCnt(total);
		return info;
	}

	@RequestMapping("/test/view/jqGrid.do")
	public ModelAndView jqGrid(ExtHtttprequestParam param, ListOp listOp, @RequestParam int total, @RequestParam int count) {
		return ViewHelper.getJqGridView(grid(param, listOp, total, count));
	}

	@RequestMapping("/test/view/extGrid.do")
	public ModelAndView extGrid(ExtHtttprequestParam param, ListOp listOp, @RequestParam int total, @RequestParam int count) {
		return ViewHelper.getExtJSGridView(grid(param, listOp, total, count), param);
	}

	/** Rows NAME=row1, row2; with db=true the report reads the database instead. */
	@RequestMapping("/test/report/jasper.do")
	public ModelAndView jasper(@RequestParam String design, @RequestParam(required = false) String type,
			@RequestParam(required = false) String query, @RequestParam(defaultValue = "false") boolean db) throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("P_TITLE", "Title of the test");
		JasperFactory factory = new JasperFactory(new File(design), query, param);
		factory.setReportType(type);
		if (db) {
			lastConnection = dataSource.getConnection();
			factory.setConnection(lastConnection);
		} else {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String name : new String[] { "row1", "row2" }) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("NAME", name);
				rows.add(row);
			}
			factory.setList(rows);
		}
		return ViewHelper.getJasperView(factory);
	}

	@RequestMapping("/test/report/crystal.do")
	public ModelAndView crystal(@RequestParam(required = false) String type) throws Exception {
		CrystalReportFactory factory = new CrystalReportFactory() {
		};
		factory.setRptFile("sales", null);
		factory.setPrintFileName("sales");
		factory.setReportType(type);
		lastDocument = new ReportClientDocument(factory.getRptFile(), factory.getConnectionInfo());
		factory.setReportClientDocument(lastDocument);
		factory.setInputStream(new ByteArrayInputStream(CRYSTAL_PDF));
		return ViewHelper.getCrystalReportView(factory);
	}

	private static final String CLIP_TEMPLATE = "clip/sales.crf";

	private static List<Map<String, Object>> clipRows(String key, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put(key, value);
		rows.add(row);
		return rows;
	}

	/** action: report (key of the created report), oof (the document as XML), pdf (the PDF itself) */
	@RequestMapping("/test/report/clip.do")
	public ModelAndView clip(@RequestParam String action, @RequestParam(required = false) String fileName,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("P_TITLE", "Sales");
		params.put("P_NONE", null);
		params.put("P_NULL", "null");
		List<Map<String, Object>> mainData = clipRows("NAME", "row1");
		List<Map<String, Object>> subData = clipRows("SUB_DATA", clipRows("X", "sub1"));
		subData.get(0).put("DATA_SET", "SUB1");

		ClipReportDoc doc = new ClipReportDoc();
		if ("report".equals(action)) {
			return ViewHelper.getJsonView(doc.generateReport(CLIP_TEMPLATE, "MAIN", params, mainData, subData, request));
		} else if ("oof".equals(action)) {
			return ViewHelper.getJsonView(doc.createOof(CLIP_TEMPLATE, null, "MAIN", params, mainData, subData, request).toXML());
		}
		doc.exportPDFReport(CLIP_TEMPLATE, null, "MAIN", params, mainData, subData, request, response, fileName);
		return null;
	}
}
