/*
 * Checks XmlUtils.xml2Json with two handlers: XmlHandle for Msg/Head/Body messages and
 * MetaXmlHandle for Msg/Meta messages followed directly by records. Results are parsed with
 * fastjson and compared as JSONObject maps, so key order never matters and values are compared as
 * strings. Two more tests reach into com.cynero.Test: its private static iterator, which flattens
 * a map into a shared static JSONObject, and its main, which is expected to read a fixed workbook
 * path and print sheet names.
 */
package com.cynero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynero.handle.imp.xml.MetaXmlHandle;
import com.cynero.handle.imp.xml.XmlHandle;
import com.cynero.utils.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class XmlJobsTest {

    /**
     * Body is left open for each test to add records and close; of the three head fields,
     * Svc_Version is expected to be dropped while the other two become top-level keys.
     */
    private static final String HEAD = "<Msg><Head><Svc_ServiceCode>ADXP_BASE</Svc_ServiceCode>"
            + "<Svc_Version>1.0</Svc_Version><Svc_SessionId>42</Svc_SessionId></Head><Body>";

    @Test
    public void headBodyMessageBecomesHeaderFieldsAndRecords() throws Exception {
        // Records inside a wrapper are expected to become a data object holding the record tag as
        // name and a data array of each record's children; the wrapper name itself is no key.
        String xml = HEAD + "<AirlineList><Airline><Id>1</Id><Iata>CA</Iata></Airline>"
                + "<Airline><Id>2</Id><Iata>国航</Iata></Airline></AirlineList></Body></Msg>";
        JSONObject json = JSON.parseObject(XmlUtils.xml2Json(xml, new XmlHandle()));
        assertEquals("ADXP_BASE", json.getString("Svc_ServiceCode"));
        assertEquals("42", json.getString("Svc_SessionId"));
        assertEquals(null, json.get("Svc_Version"));
        assertEquals(JSON.parseObject("{'name':'Airline','data':[{'Id':'1','Iata':'CA'},{'Id':'2','Iata':'国航'}]}"),
                json.getJSONObject("data"));
    }

    @Test
    public void headBodyFlatRecordsAndCollectionName() throws Exception {
        // Records placed straight in Body, with no wrapper, are expected to give the same data
        // shape.
        String xml = HEAD + "<Airline><Id>1</Id></Airline><Airline><Id>2</Id></Airline></Body></Msg>";
        JSONObject flat = JSON.parseObject(XmlUtils.xml2Json(xml, new XmlHandle()));
        assertEquals("Airline", flat.getJSONObject("data").getString("name"));
        assertEquals(2, flat.getJSONObject("data").getJSONArray("data").size());

        XmlHandle named = new XmlHandle();
        // With the flag set, the wrapper name keys the list instead of data.
        named.setShowCollectionName(true);
        String list = HEAD + "<AirlineList><Airline><Id>1</Id></Airline></AirlineList></Body></Msg>";
        JSONObject json = JSON.parseObject(XmlUtils.xml2Json(list, named));
        assertEquals("1", json.getJSONObject("AirlineList").getJSONArray("data").getJSONObject(0).getString("Id"));
    }

    @Test
    public void metaMessageWithListAndFlatRecord() throws Exception {
        // Of the meta fields, Type and Subtype are expected at top level while Sndr is dropped.
        String meta = "<Msg><Meta><Sndr>CFG</Sndr><Type>BASE</Type><Subtype>ALDL</Subtype></Meta>";
        JSONObject list = JSON.parseObject(XmlUtils.xml2Json(
                meta + "<AirlineList><Airline><Id>1</Id></Airline><Airline><Id>2</Id></Airline></AirlineList></Msg>",
                new MetaXmlHandle()));
        assertEquals("BASE", list.getString("Type"));
        assertEquals("ALDL", list.getString("Subtype"));
        // Unlike XmlHandle, MetaXmlHandle keys a wrapped list by the wrapper name without any
        // flag, while a record without a wrapper falls back to data.
        assertEquals("Airline", list.getJSONObject("AirlineList").getString("name"));
        assertEquals("2", list.getJSONObject("AirlineList").getJSONArray("data").getJSONObject(1).getString("Id"));

        JSONObject flat = JSON.parseObject(XmlUtils.xml2Json(
                meta + "<Airline><Id>1</Id><Cn>国航</Cn></Airline></Msg>", new MetaXmlHandle()));
        assertEquals("Airline", flat.getJSONObject("data").getString("name"));
        assertEquals("国航", flat.getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("Cn"));
        assertEquals(null, flat.get("Sndr"));
    }

    @Test
    public void indentedMessagesAndSplitTextKeepTheirValues() throws Exception {
        // Indentation between tags must not turn into values, and the text around &amp; must come
        // back as one decoded value, A & B.
        String xml = "<Msg>\n  <Head>\n    <Svc_SessionId>42</Svc_SessionId>\n  </Head>\n  <Body>\n"
                + "    <AirlineList>\n      <Airline>\n        <Id>1</Id>\n        <Cn>A &amp; B</Cn>\n"
                + "      </Airline>\n      <Airline>\n        <Id>2</Id>\n      </Airline>\n"
                + "    </AirlineList>\n  </Body>\n</Msg>";
        JSONObject json = JSON.parseObject(XmlUtils.xml2Json(xml, new XmlHandle()));
        assertEquals("42", json.getString("Svc_SessionId"));
        // The second record has no Cn, so its object has no Cn key rather than an empty one.
        assertEquals(JSON.parseObject("{'name':'Airline','data':[{'Id':'1','Cn':'A & B'},{'Id':'2'}]}"),
                json.getJSONObject("data"));

        String meta = "<Msg>\n <Meta>\n  <Type>BASE</Type>\n </Meta>\n <AirlineList>\n  <Airline>\n"
                + "   <Id>1</Id>\n   <Cn>国航</Cn>\n  </Airline>\n </AirlineList>\n</Msg>";
        JSONObject list = JSON.parseObject(XmlUtils.xml2Json(meta, new MetaXmlHandle()));
        assertEquals("BASE", list.getString("Type"));
        assertEquals(JSON.parseObject("{'name':'Airline','data':[{'Id':'1','Cn':'国航'}]}"),
                list.getJSONObject("AirlineList"));
    }

    @Test
    public void flatteningKeepsSiblingPathsAndNumbersEveryRepeat() throws Exception {
        // tmpObj is private, static and filled by iterator, so it is cleared first in case earlier
        // calls left keys; both members are reached by reflection and invoked with a null receiver
        // since they are static.
        Field field = com.cynero.Test.class.getDeclaredField("tmpObj");
        field.setAccessible(true);
        JSONObject flat = (JSONObject) field.get(null);
        flat.clear();
        Method iterator = com.cynero.Test.class.getDeclaredMethod("iterator", Map.class, StringBuilder.class);
        iterator.setAccessible(true);
        Map<String, Object> body = new java.util.LinkedHashMap<String, Object>();
        body.put("Flight", JSON.parseObject("{'No':'1'}"));
        // The expected keys show the flattening rules: a nested object gives a dotted path such as
        // Flight.No, each array element gets its index after the leaf key, Stops.Id[0] to
        // Stops.Id[2], and a plain value keeps its own key; the empty StringBuilder is the
        // starting prefix.
        body.put("Stops", JSON.parseArray("[{'Id':'a'},{'Id':'b'},{'Id':'c'}]"));
        body.put("Gate", "A1");
        iterator.invoke(null, body, new StringBuilder());
        assertEquals(JSON.parseObject("{'Flight.No':'1','Stops.Id[0]':'a','Stops.Id[1]':'b','Stops.Id[2]':'c','Gate':'A1'}"),
                flat);
    }

    @Test
    public void testMainRunsSamplesAndRenamesSheet() throws Exception {
        // main is expected to open this fixed path, so a workbook whose only sheet is 旧表 is
        // created there first.
        File file = new File("F:/\\test.xlsx");
        file.getParentFile().mkdirs();
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            wb.createSheet("旧表");
            wb.write(out);
        }
        // Output is captured as UTF-8 to keep the Chinese sheet name intact, and System.out is
        // restored in finally so later tests print normally.
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            com.cynero.Test.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // The last two printed lines are expected to be the old sheet name and then Sheet1.
        assertTrue(captured.toString("UTF-8"), captured.toString("UTF-8").endsWith("旧表\nSheet1\n"));
    }
}
