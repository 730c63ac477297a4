/*
 * Converts sample XML messages to JSON and flattens the message body into a map of dotted paths,
 * then opens an Excel workbook and renames its first sheet. main builds the XML text, passes one
 * message to XmlUtils.xml2Json with a configured XmlHandle and another to XmlUtils.jsonJavaTest,
 * parses the returned JSON with fastjson and walks the Body object. iterator and entryIterator
 * call each other recursively. They share one StringBuilder as the current path prefix and write
 * into two static maps that keep their contents between calls. The workbook part loads a file from
 * a fixed path through Apache POI and releases it in a finally block.
 */
package com.cynero;

import com.cynero.handle.imp.xml.XmlHandle;
import com.cynero.utils.XmlUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Has only static members, so the two maps declared further down are shared by every call of the
 * walk within one JVM.
 */
public class Test {

    /**
     * Steps run in a fixed order: the conversions come first, the walk needs the parsed Body, and
     * the workbook part runs last. A failure during conversion or the walk therefore leaves main
     * before the file is opened, and the throws clause lets parse and file errors reach the caller
     * unchanged.
     */
    public static void main(String[] args) throws Exception {
        String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                        "<Msg>" +
                            "<Head>" +
                                "<Svc_ServiceCode>ADXP_NAOMS_O_BASE_ALDE</Svc_ServiceCode>" +
                                "<Svc_Version>1.0</Svc_Version>" +
                                "<Svc_Sender_Org>ADXP</Svc_Sender_Org>" +
                                "<Svc_Sender>NAOMS</Svc_Sender>" +
                                "<Svc_Receiver_Org></Svc_Receiver_Org>" +
                                "<Svc_Receiver></Svc_Receiver>" +
                                "<Svc_SerialNumber></Svc_SerialNumber>" +
                                "<Svc_SessionId>20171208140658867</Svc_SessionId>" +
                                "<Svc_SendTimeStamp>20171208140658867</Svc_SendTimeStamp>" +
                            "</Head>" +
                            "<Body>" +
                                "<Airline>" +
                                    "<Id>16692</Id>" +
                                    "<Iata>CA</Iata>" +
                                "</Airline>" +
                                "<Airline>" +
                                    "<Id>16693</Id>" +
                                    "<Iata>CB</Iata>" +
                                "</Airline>" +
                            "</Body>" +
                        "</Msg>";

        // Body here holds a SawyList that wraps one Sawy element with a code, an airline and names
        // in Chinese and English; this is the message handed to xml2Json below.
        String xmlStr2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                         "<Msg>" +
                            "<Head>" +
                                "<Svc_ServiceCode>ADXP_NAOMS_O_BASE_SADL</Svc_ServiceCode>" +
                                "<Svc_Version>1.0</Svc_Version>" +
                                "<Svc_Sender_Org>ADXP</Svc_Sender_Org>" +
                                "<Svc_Sender>NAOMS</Svc_Sender>" +
                                "<Svc_Receiver_Org>ADXP</Svc_Receiver_Org>" +
                                "<Svc_Receiver>FIDS</Svc_Receiver>" +
                                "<Svc_SerialNumber></Svc_SerialNumber>" +
                                "<Svc_SessionId>20171208140658867</Svc_SessionId>" +
                                "<Svc_SendTimeStamp>20171208140658867</Svc_SendTimeStamp>" +
                            "</Head>" +
                            "<Body>" +
                                "<SawyList>" +
                                    "<Sawy>" +
                                        "<Id>16692</Id>" +
                                        "<Code>A01</Code>" +
                                        "<Airline>CA</Airline>" +
                                        "<Region>D</Region>" +
                                        "<Cn>国航重庆</Cn>" +
                                        "<En>Air China Chongqing</En>" +
                                        "<CnFull>中国国际航空股份有限公司重庆分公司</CnFull>" +
                                        "<EnFull>Air China Chongqing Branch</EnFull>" +
                                    "</Sawy>" +
                                "</SawyList>" +
                            "</Body>" +
                        "</Msg>";

        String xmlStr3 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                         "<Msg>" +
                            "<Meta>" +
                                "<Sndr>CFG</Sndr>" +
                                "<Rcvr></Rcvr>" +
                                "<Seqn>1393204282209</Seqn>" +
                                "<SendTime>20140101000000</SendTime>" +
                                "<Type>BASE</Type>" +
                                "<Subtype>ALIE</Subtype>" +
                            "</Meta>" +
                            "<Airline>" +
                                "<Id>16692</Id>" +
                                "<Iata>CA</Iata>" +
                                "<Icao>CCA</Icao>" +
                                "<Region>D</Region>" +
                                "<Cn>国航</Cn>" +
                                "<En>AIR CHINA</En>" +
                                "<CnFull>中国国际航空公司</CnFull>" +
                                "<EnFull>AIR CHINA</EnFull>" +
                                "<Union>星空联盟</Union>" +
                            "</Airline>" +
                         "</Msg>";

        String xmlStr4 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<Msg>" +
                "<Meta>" +
                "<Sndr>CFG</Sndr>" +
                "<Rcvr></Rcvr>" +
                "<Seqn>1393204282209</Seqn>" +
                "<SendTime>20140101000000</SendTime>" +
                "<Type>BASE</Type>" +
                "<Subtype>ALDL</Subtype>" +
                "</Meta>" +
                "<AirlineList>" +
                "<Airline>" +
                "<Id>16692</Id>" +
                "<Iata>CA</Iata>" +
                "<Icao>CCA</Icao>" +
                "<Region>D</Region>" +
                "<Cn>国航</Cn>" +
                "<En>AIR CHINA</En>" +
                "<CnFull>中国国际航空公司</CnFull>" +
                "<EnFull>AIR CHINA</EnFull>" +
                "<Union>星空联盟</Union>" +
                "</Airline>" +
                "</AirlineList>" +
                "</Msg>";

        String xmlStr5 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<Msg>" +
                "<Meta>" +
                "<Sndr>CFG</Sndr>" +
                "<Rcvr></Rcvr>" +
                "<Seqn>1393204282209</Seqn>" +
                "<SendTime>20140101000000</SendTime>" +
                "<Type>BASE</Type>" +
                "<Subtype>ALDE</Subtype>" +
                "</Meta>" +
                "<Airline>" +
                "<Id>16692</Id>" +
                "<Iata>CA</Iata>" +
                "</Airline>" +
                "</Msg>";

        String xmlStr6 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                            "<Msg>" +
                                "<Meta>" +
                                    "<Sndr>CFG</Sndr>" +
                                    "<Rcvr></Rcvr>" +
                                    "<Seqn>1393204282209</Seqn>" +
                                    "<SendTime>20140101000000</SendTime>" +
                                    "<Type>BASE</Type>" +
                                    "<Subtype>SAIE</Subtype>" +
                                "</Meta>" +
                                "<Sawy>" +
                                    "<Id>16692</Id>" +
                                    "<Code>A01</Code>" +
                                    "<Airline>CA</Airline>" +
                                    "<Region>D</Region>" +
                                    "<Cn>国航重庆</Cn>" +
                                    "<En>Air China Chongqing</En>" +
                                    "<CnFull>中国国际航空股份有限公司重庆分公司</CnFull>" +
                                    "<EnFull>Air China Chongqing Branch</EnFull>" +
                                "</Sawy>" +
                            "</Msg>";

        String xmlStr7 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<Msg>" +
                "<Head>" +
                "<Svc_ServiceCode>ADXP_NAOMS_O_BASE_ALIE</Svc_ServiceCode>" +
                "<Svc_Version>1.0</Svc_Version>" +
                "<Svc_Sender_Org>ADXP</Svc_Sender_Org>" +
                "<Svc_Sender>NAOMS</Svc_Sender>" +
                "<Svc_Receiver_Org></Svc_Receiver_Org>" +
                "<Svc_Receiver></Svc_Receiver>" +
                "<Svc_SerialNumber></Svc_SerialNumber>" +
                "<Svc_SessionId>20171208140658867</Svc_SessionId>" +
                "<Svc_SendTimeStamp>20171208140658867</Svc_SendTimeStamp>" +
                "</Head>" +
                "<Body>" +
                "<Airline>" +
                    "<Id>16692</Id>" +
                    "<Iata>CA</Iata>" +
                    "<Icao>CCA</Icao>" +
                    "<Region>D</Region>" +
                    "<Cn>国航</Cn>" +
                    "<En>AIR CHINA</En>" +
                    "<CnFull>中国国际航空公司</CnFull>" +
                    "<EnFull>AIR CHINA</EnFull>" +
                    "<Union>星空联盟</Union>" +
                "</Airline>" +
                "</Body>" +
                "</Msg>";

        String xmlStr8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<Msg>" +
                "<Head>" +
                "<Svc_ServiceCode>ADXP_NAOMS_O_DYN_DFUE</Svc_ServiceCode>" +
                "<Svc_Version>1.0</Svc_Version>" +
                "<Svc_Sender_Org>ADXP</Svc_Sender_Org>" +
                "<Svc_Sender>NAOMS</Svc_Sender>" +
                "<Svc_Receiver_Org></Svc_Receiver_Org>" +
                "<Svc_Receiver></Svc_Receiver>" +
                "<Svc_SerialNumber></Svc_SerialNumber>" +
                "<Svc_SessionId>20171208140658867</Svc_SessionId>" +
                "<Svc_SendTimeStamp>20171208140658867</Svc_SendTimeStamp>" +
                "</Head>" +
                "<Body>" +
                    "<DynFlightList>" +
                        "<DynFlight>" +
                            "<FlightId>4155920</FlightId>" +
                            "<BizKey>CZ3158-A-20170906230500</BizKey>" +
                            "<ConnectId>4155935</ConnectId>" +
                            "<ConnectIdBizKey> CZ3158-D-20170906230500</ConnectIdBizKey>" +
                            "<PlanDate>20170906</PlanDate>" +
                            "<ExecDate>20170906</ExecDate>" +
                            "<PlanTime>20170906230500</PlanTime>" +
                            "<Airline>SC</Airline>" +
                            "<FlightNo>4753</FlightNo>" +
                            "<Region>D</Region>" +
                            "<InOut>A</InOut>" +
                            "<CraftModel>CRJ200</CraftModel>" +
                            "<CraftNo>B738L</CraftNo>" +
                            "<Task>W/Z</Task>" +
                            "<FlightProxy>1</FlightProxy>" +
                            "<Terminal>T1</Terminal>" +
                            "<RunwayNum>1</RunwayNum>" +
                            "<DispatchLevel>一级特勤保障</DispatchLevel>" +
                            "<Hasvip>1</Hasvip>" +
                            "<AirportList>" +
                                "<Airport>" +
                                    "<AirportIATA>TAO</AirportIATA>" +
                                    "<AirportStatus>ALT</AirportStatus>" +
                                    "<PlanTakeoff>20170906232200</PlanTakeoff>" +
                                    "<AlterTakeoff>20170906232500</AlterTakeoff>" +
                                    "<RealTakeoff></RealTakeoff>" +
                                    "<PlanLanding></PlanLanding>" +
                                    "<AlterLanding></AlterLanding>" +
                                    "<RealLanding></RealLanding>" +
                                    "<RouteOrder>1</RouteOrder>" +
                                "</Airport>" +
                                "<Airport>" +
                                    "<AirportIATA>HHA</AirportIATA>" +
                                    "<AirportStatus></AirportStatus>" +
                                    "<PlanTakeoff></PlanTakeoff>" +
                                    "<AlterTakeoff></AlterTakeoff>" +
                                    "<RealTakeoff></RealTakeoff>" +
                                    "<PlanLanding>20170906232200</PlanLanding>" +
                                    "<AlterLanding></AlterLanding>" +
                                    "<RealLanding></RealLanding>" +
                                    "<RouteOrder>1</RouteOrder>" +
                                "</Airport>" +
                            "</AirportList>" +
                            "<ShareFlightList>" +
                                "<ShareFlight>" +
                                    "<ShareAirline>SC</ShareAirline>" +
                                    "<ShareFlightNo>1234</ShareFlightNo>" +
                                    "<ShareAirFlightNo>SC1234</ShareAirFlightNo>" +
                                "</ShareFlight>" +
                                "<ShareFlight>" +
                                    "<ShareAirline>MU</ShareAirline>" +
                                    "<ShareFlightNo>2345</ShareFlightNo>" +
                                    "<ShareAirFlightNo>MU2345</ShareAirFlightNo>" +
                                "</ShareFlight>" +
                            "</ShareFlightList>" +
                            "<VirtualFlightList>" +
                                "<VirtualFlight>" +
                                    "<VirtualAirline>SC</VirtualAirline>" +
                                    "<VirtualFlightNO>1234</VirtualFlightNO>" +
                                    "<VirtualAirFlightNo>SC1234</VirtualAirFlightNo>" +
                                    "<VirtualRegion>D</VirtualRegion>" +
                                    "<VirtualDeptAirport>TAO</VirtualDeptAirport>" +
                                    "<VirtualViaAirport>HGH</VirtualViaAirport>" +
                                    "<VirtualDestAirport>SZX</VirtualDestAirport>" +
                                "</VirtualFlight>" +
                            "</VirtualFlightList>" +
                        "</DynFlight>" +
                    "</DynFlightList>" +
                "</Body>" +
                "</Msg>";

        String xmlStr9 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<Msg>" +
                "<Head>" +
                "<Svc_ServiceCode>ADXP_NAOMS_O_DYN_DFUE</Svc_ServiceCode>" +
                "<Svc_Version>1.0</Svc_Version>" +
                "<Svc_Sender_Org>ADXP</Svc_Sender_Org>" +
                "<Svc_Sender>NAOMS</Svc_Sender>" +
                "<Svc_Receiver_Org></Svc_Receiver_Org>" +
                "<Svc_Receiver></Svc_Receiver>" +
                "<Svc_SerialNumber></Svc_SerialNumber>" +
                "<Svc_SessionId>20171208140658867</Svc_SessionId>" +
                "<Svc_SendTimeStamp>20171208140658867</Svc_SendTimeStamp>" +
                "</Head>" +
                "<Body>" +
                "<DynFlightList>" +
                "<DynFlight>" +
                "<FlightId>4155920</FlightId>" +
                "<BizKey>CZ3158-A-20170906230500</BizKey>" +
                "<ConnectId>4155935</ConnectId>" +
                "<ConnectIdBizKey> CZ3158-D-20170906230500</ConnectIdBizKey>" +
                "<PlanDate>20170906</PlanDate>" +
                "<ExecDate>20170906</ExecDate>" +
                "<PlanTime>20170906230500</PlanTime>" +
                "<Airline>SC</Airline>" +
                "<FlightNo>4753</FlightNo>" +
                "<Region>D</Region>" +
                "<InOut>A</InOut>" +
                "<CraftModel>CRJ200</CraftModel>" +
                "<CraftNo>B738L</CraftNo>" +
                "<Task>W/Z</Task>" +
                "<FlightProxy>1</FlightProxy>" +
                "<Terminal>T1</Terminal>" +
                "<RunwayNum>1</RunwayNum>" +
                "<DispatchLevel>一级特勤保障</DispatchLevel>" +
                "<Hasvip>1</Hasvip>" +
                "<AirportList>" +
                "<Airport>" +
                "<AirportIATA>TAO</AirportIATA>" +
                "<AirportStatus>ALT</AirportStatus>" +
                "<PlanTakeoff>20170906232200</PlanTakeoff>" +
                "<AlterTakeoff>20170906232500</AlterTakeoff>" +
                "<RealTakeoff></RealTakeoff>" +
                "<PlanLanding></PlanLanding>" +
                "<AlterLanding></AlterLanding>" +
                "<RealLanding></RealLanding>" +
                "<RouteOrder>1</RouteOrder>" +
                "</Airport>" +
                "<Airport>" +
                "<AirportIATA>HHA</AirportIATA>" +
                "<AirportStatus></AirportStatus>" +
                "<PlanTakeoff></PlanTakeoff>" +
                "<AlterTakeoff></AlterTakeoff>" +
                "<RealTakeoff></RealTakeoff>" +
                "<PlanLanding>20170906232200</PlanLanding>" +
                "<AlterLanding></AlterLanding>" +
                "<RealLanding></RealLanding>" +
                "<RouteOrder>1</RouteOrder>" +
                "</Airport>" +
                "</AirportList>" +
                "<ShareFlightList>" +
                "<ShareFlight>" +
                "<ShareAirline>SC</ShareAirline>" +
                "<ShareFlightNo>1234</ShareFlightNo>" +
                "<ShareAirFlightNo>SC1234</ShareAirFlightNo>" +
                "</ShareFlight>" +
                "<ShareFlight>" +
                "<ShareAirline>MU</ShareAirline>" +
                "<ShareFlightNo>2345</ShareFlightNo>" +
                "<ShareAirFlightNo>MU2345</ShareAirFlightNo>" +
                "</ShareFlight>" +
                "</ShareFlightList>" +
                "<VirtualFlightList>" +
                "<VirtualFlight>" +
                "<VirtualAirline>SC</VirtualAirline>" +
                "<VirtualFlightNO>1234</VirtualFlightNO>" +
                "<VirtualAirFlightNo>SC1234</VirtualAirFlightNo>" +
                "<VirtualRegion>D</VirtualRegion>" +
                "<VirtualDeptAirport>TAO</VirtualDeptAirport>" +
                "<VirtualViaAirport>HGH</VirtualViaAirport>" +
                "<VirtualDestAirport>SZX</VirtualDestAirport>" +
                "</VirtualFlight>" +
                "</VirtualFlightList>" +
                "</DynFlight>" +
                "<DynFlightList>" +
                "</Body>" +
                "</Msg>";

        // This message feeds the flattening walk. Its single DynFlight repeats Airport twice and
        // ShareFlight twice, so if the conversion returns those as arrays, child names such as
        // AirportIATA occur once per element under one path and go through the suffix handling in
        // entryIterator.
        String xmlStr10 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<Msg>" +
                "<Head>" +
                "<Svc_ServiceCode>ADXP_NAOMS_O_DYN_DFIE</Svc_ServiceCode>" +
                "<Svc_Version>1.0</Svc_Version>" +
                "<Svc_Sender_Org>ADXP</Svc_Sender_Org>" +
                "<Svc_Sender>NAOMS</Svc_Sender>" +
                "<Svc_Receiver_Org></Svc_Receiver_Org>" +
                "<Svc_Receiver></Svc_Receiver>" +
                "<Svc_SerialNumber></Svc_SerialNumber>" +
                "<Svc_SessionId>20171208140658867</Svc_SessionId>" +
                "<Svc_SendTimeStamp>20171208140658867</Svc_SendTimeStamp>" +
                "</Head>" +
                "<Body>" +
                "<DynFlightList>" +
                "<DynFlight>" +
                "<FlightId>4155920</FlightId>" +
                "<BizKey>CZ3158-A-20170906230500</BizKey>" +
                "<ConnectId>4155935</ConnectId>" +
                "<ConnectIdBizKey> CZ3158-D-20170906230500</ConnectIdBizKey>" +
                "<PlanDate>20170906</PlanDate>" +
                "<ExecDate>20170906</ExecDate>" +
                "<PlanTime>20170906230500</PlanTime>" +
                "<Airline>SC</Airline>" +
                "<FlightNo>4753</FlightNo>" +
                "<Region>D</Region>" +
                "<InOut>A</InOut>" +
                "<CraftModel>CRJ200</CraftModel>" +
                "<CraftNo>B738L</CraftNo>" +
                "<Task>W/Z</Task>" +
                "<FlightProxy>1</FlightProxy>" +
                "<Terminal>T1</Terminal>" +
                "<RunwayNum>1</RunwayNum>" +
                "<DispatchLevel>一级特勤保障</DispatchLevel>" +
                "<Hasvip>1</Hasvip>" +
                "<AirportList>" +
                "<Airport>" +
                "<AirportIATA>TAO</AirportIATA>" +
                "<AirportStatus>ALT</AirportStatus>" +
                "<PlanTakeoff>20170906232200</PlanTakeoff>" +
                "<AlterTakeoff>20170906232500</AlterTakeoff>" +
                "<RealTakeoff></RealTakeoff>" +
                "<PlanLanding></PlanLanding>" +
                "<AlterLanding></AlterLanding>" +
                "<RealLanding></RealLanding>" +
                "<RouteOrder>1</RouteOrder>" +
                "</Airport>" +
                "<Airport>" +
                "<AirportIATA>HHA</AirportIATA>" +
                "<AirportStatus></AirportStatus>" +
                "<PlanTakeoff></PlanTakeoff>" +
                "<AlterTakeoff></AlterTakeoff>" +
                "<RealTakeoff></RealTakeoff>" +
                "<PlanLanding>20170906232200</PlanLanding>" +
                "<AlterLanding></AlterLanding>" +
                "<RealLanding></RealLanding>" +
                "<RouteOrder>1</RouteOrder>" +
                "</Airport>" +
                "</AirportList>" +
                "<ShareFlightList>" +
                "<ShareFlight>" +
                "<ShareAirline>SC</ShareAirline>" +
                "<ShareFlightNo>1234</ShareFlightNo>" +
                "<ShareAirFlightNo>SC1234</ShareAirFlightNo>" +
                "</ShareFlight>" +
                "<ShareFlight>" +
                "<ShareAirline>MU</ShareAirline>" +
                "<ShareFlightNo>2345</ShareFlightNo>" +
                "<ShareAirFlightNo>MU2345</ShareAirFlightNo>" +
                "</ShareFlight>" +
                "</ShareFlightList>" +
                "<VirtualFlightList>" +
                "<VirtualFlight>" +
                "<VirtualAirline>SC</VirtualAirline>" +
                "<VirtualFlightNO>1234</VirtualFlightNO>" +
                "<VirtualAirFlightNo>SC1234</VirtualAirFlightNo>" +
                "<VirtualRegion>D</VirtualRegion>" +
                "<VirtualDeptAirport>TAO</VirtualDeptAirport>" +
                "<VirtualViaAirport>HGH</VirtualViaAirport>" +
                "<VirtualDestAirport>SZX</VirtualDestAirport>" +
                "</VirtualFlight>" +
                "</VirtualFlightList>" +
                "</DynFlight>" +
                "</DynFlightList>" +
                "</Body>" +
                "</Msg>";

        // The handle is set up here and passed only to xml2Json; jsonJavaTest below is not given
        // this handle.
        XmlHandle xmlHandle = new XmlHandle();
        xmlHandle.setShowCollectionName(false);

        XmlUtils.xml2Json(xmlStr2, xmlHandle);

        // The walk below depends on this string being a JSON object whose Msg object contains a
        // Body object.
        String jsonStr2 = XmlUtils.jsonJavaTest(xmlStr10);

        JSONObject jsonObject = JSON.parseObject(jsonStr2);

        // fastjson's getJSONObject returns null for a missing key, so a result without Msg or Body
        // fails here with a NullPointerException. Only Body goes on, so Head and its service
        // fields never reach the flattened map.
        JSONObject body = jsonObject.getJSONObject("Msg").getJSONObject("Body");
        // Round-tripping through text gives a separate JSONObject, used through its Map view, so
        // the walk never touches the object held by jsonObject.
        Map<String,Object> json2Map = JSON.parseObject(body.toJSONString());

        // The empty builder makes top-level paths start at the children of Body, so Msg and Body
        // never appear in a key; a leaf FlightId reached through DynFlightList and DynFlight would
        // be stored as DynFlightList.DynFlight.FlightId.
        iterator(json2Map, new StringBuilder());

        // Both start null so the finally block can tell which of them was opened before any
        // failure.
        FileInputStream fis = null;
        SXSSFWorkbook wb = null;

        try {
            // The path is fixed and absolute; if no file exists there, FileInputStream throws
            // FileNotFoundException, both references stay null, and the finally block has nothing
            // to close.
            File file = new File("F:/\\test.xlsx");
            fis = new FileInputStream(file);
            // XSSFWorkbook reads the whole file through fis; wrapping it in SXSSFWorkbook exposes
            // the same sheets through the streaming API, which keeps newly written rows in
            // temporary files.
            wb = new SXSSFWorkbook(new XSSFWorkbook(fis));

            // The file needs at least one sheet for index 0 to exist; index 0 is the first tab.
            Sheet sheet = wb.getSheetAt(0);
            // The first print shows the name stored in the file. The rename then changes index 0
            // in the workbook, and the second print reads through the same Sheet reference, so it
            // shows Sheet1. POI rejects the new name if a different sheet already carries it.
            System.out.println(sheet.getSheetName());
            wb.setSheetName(0,"Sheet1");
            System.out.println(sheet.getSheetName());

        } finally {
            // Closing in finally releases the workbook with its streaming temp files and the input
            // stream, even when loading the workbook throws.
            if (null != wb) {
                // dispose runs first and removes the temporary files SXSSF writes for streamed
                // rows; close then releases the workbook itself.
                wb.dispose();
                wb.close();
            }
            // The stream is closed last; XSSFWorkbook has read it fully by the time the workbook
            // exists, so closing it does not affect the loaded sheets.
            if (null != fis)
                fis.close();
        }
    }

    /**
     * Every entry in the map receives the same StringBuilder instance. A nested entry cuts what it
     * appended before it returns, so the entries after it see the prefix unchanged.
     */
    private static void iterator(Map<String,Object> map, StringBuilder key) {
        // Visit order follows the map's own entry set, and it decides which of two equal paths is
        // stored first and so which value ends up under [0] and which under [1].
        for (Map.Entry<String,Object> entry : map.entrySet()) {
            entryIterator(entry, key);
        }
    }

    /**
     * Collects every leaf value, keyed by its dotted path. It is static and nothing here clears
     * it, so a second walk in the same JVM would find the first walk's keys and push its values to
     * higher suffixes.
     */
    private static JSONObject tmpObj = new JSONObject();
    /**
     * Maps an object's own key, without its path, to that object's JSON text. Two objects with the
     * same key overwrite each other, so the one visited last remains.
     */
    private static Map<String,String> objectJson = new HashMap<>();

    // Flattens leaf values into tmpObj, keyed by their dotted path; duplicate keys get an [n] suffix
    private static void entryIterator(Map.Entry<String,Object> entry, StringBuilder path) {

        // Only objects and arrays extend the path; any other value, including null, a number or a
        // string, is a leaf handled in the last branch.
        if(entry.getValue() instanceof JSONObject) {
            // Recorded before the recursion, so a nested object with the same key, visited later
            // inside it, replaces this entry.
            objectJson.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
            // Saving the length before the append lets setLength drop exactly the key and its dot
            // afterwards, whatever the recursion appended in between.
            int prefixLength = path.length();
            path.append(entry.getKey()).append(".");
            // Serialising and parsing again yields a JSONObject usable as the Map the recursion
            // takes; its nested values are still JSONObject or JSONArray, so the type checks above
            // keep working one level down.
            Map<String, Object> tmpMap = JSON.parseObject(JSON.toJSONString(entry.getValue()));
            iterator(tmpMap, path);
            path.setLength(prefixLength);
        } else if(entry.getValue() instanceof JSONArray){
            int prefixLength = path.length();
            path.append(entry.getKey()).append(".");
            JSONArray tmpArr = JSON.parseArray(JSON.toJSONString(entry.getValue()));
            // An empty array runs no iterations and adds nothing to tmpObj.
            for (int i = 0; i < tmpArr.size(); i++) {
                // getJSONObject reads each element as an object, so the elements are expected to
                // be objects rather than plain values.
                iterator(JSON.parseObject(tmpArr.getJSONObject(i).toJSONString()), path);
            }
            // Cut back once after all elements, since every element used the same prefix.
            path.setLength(prefixLength);
        } else {
            // basePath is the full dotted path without a suffix, and every duplicate check starts
            // from it.
            String basePath = path.toString() + entry.getKey();
            String keyPath = basePath;
            // index 0 marks the first pass; the [0] clause in the loop condition applies only
            // then.
            int index = 0;
            // The loop runs only when the name is taken already, plain or as path[0]. The first
            // value for a name is stored under the plain path with no suffix.
            while(tmpObj.containsKey(keyPath) || index == 0 && tmpObj.containsKey(basePath + "[0]")) {
                // Only the second value with a name finds the plain key still present. Moving it
                // to [0] makes the first two values read [0] and [1]; from then on the plain key
                // stays absent, so the [0] clause in the condition is what catches later values.
                if(tmpObj.containsKey(basePath)) {
                    tmpObj.put(basePath + "[0]", tmpObj.getString(basePath));
                    tmpObj.remove(basePath);
                }
                index++;
                // With "Id" already taken, index reaches 1 and the new value goes under "Id[1]".
                // The suffix is rebuilt from the base path, so a third value goes under "Id[2]".
                keyPath = basePath + "[" + index +"]";
            }
            // The value is stored as it came from the map, and keyPath is now a key that no
            // earlier value holds.
            tmpObj.put(keyPath, entry.getValue());
        }

    }
}
