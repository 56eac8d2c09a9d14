/*
 * Turns a flat list of row maps into a tree and writes it as JSON. Each row becomes a DynaTree
 * node keyed by its "id". The row with id "ROOT" becomes the tree root, and every other row is
 * attached to the node already recorded under its "pid". The root's children are then serialized
 * by TreeUtil.tree2jsonStr inside square brackets and printed as text/json with no caching.
 */
package foren.framework.web.view.resolver;

import foren.framework.lib.tree.DynaTree;
import foren.framework.lib.tree.GenericTree;
import foren.framework.lib.tree.GenericTreeNode;
import foren.framework.lib.tree.TreeUtil;
import foren.framework.utils.ObjUtils;
import foren.framework.web.view.ViewerSupport;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.view.AbstractView;

public class DynaTreeViewResolver extends AbstractView {
	private Log logger = LogFactory.getLog(DynaTreeViewResolver.class);
	public static final String CONTENTS_TYPE = "text/json; charset=UTF-8";

	@Override
	protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		List<Map<String, Object>> list = (List<Map<String, Object>>)model.get(ViewerSupport.DATA_SOURCE_KEY);
				
		Map<String,GenericTreeNode> nodeMap = new HashMap<String,GenericTreeNode>();

		GenericTree<DynaTree> tree = new GenericTree<DynaTree>();
		// Parents must come before their children in the list. A row whose pid is not yet in
		// nodeMap gets no parent and is left out of the output, along with its descendants.
		for (Map<String, Object> map : list) {
			GenericTreeNode<DynaTree> parent = null;
			GenericTreeNode<DynaTree> node = new GenericTreeNode<DynaTree>();
			DynaTree data = new DynaTree();

			data.setTitle( ObjUtils.getSafeString(map.get("title")) );
			data.setId(ObjUtils.getSafeString(map.get("id")));
			data.setPid(ObjUtils.getSafeString(map.get("pid")));
			data.setExt1(ObjUtils.getSafeString(map.get("ext1")));
			data.setExt2(ObjUtils.getSafeString(map.get("ext2")));
			data.setExt3(ObjUtils.getSafeString(map.get("ext3")));
			data.setExt4(ObjUtils.getSafeString(map.get("ext4")));
			data.setExt5(ObjUtils.getSafeString(map.get("ext5")));
			data.setExt6(ObjUtils.getSafeString(map.get("ext6")));
			data.setExt7(ObjUtils.getSafeString(map.get("ext7")));
			data.setExt8(ObjUtils.getSafeString(map.get("ext8")));
			data.setExt9(ObjUtils.getSafeString(map.get("ext9")));
			
			// Only the text "true", in any letter case, marks a node as selected. Anything else,
			// including a missing value, leaves it unselected.
			if("true".equalsIgnoreCase(ObjUtils.getSafeString(map.get("selected")))){
				data.setSelect(true);
			}else{
				data.setSelect(false);
			}
			data.setKey(data.getId());
			
			node.setData(data);
			
			// A duplicate id replaces the earlier map entry, so rows that follow it attach to the
			// later node.
			nodeMap.put(data.getId(), node);
			
			if("ROOT".equals(data.getId())){
				tree.setRoot(node);
			}else{
				parent = nodeMap.get(data.getPid());
			}
			if(parent != null){
				parent.addChild(node);
			}
		}

		StringBuffer sb = new StringBuffer();
		sb.append("[");
		GenericTreeNode<DynaTree> n = tree.getRoot();
		// The ROOT node itself is not written, only its children. Without a ROOT row the body is
		// just "[]".
		if(n != null){
			sb = TreeUtil.tree2jsonStr(sb, n.getChildren());
		}
		sb.append("]");

		// 인코딩 세팅
		response.setContentType(CONTENTS_TYPE);
		response.setHeader("Cache-Control", "no-cache");
		
		PrintWriter out = response.getWriter();

		try {
			// The full JSON is logged at info level before it is sent.
			logger.info(sb.toString());
			out.print(sb.toString());
			out.flush();
		}finally{
			if ( out != null ) {out.close();out=null;}
		}
	}
}
