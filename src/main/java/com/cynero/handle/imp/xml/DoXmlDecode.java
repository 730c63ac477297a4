package com.cynero.handle.imp.xml;

import com.alibaba.fastjson.JSONObject;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler. Subclasses keep their own resultObj and override getResultObj.
 */
public class DoXmlDecode extends DefaultHandler {
	private JSONObject resultObj;
	/**
	 * The base field is never set here, so this getter returns null unless it is overridden.
	 */
	public JSONObject getResultObj() {
		return resultObj;
	}
}
