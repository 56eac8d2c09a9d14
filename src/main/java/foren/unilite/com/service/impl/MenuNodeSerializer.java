/*
 * Writes a MenuNode as one JSON object for a menu tree. The object holds the entry's names under
 * text keys, its link url, its program id, a leaf flag and its children. The children are passed
 * back to the generator, so nested nodes are written the same way wherever this serializer is
 * registered for MenuNode.
 */
package foren.unilite.com.service.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import foren.unilite.com.menu.MenuItemModel;
import foren.unilite.com.menu.MenuNode;

import java.io.IOException;

public class MenuNodeSerializer extends JsonSerializer<MenuNode> {

	@Override
	public void serialize(MenuNode node, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {

        jgen.writeStartObject();

        MenuItemModel item = node.getData();

        jgen.writeObjectField("text", item.getMenuName());
        jgen.writeObjectField("text_en", item.getMenuNameEn());
        jgen.writeObjectField("text_cn", item.getMenuNameCn());
        jgen.writeObjectField("text_jp", item.getMenuNameJp());
        jgen.writeObjectField("text_vi", item.getMenuNameVi());
        // getLinkUrl turns a null url into "", so "url" is never JSON null.
        jgen.writeObjectField("url", item.getLinkUrl());
        jgen.writeObjectField("prgID", item.getProgramID());

        // A node counts as a leaf exactly when hasChildren is false.
        jgen.writeObjectField("leaf", !node.hasChildren());

        // Written after "leaf" so the flag and the list stay in step. The generator serializes the
        // collection and its nodes.
        jgen.writeObjectField("children", node.getChildren());

        jgen.writeEndObject();
	}

	/**
	 * Tells Jackson which type this serializer handles when it is registered on a module.
	 */
	public Class<MenuNode> handledType() { return MenuNode.class; }
}
