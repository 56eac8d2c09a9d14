package foren.unilite.com.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import foren.framework.lib.tree.GenericTreeNode;
import foren.unilite.com.service.impl.MenuNodeSerializer;

/**
 * 메뉴 트리의 노드. 데이터는 MenuItemModel 이다.
 * 
 * Written to JSON by MenuNodeSerializer; the children, being MenuNodes too, are written by it as
 * well.
 */
@JsonSerialize(using=MenuNodeSerializer.class)
public class MenuNode extends GenericTreeNode<MenuItemModel> {

	public MenuNode() {
		super();
	}

	public MenuNode(MenuItemModel menuItem) {
		super(menuItem);
	}

	public String getMenuID() {
		return getData().getMenuID();
	}

	/**
	 * The menu name in the given language, as MenuItemModel.getMenuName(langId) gives it.
	 */
	public String getMenuName(String langId) {
		return getData().getMenuName(langId);
	}

	public String getManualYn() {
		return getData().getManualYn();
	}
}
