package com.cynero.handle.imp.xml;

import com.alibaba.fastjson.JSONObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler. Subclasses keep their own resultObj and override getResultObj.
 */
public class DoXmlDecode extends DefaultHandler {
	private JSONObject resultObj;
	/**
	 * Text of the current element so far. SAX may hand one text over in several pieces, so they
	 * are joined; a start or end tag begins a new text.
	 */
	protected final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}
	/**
	 * The base field is never set here, so this getter returns null unless it is overridden.
	 */
	public JSONObject getResultObj() {
		return resultObj;
	}
}
