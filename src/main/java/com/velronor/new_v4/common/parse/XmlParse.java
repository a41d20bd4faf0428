/*
 * Parses an XML string into a DOM and maps it onto model objects through DomObject and
 * DomArrayObject. Every entry point starts from getRootElement. parseList builds a Group from the
 * root's items, parseResult reads a state/message envelope into a TaskResult, and parseImageList
 * handles a nested imageList element.
 */
package com.velronor.new_v4.common.parse;

import com.velronor.new_v4.common.task.TaskResult;
import com.velronor.new_v4.product.model.AlbumImage;
import com.velronor.new_v4.product.model.Group;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XmlParse {

	/**
	 * The string is parsed as the characters it already is, so an encoding the XML declaration
	 * names is not applied again.
	 */
	public static Element getRootElement(String xml) throws Exception {
		DocumentBuilder builder = null;
 
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性
		}
 
		builder = factory.newDocumentBuilder();
 
 
		Document xmlDoc = builder.parse(new InputSource(
				new StringReader(xml)));

		return xmlDoc.getDocumentElement();
	}
	
	public static <T> Group<T> parseList(String xml, Class<?> modelClass,
			boolean setListAttribute) throws Exception {
	 
		// Passing null as the varargs array makes fieldParams itself null, which selects the plain
		// loop in the four-argument overload.
		return parseList(xml, modelClass, setListAttribute, null);
	}
	
	
	public static <T> Group<T> parseList(String xml, Class<?> modelClass,
			boolean setListAttribute, Field[]... fieldParams) throws Exception {
	 
		Group<T> data = new Group<T>();
		// Items come from a DomArrayObject over the root element, and each item becomes one model
		// in the Group.
		DomArrayObject daoList = new DomArrayObject(getRootElement(xml));
		// When the flag is set, the root's page, size and count attributes go onto the Group
		// before any item is added.
		if(setListAttribute){
			setListAttribute(data,daoList);
		}
		int items=daoList.size();
	 	//是否包含子对象
		if(fieldParams==null){
			for(int i=0;i<items;i++){
				DomObject dao=daoList.getDomObject(i);
				data.add((T) dao.setFieldsData(modelClass));
			}
		}else{
			// With field arrays, each item also fills those extra fields from the same element
			// data, for example fields inherited from a superclass.
			for(int i=0;i<items;i++){
				DomObject dao=daoList.getDomObject(i);
				data.add((T) dao.setFieldsData(modelClass,fieldParams));
			}
		}
	 
		
	
		return data;
	}
	
	/**
	 * @desc 解析imageList节点，返回图片列表
	 * @param da
	 * @return
	 * @throws Exception
	 */
	public static <T> List<AlbumImage> parseImageList(DomObject da) throws Exception {
	
		// The imageList child must be a nested element stored as a Node; each of its items becomes
		// one AlbumImage.
		DomArrayObject imageList = da.getDomArray("imageList");
		List<AlbumImage> list = new ArrayList<AlbumImage>();
		int items = imageList.size();
		for (int k = 0; k < items; k++) {
			DomObject innerchild = imageList.getDomObject(k);
			AlbumImage albumImage = (AlbumImage) innerchild.setFieldsData(AlbumImage.class);
			list.add(albumImage);
		}
		return list;
	}
	
	
	
	public static <T>  T parseResult(String xml,Class<?> modelClass,TaskResult<T> result,String tagName)throws Exception{
		
		DomObject da = new DomObject(getRootElement(xml));
		// state must be an integer string; otherwise parseInt throws, and the exception leaves
		// this method before msg is set.
		result.setCode(Integer.parseInt(da.getValue("state")));
		result.setMsg(da.getValue("message"));

		Object obj=null;
		// Only code 1 builds the object from the child named by tagName. Other codes return null, with
		// code and msg still set on result.
		if (result.getCode() != 1) {//请求不成功，返回null
			obj=null;
		}else {	
     		DomObject child=da.getDomObject(tagName);  
            obj = child.setFieldsData(modelClass);
 
 		}
	
		return (T)obj;
	}
	
	// construct list attribute
	public static <T> void setListAttribute(Group<T> data, DomArrayObject dao) {
		data.setPage(dao.getIntAttribute("page"));
		data.setSize(dao.getIntAttribute("size"));
		data.setCount(dao.getIntAttribute("count"));
	}
	
	
}
