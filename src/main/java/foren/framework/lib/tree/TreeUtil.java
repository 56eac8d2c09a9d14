package foren.framework.lib.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Writes GenericTreeNode lists as JSON for tree views.
 */
public class TreeUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Appends the nodes to sb as comma-separated JSON objects, without the enclosing brackets, so
	 * the caller wraps them in "[" and "]". Each object holds the fields of the node's data (bean
	 * properties or map entries, e.g. title, key, id, pid, select, ext1..ext9 of a DynaTree), then
	 * isFolder, true when the node has children, and for such a node its children as a nested
	 * array of the same form.
	 * 
	 * @param sb	buffer to append to
	 * @param nodes	nodes of one level
	 * @return sb
	 */
	public static <T> StringBuffer tree2jsonStr(StringBuffer sb, List<GenericTreeNode<T>> nodes) {
		if (nodes == null) {
			return sb;
		}
		try {
			boolean first = true;
			for (GenericTreeNode<T> node : nodes) {
				if (!first) {
					sb.append(",");
				}
				sb.append(MAPPER.writeValueAsString(toMap(node)));
				first = false;
			}
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("tree node can not be written as JSON", e);
		}
		return sb;
	}

	/**
	 * The node and its subtree as nested maps.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Map<String, Object> toMap(GenericTreeNode<T> node) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		T data = node.getData();
		if (data != null) {
			map.putAll(MAPPER.convertValue(data, LinkedHashMap.class));
		}
		map.put("isFolder", node.hasChildren());
		if (node.hasChildren()) {
			List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			for (GenericTreeNode<T> child : node.getChildren()) {
				children.add(toMap(child));
			}
			map.put("children", children);
		}
		return map;
	}
}
