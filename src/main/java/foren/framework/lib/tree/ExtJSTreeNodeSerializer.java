/*
 * Writes a tree node as one JSON object for a client tree component. The node's data is flattened
 * into fields, then leaf and children are added. The children list is handed back to Jackson, so
 * each child node goes through this serializer again by way of the annotation on GenericTreeNode.
 * Map data writes each entry as a field in the map's own order, and menu item data writes a fixed
 * set of display, link and permission fields.
 */
package foren.framework.lib.tree;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import foren.unilite.com.menu.MenuItemModel;

import java.io.IOException;
import java.util.Map;

public class ExtJSTreeNodeSerializer extends JsonSerializer<GenericTreeNode> {

    @Override
    public void serialize(GenericTreeNode node, JsonGenerator generator, SerializerProvider provider) throws IOException, JsonProcessingException {
        generator.writeStartObject();

        /* 트리노드 속성 출력 */
        Object data = node.getData();
        
        // Data of any other type, including null, adds no fields of its own, and the node still
        // gets leaf and children.
        if(data instanceof Map){
            @SuppressWarnings("unchecked")
            Map<String,Object> map = (Map<String, Object>) data;
            for(String attr : map.keySet()){
                generator.writeObjectField(attr, map.get(attr) );
            }
            
        }else if(data instanceof MenuItemModel){
            MenuItemModel model = (MenuItemModel) data;
            
            generator.writeObjectField("text", model.getMenuName());
            generator.writeObjectField("text_en", model.getMenuNameEn());
            generator.writeObjectField("text_cn", model.getMenuNameCn());
            generator.writeObjectField("text_jp", model.getMenuNameJp());
            generator.writeObjectField("text_vi", model.getMenuNameVi());
            generator.writeObjectField("domain", model.getDomain());
            generator.writeObjectField("cpath", model.getCpath());
            generator.writeObjectField("url", model.getLinkUrl());
            generator.writeObjectField("prgID", model.getProgramID());
            generator.writeObjectField("viewYN", model.isViewYN());
            generator.writeObjectField("hideYN", model.isHideYN());
            generator.writeObjectField("authoUser", model.getAuthoUser());
            
    		// Only a childless menu item that is not viewable gets the disabled style classes; a
    		// branch node never does, even when viewYN is false.
    		if((!node.hasChildren()) && (!model.isViewYN())) {
    			generator.writeObjectField("cls", "x-tree-node-text-disable");
    			generator.writeObjectField("iconCls", "x-tree-leaf-disable");
    		}
        }
        
        
        // The leaf flag comes from the child list, not from the data, so a node emptied by
        // removeChildren is written as a leaf.
        generator.writeObjectField("leaf", !node.hasChildren());
        
        /* 트리노드 자식 출력 */
        generator.writeObjectField("children", node.getChildren());
        
        generator.writeEndObject();

    }

    /**
     * Reports GenericTreeNode as the handled type, so Jackson can register this serializer by
     * class.
     */
    @SuppressWarnings("unchecked")
    public Class<GenericTreeNode> handledType() {
        return GenericTreeNode.class;
    }

}
