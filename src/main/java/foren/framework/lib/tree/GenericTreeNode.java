/*
 * Generic tree node holding one data value, an ordered child list and a link to its parent,
 * serialized to JSON through ExtJSTreeNodeSerializer. Among the methods that change the child
 * list, only addChild also sets the child's parent. addChildAt, setChildren and the remove methods
 * leave parent links as they are.
 */
package foren.framework.lib.tree;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;

@JsonSerialize(using=ExtJSTreeNodeSerializer.class)
public class GenericTreeNode<T> {
    private T data;
    /**
     * Starts as an empty list, so hasChildren is false and the node is written as a leaf until a
     * child is added.
     */
    private List<GenericTreeNode<T>> children = new ArrayList<GenericTreeNode<T>>();
    private GenericTreeNode<T> parent;

    public GenericTreeNode()
    {
        super();
    }

    public GenericTreeNode(T data)
    {
        this();
        setData(data);
    }

    public List<GenericTreeNode<T>> getChildren()
    {
        return this.children;
    }

    public int getNumberOfChildren()
    {
        return getChildren().size();
    }

    public boolean hasChildren()
    {
        return (getNumberOfChildren() > 0);
    }

    public void setChildren(List<GenericTreeNode<T>> children)
    {
        this.children = children;
    }

    public void addChild(GenericTreeNode<T> child)
    {
        this.children.add(child);
        child.setParent(this);
    }

    public void addChildAt(int index, GenericTreeNode<T> child) throws IndexOutOfBoundsException
    {
        this.children.add(index, child);
    }

    public void removeChildren()
    {
        // Replaces the list instead of clearing it, so a list passed earlier to setChildren or
        // obtained from getChildren keeps its elements.
        this.children = new ArrayList<GenericTreeNode<T>>();
    }

    public void removeChildAt(int index) throws IndexOutOfBoundsException
    {
        this.children.remove(index);
    }

    public void removeChild(GenericTreeNode<T> node) throws IndexOutOfBoundsException
    {
        // List.remove calls equals(Object), which this class does not override; the
        // equals(GenericTreeNode) below is an overload, so matching here is by identity.
        this.children.remove(node);
    }

    public GenericTreeNode<T> getChildAt(int index) throws IndexOutOfBoundsException
    {
        return this.children.get(index);
    }

    public T getData()
    {
        return this.data;
    }

    public void setData(T data)
    {
        this.data = data;
    }

    public String toString()
    {
        // With null data this throws NullPointerException, and so does hashCode.
        return getData().toString();
    }

    public boolean equals(GenericTreeNode<T> arg)
    {
        return (arg.getData().equals(this.getData()));
    }

    public int hashCode()
    {
        return this.getData().hashCode();
    }

    public GenericTreeNode<T> getParent()
    {
        return parent;
    }

    public void setParent(GenericTreeNode<T> parent)
    {
        this.parent = parent;
    }
}
