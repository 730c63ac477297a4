/*
 * Turns one SAX pass over a document into a JSON object, with the Body element as the frame.
 * Inside Body, the first start tag names the collection and the second names the record tag. The
 * texts of each record's children fill one JSON object, which is added to a list when the record
 * tag closes. Texts of the service tags in commonNode go to the top of the result from anywhere in
 * the document. When Body closes, the list and the record-tag name are stored under "data", or
 * under the collection name if showCollectionName was set.
 */
package com.cynero.handle.imp.xml;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlHandle extends DoXmlDecode{
	
	private String currentTag;
	private JSONObject object = new JSONObject();
	private List<JSONObject> objects;
	private boolean isClassQName = false;
	
	private String classCollectionName = null;
	private boolean hasCollectionNode = true;
	private boolean showCollectionName = false;//是否显示seg节点名作为返回数据整体的key
	
	private String classQName = null;
	private JSONObject resultObj;

	private String commonNode = "Svc_ServiceCode,Svc_SerialNumber,Svc_SessionId,Svc_Sender_Org";
	public String getCommonNode() {
		return commonNode;
	}
	public void setCommonNode(String commonNode) {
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
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		currentTag = qName;
		if (isClassQName && classQName == null && classCollectionName == null) {
			classCollectionName = currentTag;
		}else if (isClassQName && classCollectionName != null && classQName == null) {
			classQName = currentTag;
			isClassQName = false;
		}else if ("Body".equals(currentTag)) {
			isClassQName = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (qName.equals(classQName)) {
			objects.add(new JSONObject(object));
			object = new JSONObject();
		}else if ("Body".equals(qName)) {
			// Example: <Body><List><Item><F>v</F></Item></List></Body> gives data = {name: Item,
			// data: [{F: v}]} by default. With showCollectionName set, the key is List instead.
			JSONObject dataObj = new JSONObject();
			dataObj.put("name", classQName);
			dataObj.put("data", objects);
			
			//如果没有以节点名为key,就以data为key将数据添加到返回对象中
			if (showCollectionName && hasCollectionNode) {
				resultObj.put(classCollectionName, dataObj);
			}else {
				resultObj.put("data", dataObj);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		
		// super joins the pieces of this element's text. Text that is only the whitespace between
		// tags is layout, not a value.
		String value = text.toString();
		if (value.trim().length() == 0) {
			return;
		}
		List<String> commonNodeList = Arrays.asList(commonNode.split(","));
		if (currentTag.equals(classQName)) {
			hasCollectionNode = false;
			classQName = classCollectionName;
			classCollectionName = "data";
		}
		
		// These need no record tag, so they are kept even when they come before Body.
		if (commonNodeList.contains(currentTag)) {
			resultObj.put(currentTag, value);
		}else if (classQName != null && !"".equals(classQName)) {
			object.put(currentTag, value);
		}
	}
}
