/*
 * Turns the element children of a DOM node into a name-keyed map, then fills model objects from
 * that map by reflection. The constructor stores the text for simple elements and the Node itself
 * for elements with several children. getValue reads stored text, getDomObject and getDomArray
 * wrap stored Nodes, and setFieldsData copies text into fields of the same name.
 */
package com.velronor.new_v4.common.parse;

import com.velronor.new_v4.common.db.BaseModelTool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomObject {
	/**
	 * Keys are element names; if a name repeats, only the last element's value is kept.
	 */
	private Map<String, Object> content = new HashMap<String, Object>();

	public DomObject(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0, size = children.getLength(); i < size; ++i) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
					
				Node valNode = child.getFirstChild();
				// Elements with no child nodes are skipped, so their name is absent and getValue
				// returns null for it.
				if (valNode != null) {
					// 含多个子节点的元素保存节点本身，否则保存文本值
					if(child.getChildNodes().getLength()>1){  
					
				    
						content.put(child.getNodeName(), child);  
					    
					}else{
						content.put(child.getNodeName(), valNode.getNodeValue());
					}
				}
			
			}
		}
	}
 

	public DomArrayObject getDomArray(String name){
		return new DomArrayObject((Node)content.get(name));
		
	}
	public DomObject getDomObject(String name){
		
		return new DomObject((Node)content.get(name));
	}
	
 

	public String getValue(String name){
		return (String)content.get(name);
	}
	
	//获取对象的所有字段并赋值 给所有的字段
	//传进一个类，自动构造一个对象，并赋值
	public Object setFieldsData(Class<?> cls) {
		Object obj = null;
		try {
			// The class needs a no-argument constructor that newInstance can call.
			obj = cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

 

		// Only fields declared on cls itself are filled here, not inherited ones.
		setFieldsData(obj, cls.getDeclaredFields(), content);
 
		return obj;
	}

	
	//how to set field data
	public Object setFieldsData(Class<?> cls,Field[]...fs){
		// Extra field arrays, such as a superclass's getDeclaredFields(), are filled from the same
		// map after the class's own fields.
		Object obj = setFieldsData(cls);
 
		for(Field[] fields:fs){
			setFieldsData(obj, fields, content);
		}

		return obj;
	
	}
	
	/**
	 * Matches fields by name. Text is parsed for fields that BaseModelTool reports as Integer or
	 * Long, is set directly for String fields, and other types are left alone. Exceptions are
	 * swallowed per field, so <id>7</id> sets an int id to 7, while <id>x</id> leaves it at its
	 * default.
	 */
	private static void setFieldsData(Object obj, Field[] fields, Map<String, Object> data) {
 
		for (Field field : fields) {
			field.setAccessible(true);
			String name = field.getName();
			boolean hasColName = data.containsKey(name);
			try {
				if (hasColName) {
					if (BaseModelTool.isInteger(field))
						field.set(obj, Integer.parseInt((String) data.get(name)));
					else if (BaseModelTool.isLong(field))
						field.set(obj, Long.parseLong((String) data.get(name)));
					else if (BaseModelTool.isString(field))
						field.set(obj, data.get(name));
				}
			} catch (Exception e) {
			}
		}
	}
	
 
	
	@Override
	public String toString() {
		Set<String> set = content.keySet();
		StringBuilder sb=new StringBuilder("{");
		for (Object name : set) {
			sb.append(name + "=" + content.get(name)+",");
		}
	
		return sb.toString()+"}";
	}
}
