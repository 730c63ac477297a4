/*
 * Converts HTML text into a PDF file using the xhtmlrenderer ITextRenderer, with every member
 * static and no shared state. HTML is first loaded into a string from a URL or a local file, both
 * through readInputStream. parseHtml can then overwrite the contents of named anchors from a map,
 * and htmlToPdf2 lays out the result and writes it to disk with a CJK-capable font. main runs
 * these three steps in order on a fixed sample file.
 */
package com.cynero.handle.export.pdf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class HtmltoPDF {

    /**
     * Passes an empty map, so parseHtml changes no anchor and only re-serializes the document
     * through jsoup before rendering.
     */
    public static void main(String[] args) throws Exception{
        String htmlSource = getURLSource(new File("C:/surveySheetDetail/difficultyReport.html"));
        Map<String, String> map = new HashMap<String, String>();
        htmlSource= parseHtml(htmlSource, map);
        htmlToPdf2(htmlSource,"c:/02.tomcat/pdf","2.pdf","file:/F:/WorkSpace/sunshine/WebRoot/");
    }

    /**
     * The output path is the save folder plus the platform separator plus the name, so a pdfName
     * of "2.pdf" ends up inside pdfSavePath. The font file is chosen by checking whether os.name
     * contains "Windows".
     */
    public static void htmlToPdf2(String html,String pdfSavePath,String pdfName ,String baseUrl) throws Exception{
        String outputFile = pdfSavePath+File.separator+pdfName;
        String fontPath;
        if(System.getProperties().getProperty("os.name").indexOf("Windows")>=0){
            fontPath = "C:/Windows/Fonts/simsun.ttc";
        }else{
            fontPath = "/usr/share/fonts/TTF/simsun.ttc";
        }
        ITextRenderer renderer = new ITextRenderer();
        ITextFontResolver fontResolver = renderer.getFontResolver();
        // The font is registered with Identity-H encoding before the document is set and laid out,
        // so Chinese glyphs can be resolved during layout. The false argument is the library's
        // embedded flag.
        fontResolver.addFont(fontPath, "Identity-H", false);
        renderer.setDocumentFromString(html);
        //设置资源文件所在的本地目录
        renderer.getSharedContext().setBaseURL(baseUrl);
        // layout must run before createPDF, because createPDF only writes pages that layout has
        // already computed.
        renderer.layout();
        //输出文件只在写出时打开,出错时也会关闭
        try (OutputStream os = new FileOutputStream(outputFile)) {
            renderer.createPDF(os);
        }
        System.out.println("======转换成功!");
    }


    /**
     * Only a connect timeout of 5000 ms is set, with no read timeout. The body is decoded with the
     * platform default charset, unlike the File overload, which always uses UTF-8.
     */
    public static  String getURLSource(URL url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5 * 1000);
        InputStream inStream = conn.getInputStream();//通过输入流获取html二进制数据
        byte[] data = readInputStream(inStream);//把二进制内容转换为byte数组
        String htmlSource = new String(data);//new出来string类对象
        return htmlSource;
    }

    /**
     * Reads the whole file and decodes it as UTF-8. The stream is closed inside readInputStream,
     * not here.
     */
    public static  String getURLSource(File file) throws Exception {
        InputStream inStream = new FileInputStream(file);//通过输入流获取html二进制数据
        byte[] data = readInputStream(inStream);//把二进制内容转换为byte数组
        String htmlSource = new String(data, "UTF-8");//按UTF-8编码new出来string类对象
        return htmlSource;
    }

    /**
     * Copies the stream into memory in 1204-byte chunks until read returns -1, then closes it. For
     * example, a 3000-byte input is read as 1204, 1204 and 592 bytes.
     */
    public static  byte[] readInputStream(InputStream instream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();//字节数组输出流。
        byte[] buffer = new byte[1204];
        int len = 0;
        while ((len = instream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        instream.close();//关闭输入流
        return outStream.toByteArray();//返回输出流的字数组
    }

    /**
     * Every <a> element that has a name attribute is looked up in the map by that name. Its inner
     * HTML is replaced only when the mapped value is non-empty, so missing, null or "" entries
     * leave the element as it is. The returned text is jsoup's serialization of the whole parsed
     * document.
     */
    public static  String parseHtml(String html,Map<String,String> map) throws Exception {
        Document doc = Jsoup.parse(html);
        Elements links = doc.select("a[name]");
        for (Element element : links) {
            String linkText = element.attributes().get("name");
            if(StringUtils.isNotEmpty(map.get(linkText))){
                element.html(map.get(linkText));
            }
        }
        return doc.toString();
    }
}
