/*
 * Turns one SAX pass over a Msg document into a JSON object. Once the Meta element closes, the
 * next start tag names the collection and the one after it names the record tag. The texts of each
 * record's children fill one JSON object, which is added to a list when the record tag closes.
 * Texts of tags listed in commonNode go straight to the top of the result. When Msg closes, the
 * list and the record-tag name are stored under the collection name, or under "data".
 */
package com.cynero.handle.imp.xml;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetaXmlHandle extends DoXmlDecode{

	private String currentTag;
	private JSONObject object = new JSONObject();
	private List<JSONObject> objects;
	private boolean isClassQName = false;//标识起始seg节点，Meta后第一个节点对应
	
	private String classCollectionName = null;
	private boolean hasCollectionNode = true;
	private boolean showCollectionName = true;//是否显示seg节点名作为返回数据整体的key,默认显示
	
	private String classQName = null;//第一个节点对应
	private JSONObject resultObj;
	
	private String commonNode = "Subtype,Type";
	public String getCommonNode() {
		return commonNode;
	}
	public void setCommonNode(String commonNode) {
		// Appends instead of replacing, so the defaults stay and each call adds more names; one
		// value holding commas adds several names.
		this.commonNode = this.commonNode + "," + commonNode;
	}
	public boolean isShowCollectionName() {
		return showCollectionName;
	}
	public void setShowCollectionName(boolean showCollectionName) {
		this.showCollectionName = showCollectionName;
	}
	
	public JSONObject getResultObj() {
		return resultObj;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		objects = new ArrayList<JSONObject>();
		resultObj = new JSONObject();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		currentTag = qName;
		// The flag set when Meta closes makes the next two start tags the collection name and the
		// record name. For example, after </Meta>, <Rows> and then <Row> give "Rows" and "Row";
		// the flag then drops, so deeper tags are fields.
		if (isClassQName && classQName == null && classCollectionName == null) {
			classCollectionName = currentTag;
		}else if (isClassQName && classCollectionName != null && classQName == null) {
			classQName = currentTag;
			isClassQName = false;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if ("Meta".equals(qName)) {
			//以Meta节点定为为基点为起点
			isClassQName = true;
		}else if ("Msg".equals(qName)) {
			//以Msg节点定为为基点为终点
			JSONObject dataObj = new JSONObject();
			dataObj.put("name", classQName);
			dataObj.put("data", objects);
			
			//如果没有以节点名为key,就以data为key将数据添加到返回对象中
			if (showCollectionName && hasCollectionNode) {
				resultObj.put(classCollectionName, dataObj);
			}else {
				resultObj.put("data", dataObj);
			}
		}else if (qName.equals(classQName)) {
			// A copy is stored and a fresh object is started, so each record's fields land in
			// their own entry of objects.
			objects.add(new JSONObject(object));
			object = new JSONObject();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// super joins the pieces of this element's text. Text that is only the whitespace between
		// tags is layout, not a value.
		String value = text.toString();
		if (value.trim().length() == 0) {
			return;
		}
		List<String> commonNodeList = Arrays.asList(commonNode.split(","));
		// Text inside the tag picked as record tag (not whitespace alone) means that tag is a
		// field, not a record. The names shift up one level, and the result goes under "data".
		if (currentTag.equals(classQName)) {
			// Example: <Rows><Name>x</Name></Rows> first picks "Name" as the record tag. The text
			// "x" moves the record tag to "Rows", so </Rows> closes the record {Name: x}, and
			// </Msg> stores it under "data".
			hasCollectionNode = false;
			classQName = classCollectionName;
			classCollectionName = "data";
		}
		
		if (commonNodeList.size() > 0 && commonNodeList.contains(currentTag)) {
			resultObj.put(currentTag, value);
		}else if (classQName != null && !"".equals(classQName)) {
			object.put(currentTag, value);
		}
	}
}
