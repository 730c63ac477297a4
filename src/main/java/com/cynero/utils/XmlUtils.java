/*
 * Turns XML text into JSON text in two ways. xml2Json uses a caller-supplied SAX handler whose
 * result object is read once parsing has finished. jsonJavaTest uses the generic org.json
 * conversion of the whole tree.
 */
package com.cynero.utils;

import com.cynero.handle.imp.xml.DoXmlDecode;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.XML;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 服务总线xml报文转json
 */
public class XmlUtils {

    /**
     * 用给定的处理器(Head/Body报文用XmlHandle，Meta报文用MetaXmlHandle)解析xml，返回其结果的json文本
     */
    public static String xml2Json(String xml, DoXmlDecode handler)
            throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler.getResultObj().toJSONString();
    }

    /**
     * 整个xml文档原样转为json文本，根节点Msg为最外层的key
     */
    public static String jsonJavaTest(String xml) {
        // org.json makes element names into keys and repeated sibling elements into arrays.
        return XML.toJSONObject(xml).toString();
    }
}
