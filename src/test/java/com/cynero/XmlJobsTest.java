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

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class XmlJobsTest {

    private static final String HEAD = "<Msg><Head><Svc_ServiceCode>ADXP_BASE</Svc_ServiceCode>"
            + "<Svc_Version>1.0</Svc_Version><Svc_SessionId>42</Svc_SessionId></Head><Body>";

    @Test
    public void headBodyMessageBecomesHeaderFieldsAndRecords() throws Exception {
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
        String xml = HEAD + "<Airline><Id>1</Id></Airline><Airline><Id>2</Id></Airline></Body></Msg>";
        JSONObject flat = JSON.parseObject(XmlUtils.xml2Json(xml, new XmlHandle()));
        assertEquals("Airline", flat.getJSONObject("data").getString("name"));
        assertEquals(2, flat.getJSONObject("data").getJSONArray("data").size());

        XmlHandle named = new XmlHandle();
        named.setShowCollectionName(true);
        String list = HEAD + "<AirlineList><Airline><Id>1</Id></Airline></AirlineList></Body></Msg>";
        JSONObject json = JSON.parseObject(XmlUtils.xml2Json(list, named));
        assertEquals("1", json.getJSONObject("AirlineList").getJSONArray("data").getJSONObject(0).getString("Id"));
    }

    @Test
    public void metaMessageWithListAndFlatRecord() throws Exception {
        String meta = "<Msg><Meta><Sndr>CFG</Sndr><Type>BASE</Type><Subtype>ALDL</Subtype></Meta>";
        JSONObject list = JSON.parseObject(XmlUtils.xml2Json(
                meta + "<AirlineList><Airline><Id>1</Id></Airline><Airline><Id>2</Id></Airline></AirlineList></Msg>",
                new MetaXmlHandle()));
        assertEquals("BASE", list.getString("Type"));
        assertEquals("ALDL", list.getString("Subtype"));
        assertEquals("Airline", list.getJSONObject("AirlineList").getString("name"));
        assertEquals("2", list.getJSONObject("AirlineList").getJSONArray("data").getJSONObject(1).getString("Id"));

        JSONObject flat = JSON.parseObject(XmlUtils.xml2Json(
                meta + "<Airline><Id>1</Id><Cn>国航</Cn></Airline></Msg>", new MetaXmlHandle()));
        assertEquals("Airline", flat.getJSONObject("data").getString("name"));
        assertEquals("国航", flat.getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("Cn"));
        assertEquals(null, flat.get("Sndr"));
    }

    @Test
    public void testMainRunsSamplesAndRenamesSheet() throws Exception {
        File file = new File("F:/\\test.xlsx");
        file.getParentFile().mkdirs();
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            wb.createSheet("旧表");
            wb.write(out);
        }
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            com.cynero.Test.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertTrue(captured.toString("UTF-8"), captured.toString("UTF-8").endsWith("旧表\nSheet1\n"));
    }
}
