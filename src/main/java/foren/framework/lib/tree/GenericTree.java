package foren.framework.lib.tree;

/**
 * A tree of GenericTreeNode: it holds the root node, and the nodes hold their children.
 */
public class GenericTree<T> {

	private GenericTreeNode<T> root;

	public GenericTree() {
		super();
	}

	/**
	 * @return the root node, or null until setRoot is called
	 */
	public GenericTreeNode<T> getRoot() {
		return this.root;
	}

	public void setRoot(GenericTreeNode<T> root) {
		this.root = root;
	}
}
