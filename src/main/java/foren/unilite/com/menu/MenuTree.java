package foren.unilite.com.menu;

import foren.framework.lib.tree.GenericTreeNode;

import java.util.List;
import java.util.Map;

/**
 * 회사별 메뉴 트리. 루트 노드와 메뉴ID, URI 로 노드를 찾는 맵을 가진다.
 * 
 * While a tree is being built its maps are not set yet, so a lookup then walks the nodes already
 * hung under the root. Once a map is set, lookups go through the map.
 */
public class MenuTree {

	private MenuNode root;

	// 메뉴ID -> 노드
	private Map<String, MenuNode> menuMap;

	// URI -> 노드
	private Map<String, MenuNode> uriMap;

	public MenuNode getRoot() {
		return root;
	}

	public void setRoot(MenuNode root) {
		this.root = root;
	}

	public Map<String, MenuNode> getMenuMap() {
		return menuMap;
	}

	public void setMenuMap(Map<String, MenuNode> menuMap) {
		this.menuMap = menuMap;
	}

	public Map<String, MenuNode> getUriMap() {
		return uriMap;
	}

	public void setUriMap(Map<String, MenuNode> uriMap) {
		this.uriMap = uriMap;
	}

	/**
	 * 메뉴ID로 노드를 찾는다.
	 * @param menuID
	 * @return 노드, 없으면 null
	 */
	public MenuNode getNodeByMenuID(String menuID) {
		if(menuMap != null) {
			return menuMap.get(menuID);
		}
		return findNode(root, menuID, false);
	}

	/**
	 * URI(컨텍스트 경로 제외)로 노드를 찾는다.
	 * @param uri
	 * @return 노드, 없으면 null
	 */
	public MenuNode getNodeByURI(String uri) {
		if(uriMap != null) {
			return uriMap.get(uri);
		}
		return findNode(root, uri, true);
	}

	/**
	 * Depth-first search from node for the first node whose menu id (or url, when byUri) equals
	 * key.
	 */
	private MenuNode findNode(MenuNode node, String key, boolean byUri) {
		if(node == null || key == null) {
			return null;
		}
		MenuItemModel item = node.getData();
		String value = byUri ? item.getUrl() : item.getMenuID();
		if(key.equals(value)) {
			return node;
		}
		List<GenericTreeNode<MenuItemModel>> children = node.getChildren();
		for(GenericTreeNode<MenuItemModel> child : children) {
			MenuNode found = findNode((MenuNode) child, key, byUri);
			if(found != null) {
				return found;
			}
		}
		return null;
	}
}
