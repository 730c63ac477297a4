/*
 * Checks PDF output from FileHandleFactroy and HtmltoPDF by writing HTML into a per-test temporary
 * folder and reading page 1 of each result back with iText's PdfTextExtractor. Templates hold
 * @@name placeholders that the export is expected to fill from the private fields of each object
 * in a PDFConfig's model list, while a FileBaseConfig gives the output folder and the zip flag.
 * Further tests cover reading an HTML file, direct HTML-to-PDF, HtmltoPDF.main on its fixed paths
 * and getURLSource against a loopback HTTP server.
 */
package com.cynero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynero.common.FileHandleFactroy;
import com.cynero.handle.export.pdf.HtmltoPDF;
import com.cynero.handle.model.FileBaseConfig;
import com.cynero.handle.model.PDFConfig;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The fields are private with no getters, so the export has to read them directly for the
     * values to reach the PDF.
     */
    public static class Person {
        private String name = "张三";
        private String city = "北京";
        private String amount = "99.00";
    }

    public static class Invoice {
        /**
         * $ and backslash are special in Java regex replacement strings; the test expects them to
         * appear literally, a non-string Integer to print as 37 and the null note to leave no null
         * text.
         */
        private String customer = "A$1\\B";
        private Integer qty = 37;
        private String note = null;
    }

    /**
     * mkdirs lets the helper also write to fixed absolute paths outside the temporary folder; text
     * is stored as UTF-8.
     */
    private File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Only page 1 is read, enough for these one-page templates; the reader is closed even when
     * extraction fails.
     */
    private static String text(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        try {
            return PdfTextExtractor.getTextFromPage(reader, 1);
        } finally {
            reader.close();
        }
    }

    @Test
    public void templateWithFieldsBecomesPdfAndZip() throws Exception {
        PDFConfig pdf = new PDFConfig();
        pdf.setFilePath(write(tmp.newFile("t.html"), "<html><body><p>@@name</p><p class=\"c\">@@city</p><p>@@amount</p></body></html>").getPath());
        pdf.setCssPath(write(tmp.newFile("t.css"), ".c { color: red; }").getPath());
        List<Person> models = new ArrayList<Person>();
        models.add(new Person());
        pdf.setModelList(models);
        FileBaseConfig fact = new FileBaseConfig();
        File out = tmp.newFolder("out");
        fact.setSaveFilePath(out.getPath());
        // With zipping on, pdfDownload.zip is expected in the same folder, holding exactly one
        // entry named like the PDF.
        fact.setIfZip(true);

        assertEquals(1, new FileHandleFactroy().exportPdfFiles(Collections.singletonList(pdf), fact));
        // Filtered to .pdf because the zip lands in the same folder.
        File[] pdfs = out.listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        String text = text(pdfs[0]);
        assertTrue(text, text.contains("张三") && text.contains("北京") && text.contains("99.00"));
        try (ZipFile zip = new ZipFile(new File(out, "pdfDownload.zip"))) {
            assertEquals(pdfs[0].getName(), zip.entries().nextElement().getName());
            assertEquals(1, zip.size());
        }
    }

    /**
     * newFile() with no name gives each template a unique file; with no models the list is empty,
     * as for the third config below.
     */
    private PDFConfig config(String body, Object... models) throws Exception {
        PDFConfig pdf = new PDFConfig();
        pdf.setFilePath(write(tmp.newFile(), "<html><body>" + body + "</body></html>").getPath());
        pdf.setModelList(Arrays.asList(models));
        return pdf;
    }

    @Test
    public void eachConfigIsFilledFromItsOwnModels() throws Exception {
        File out = tmp.newFolder("many");
        FileBaseConfig fact = new FileBaseConfig();
        fact.setSaveFilePath(out.getPath());
        assertEquals(1, new FileHandleFactroy().exportPdfFiles(Arrays.asList(config("<p>@@name</p>", new Person()),
                config("<p>@@customer</p><p>@@qty@@note</p>", new Invoice()), config("<p>plain\ntext</p>")), fact));
        StringBuilder texts = new StringBuilder();
        // listFiles order is unspecified, so all page texts are joined and checked only with
        // contains.
        for (File pdf : out.listFiles()) {
            texts.append(text(pdf)).append('|');
        }
        assertEquals(3, out.listFiles().length);
        String all = texts.toString();
        assertTrue(all, all.contains("张三") && all.contains("A$1\\B") && all.contains("37") && !all.contains("null")
                && all.contains("plain text"));
    }

    @Test
    public void htmlFileTextAndHtmlToPdf() throws Exception {
        FileBaseConfig fact = new FileBaseConfig();
        String page = "<html><body style='font-family: \"WenQuanYi Zen Hei\"'><p>报告 report</p></body></html>";
        fact.setHtmlPath(write(tmp.newFile("p.html"), page).getPath());
        String html = new FileHandleFactroy().getHtmlCode(fact);
        assertEquals(page, html);

        // The PDF is expected at pdfSavePath joined with pdfName, where it is read back below.
        fact.setPdfSavePath(tmp.getRoot().getPath());
        fact.setPdfName("r.pdf");
        assertEquals(1, new FileHandleFactroy().exportHtml2Pdf(fact, html));
        String text = text(new File(tmp.getRoot(), "r.pdf"));
        assertTrue(text, text.contains("报告") && text.contains("report"));
    }

    @Test
    public void htmltoPdfMainConvertsReport() throws Exception {
        // main takes no arguments and works on fixed paths, so the input HTML is written there and
        // any old output deleted, keeping a file from an earlier run from passing.
        write(new File("C:/surveySheetDetail/difficultyReport.html"), "<html><body><p>difficulty</p></body></html>");
        File pdf = new File("c:/02.tomcat/pdf/2.pdf");
        pdf.getParentFile().mkdirs();
        pdf.delete();
        HtmltoPDF.main(new String[0]);
        assertTrue(text(pdf).contains("difficulty"));
    }

    @Test
    public void urlSourceIsReadFromLoopbackServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<p>hello</p>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // getURLSource is expected to return the body text exactly, with no added line break.
            assertEquals("<p>hello</p>", HtmltoPDF.getURLSource(url));
        } finally {
            // Stopped in finally so the server's thread does not outlive a failing assertion.
            server.stop(0);
        }
    }
}
