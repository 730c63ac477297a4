/*
 * Implements the export contract for the "pdf" type, and only the PDF-related methods do any work;
 * the Excel-oriented ones return null or 0. exportPdfFiles reads each configured HTML template and
 * fills its @@fieldName placeholders from the first model object by reflection. It then renders
 * each template to a randomly named PDF through iText XMLWorker, with an optional CSS file, and
 * can zip the output folder afterwards. exportHtml2Pdf and getURLSource hand off to HtmltoPDF
 * instead. The font path is chosen once in the constructor and read by the font provider for every
 * font request.
 */
package com.cynero.handle.export.pdf;

import com.cynero.handle.IExport;
import com.cynero.handle.model.ExcelOpreateConfig;
import com.cynero.handle.model.FileBaseConfig;
import com.cynero.handle.model.PDFConfig;
import com.cynero.utils.FileUtils;
import com.cynero.utils.ZipUtils;
import com.alibaba.fastjson.JSONObject;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontProvider;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PdfExport implements IExport{

    /**
     * Set only in the constructor. Every getFont call of the anonymous FontProvider in
     * exportPdfFiles reads it.
     */
    private String fontPath;


    public PdfExport(){
        if(System.getProperties().getProperty("os.name").indexOf("Windows")>=0){
            fontPath = "C:/Windows/Fonts/SimSun.ttf";
        }else{
            fontPath = "/usr/share/fonts/TTF/SimSun.ttf";

        }
    }


    @Override
    public boolean match(String type) {
        // Null-safe and case-insensitive, so "PDF" and "pdf" both match.
        return type!=null &&type.equalsIgnoreCase("pdf") ;
    }




    @Override
    public InputStream exportSingleExcelFile(Map<String, Object> map) {
        return null;
    }

    @Override
    public List<File> exportMultiExcelFiles(List<Map<String, Object>> list) {
        return null;
    }

    @Override
    public boolean typeMatch(List lst) {
        // Compares runtime class names against the first element, so a subclass counts as a
        // different type. An empty list throws from get(0) before the loop starts.
        String typeName  = lst.get(0).getClass().getName();
        for(int i=0 ; i<lst.size();i++){
            if(!typeName.equals(lst.get(i).getClass().getName())){
                return false;
            }
        }
        return true;
    }


    @Override
    public int exportSingleExcelFile(List list, FileBaseConfig fileBaseConfig) {
        return 0;
    }

    /**
     * 将带有模板标识的HTML文件转化为PDF格式输出
     * @return 转化结果标识，1成功
     */
    @Override
    public int exportPdfFiles(List<PDFConfig> pdfConfigs,FileBaseConfig config) throws Exception{
        /*中文乱码 */
        FontProvider fp = new FontProvider() {
            // Reports no font as registered. getFont ignores the requested name and encoding and
            // always builds an embedded Identity-H font from fontPath at the requested size, style
            // and color.
            public boolean isRegistered(String fontname) {
                return false;
            }
            public Font getFont(String fontname, String encoding, boolean embedded,
                                float size, int style, BaseColor color) {
                BaseFont bf = null;
                try {
                    bf = BaseFont.createFont(fontPath, BaseFont.IDENTITY_H,BaseFont.EMBEDDED);
                } catch (DocumentException e) {
                    // The FontProvider methods cannot throw checked exceptions, so iText's checked
                    // failures are wrapped in the unchecked ExceptionConverter.
                    throw new ExceptionConverter(e);
                } catch (IOException e) {
                    throw new ExceptionConverter(e);
                }
                Font font = new Font(bf, size, style, color);
                font.setColor(color);
                return font;
            }
        };

        // Every PDF is written into this folder, and it is also the folder that is zipped at the
        // end.
        String root_path= config.getSaveFilePath();
        //存放输出文件的文件夹路径
        for(int k = 0; k < pdfConfigs.size(); k++){						//遍历所有PDF导出配置
            PDFConfig pdfConfig = pdfConfigs.get(k);
            String htmlPrase = "";
            String tempStr = "";
            FileInputStream is = new FileInputStream(pdfConfig.getFilePath());
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // readLine drops the original line endings and each line gets "\n" back, so the text
            // ends with a newline even when the file did not.
            while((tempStr = br.readLine()) != null){ //读入HTML源文件
                htmlPrase += tempStr + "\n";
            }
            is.close();													//关闭文件流
            // Substitution happens only when the model list is non-empty. A list with mixed
            // classes skips the whole config, and no PDF file is created for it.
            if(pdfConfig.getModelList()!=null && !pdfConfig.getModelList().isEmpty()) {
                if(!typeMatch(pdfConfig.getModelList())){
                    //参数类型不匹配,跳过
                    continue ;
                }
                Class instance_class = Class.forName(pdfConfig.getModelList().get(0).getClass().getName() );
                // Only fields declared directly on the first object's class are used, not
                // inherited ones, and newInstance needs a no-argument constructor. For example, a
                // field age holding 30 turns every "@@age" into "30", and a null field becomes "".
                Field[] fields = instance_class.newInstance().getClass().getDeclaredFields();
                for (int i =0 ; i<fields.length;i++){
                    Field field = fields[i];
                    field.setAccessible(true);
                    Object value = field.get(pdfConfig.getModelList().get(0));
                    htmlPrase = htmlPrase.replace("@@"+field.getName(), value == null ? "" : value.toString());
                } //将@@替换为本配置第一个对象中字段对应的数据,null替换为空

            }

            FileInputStream inputStream = null;
            // Without a CSS path the stream stays null and XMLWorker parses the HTML with no
            // external stylesheet.
            if(pdfConfig.getCssPath()!=null){
                 inputStream = new FileInputStream(pdfConfig.getCssPath());
            }
            //生成PdfWriter和Document对象，作为写和容纳整个pdf文件的载体；跳过的配置不留下空文件
            String pdf_name =UUID.randomUUID().toString().replaceAll("-","")+".pdf";
            //随机命名
            Document document = new Document();
            try (FileOutputStream os = new FileOutputStream(root_path+File.separatorChar+pdf_name)) {
                // The writer must be bound to the document before open. document.close flushes the
                // pages before the try block closes the file stream.
                PdfWriter writer = PdfWriter.getInstance(document, os);
                document.open();
                // The HTML is encoded to bytes as UTF-8, and the parser is told the same charset
                // so Chinese text decodes correctly. fp supplies every font.
                XMLWorkerHelper.getInstance().parseXHtml(writer, document,  new ByteArrayInputStream(htmlPrase.getBytes("UTF-8")),
                        inputStream, Charset.forName("UTF-8"), fp);

                document.close();
            }
        }
        if(config.isIfZip()){
            // The zip contents come from listing the save folder through FileUtils.getFileList,
            // not from the names generated in the loop. The archive is written into that same
            // folder.
            List<File> list = Arrays.asList(FileUtils.getFileList(config.getSaveFilePath()));
            //压缩导出结果文件
            ZipUtils.compressFiles2Zip(list ,config.getSaveFilePath()+"/pdfDownload.zip");
        }
        // Returns 1 once every config has been processed. Any I/O or reflection failure propagates
        // as an exception instead.
        return 1;
    }

    @Override
    public int exportHtml2Pdf( FileBaseConfig fileBaseConfig , String htmlStr) throws Exception{
        // Passes an empty map, so parseHtml only normalizes the HTML, which is printed and then
        // rendered with the config's save path, file name and base URL.
        Map<String, String> map = new HashMap<String, String>();
        String urlSource = HtmltoPDF.parseHtml(htmlStr,map);
        System.out.println(urlSource);
        HtmltoPDF.htmlToPdf2(urlSource,fileBaseConfig.getPdfSavePath(),fileBaseConfig.getPdfName(),fileBaseConfig.getBaseUrl());
        return 1;
    }

    @Override
    public String getURLSource(FileBaseConfig fileBaseConfig) throws Exception {
        // Reads the HTML file at the config's htmlPath as UTF-8 text.
        File file = new File(fileBaseConfig.getHtmlPath());
        return HtmltoPDF.getURLSource(file);
    }

    @Override
    public int downloadExcelModel(ExcelOpreateConfig excelOpreateConfig) {
        return 0;
    }

    @Override
    public int exportExcelFileByJsonString(List<JSONObject> jsonObjects, FileBaseConfig fileBaseConfig) throws Exception {
        return 0;
    }

    @Override
    public int exportExcelBySql(String sql, FileBaseConfig fileBaseConfig) throws IOException, SQLException, ClassNotFoundException {
        return 0;
    }


}
