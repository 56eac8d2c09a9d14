/*
 * Routes test requests to ViewHelper's view factories and to the report classes, building its data
 * from request parameters. view picks the JSON, JSONP, JS-object, image or file-download view by
 * the path segment; tree and grid turn parameters into rows for the tree and grid views. jasper,
 * crystal and clip set up a report factory or document before handing it to a view or writing the
 * output. jasper and crystal keep the connection and document they hand out in public fields,
 * which the tests read after the request to see what the views did with them.
 */
package foren.framework.web.view;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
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
 * Test caller of ViewHelper's views and of the report classes, as an application controller uses
 * them. Its URLs are under /test/ and exist only in the test context.
 */
@Controller
public class ViewTestController {

	/** What a Crystal caller's PDF export gave, handed to the factory as its stream. */
	public static final byte[] CRYSTAL_PDF = "%PDF-1.4 crystal".getBytes();

	/**
	 * The source of the connection given to the Jasper factory when db is true.
	 */
	@Autowired
	private DataSource dataSource;

	/** The last report connection and Crystal document handed out, for the tests to inspect. */
	public Connection lastConnection;
	public ReportClientDocument lastDocument;

	/**
	 * Copies the parameters into a TreeMap so the JSON views write keys in name order, a before b,
	 * which the exact-string assertions depend on.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> sorted(ExtHtttprequestParam param) {
		return new TreeMap<String, Object>(param.getParameterMap());
	}

	/**
	 * One single-key row per value, each a mutable HashMap so callers can add keys to it, as clip
	 * does with DATA_SET.
	 */
	private static List<Map<String, Object>> rows(String key, Object... values) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object value : values) {
			rows.add(new HashMap<String, Object>(Collections.singletonMap(key, value)));
		}
		return rows;
	}

	@RequestMapping("/test/view/{view}.do")
	public ModelAndView view(@RequestParam(required = false) String path, ExtHtttprequestParam param,
			@PathVariable String view) {
		// Any view name other than the four checked here falls through to the file download.
		if ("json".equals(view)) {
			return ViewHelper.getJsonView(sorted(param));
		} else if ("jsonp".equals(view)) {
			return ViewHelper.getJsonPView(sorted(param));
		} else if ("jsObject".equals(view)) {
			return ViewHelper.getJsObjectView(sorted(param));
		} else if ("image".equals(view)) {
			return ViewHelper.getImageView(new File(path));
		}
		// A missing name parameter passes null; the tests show the download then uses the file's
		// own name.
		FileDownloadInfo info = new FileDownloadInfo(new File(path), param.getP("name"));
		info.setContentType(param.getP("type"));
		// Only the exact text "true" makes the download inline.
		info.setInLineYn("true".equals(param.getP("inline")));
		return ViewHelper.getFileDownloadView(info);
	}

	/** row: "id:pid:title", in the order given */
	@RequestMapping("/test/tree.do")
	public ModelAndView tree(@RequestParam String[] row) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String r : row) {
			// Limit -1 keeps empty fields, so "ROOT::Root" gives id ROOT, an empty pid and title
			// Root rather than failing on v[2].
			String[] v = r.split(":", -1);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", v[0]);
			map.put("pid", v[1]);
			map.put("title", v[2]);
			rows.add(map);
		}
		return ViewHelper.getDynaTreeView(rows);
	}

	/** A grid query that matched "total" rows and gives "count" of them, numbered from the page start. */
	@RequestMapping("/test/grid/{grid}.do")
	public ModelAndView grid(@PathVariable String grid, ExtHtttprequestParam param,
			ListOp listOp, @RequestParam int total, @RequestParam int count) {
		NavigatorInfo info = new NavigatorInfo(param, listOp, new String[] { "total", "count" });
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= count; i++) {
			// Rows are numbered from the page start: with start 10 and count 10, NO runs from 11
			// to 20.
			list.addAll(rows("NO", listOp.getStart() + i));
		}
		info.setList(list);
		info.setTotalCnt(total);
		// Any grid name other than jq gives the ExtJS grid view, which also takes the request
		// parameters.
		return "jq".equals(grid) ? ViewHelper.getJqGridView(info) : ViewHelper.getExtJSGridView(info, param);
	}

	/** Title parameter and rows NAME=row1, row2; with db=true the report reads the database. */
	@RequestMapping("/test/report/jasper.do")
	public ModelAndView jasper(@RequestParam String design, @RequestParam(required = false) String type,
			@RequestParam(required = false) String query, @RequestParam(defaultValue = "false") boolean db) throws Exception {
		// query may be null; the Jasper tests show the design's own query then runs.
		JasperFactory factory = new JasperFactory(new File(design), query,
				Collections.<String, Object> singletonMap("P_TITLE", "Title of the test"));
		factory.setReportType(type);
		if (db) {
			// The connection is left open here; closing it falls to the view, which the tests
			// check through this field.
			lastConnection = dataSource.getConnection();
			factory.setConnection(lastConnection);
		} else {
			factory.setList(rows("NAME", "row1", "row2"));
		}
		return ViewHelper.getJasperView(factory);
	}

	@RequestMapping("/test/report/crystal.do")
	public ModelAndView crystal(@RequestParam String type, @RequestParam(defaultValue = "") String sub) throws Exception {
		// An empty anonymous subclass; every setting it needs comes from the setters below.
		CrystalReportFactory factory = new CrystalReportFactory() {
		};
		factory.setRptFile("sales", sub);
		factory.setPrintFileName("sales");
		factory.setReportType(type);
		// The document is built from the rpt file and connection info, so setRptFile has to run
		// before this line.
		lastDocument = new ReportClientDocument(factory.getRptFile(), factory.getConnectionInfo());
		factory.setReportClientDocument(lastDocument);
		factory.setInputStream(new ByteArrayInputStream(CRYSTAL_PDF));
		return ViewHelper.getCrystalReportView(factory);
	}

	/**
	 * Parameters P_TITLE=Sales, P_NONE=null, P_NULL="null"; main rows NAME=row1; sub dataset SUB1
	 * with X=sub1. action: report (the report key), oof (the document as XML), else the PDF.
	 */
	@RequestMapping("/test/report/clip.do")
	public ModelAndView clip(@RequestParam String action, @RequestParam(required = false) String fileName,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("P_TITLE", "Sales");
		// P_NONE holds a real null and P_NULL the text "null", so the two cases reach the document
		// separately.
		params.put("P_NONE", null);
		params.put("P_NULL", "null");
		// The one sub row carries its dataset rows under SUB_DATA and, from the next line, the
		// dataset name under DATA_SET.
		List<Map<String, Object>> subData = rows("SUB_DATA", rows("X", "sub1"));
		subData.get(0).put("DATA_SET", "SUB1");
		String template = "clip/sales.crf";

		ClipReportDoc doc = new ClipReportDoc();
		// report and oof answer with a JSON view; any other action writes the PDF straight to the
		// response.
		if ("report".equals(action)) {
			return ViewHelper.getJsonView(doc.generateReport(template, "MAIN", params, rows("NAME", "row1"), subData, request));
		} else if ("oof".equals(action)) {
			return ViewHelper.getJsonView(doc.createOof(template, null, "MAIN", params, rows("NAME", "row1"), subData, request).toXML());
		}
		doc.exportPDFReport(template, null, "MAIN", params, rows("NAME", "row1"), subData, request, response, fileName);
		// No view is returned because the PDF has already been written to the response.
		return null;
	}
}
