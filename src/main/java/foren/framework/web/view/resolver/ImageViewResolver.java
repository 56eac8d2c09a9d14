/*
 * Serves image files with HTTP caching support. renderMergedOutputModel, which AbstractView calls
 * to render, passes the model's "downloadFile" to processGeneralFile from TLabAbstractView.
 * renderMergedOutputModelX handles the request itself and substitutes a blank PNG for a missing or
 * unreadable file. It answers 304 when the client's ETag or If-Modified-Since still matches.
 * Otherwise it sets content headers and three-hour cache headers and streams the bytes in
 * BUFFER_SIZE chunks.
 */
package foren.framework.web.view.resolver;

import foren.framework.logging.InjectLogger;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageViewResolver extends TLabAbstractView {
    @InjectLogger
    public static Logger logger = LoggerFactory.getLogger(ImageViewResolver.class);

    public ImageViewResolver() {
        super();
        setContentType("application/octet-stream");
    }

    @Override
    protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        File file = (File)model.get("downloadFile");
        this.processGeneralFile(file, request, response);
    }
    protected void renderMergedOutputModelX(Map model, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // "blank.gif" is only the name put in the Content-Disposition when no file is given. The
        // body sent in that case is PNG data.
        String fileName = "blank.gif";
        long lastModified  = -1L;
        String etag = null;
        InputStream fis = null;

        File f = (File)model.get("downloadFile");
        if(f != null){
            fileName = f.getName();
        }
        // For a missing or unreadable file, etag stays null and lastModified stays -1.
        if(f == null || f.canRead() == false){
            // unreadable file: serve a blank 10x10 transparent image
            BufferedImage bufferedImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(bufferedImage, "png", baos);
            fis = new ByteArrayInputStream(baos.toByteArray());
        }else{
            lastModified = f.lastModified();
            // The ETag joins the name, size and modification time, for example
            // "logo.png_2048_5500". A change in size or time produces a new tag.
            etag = fileName +"_"+ f.length()+"_"+lastModified;
            fis = new FileInputStream(f);
        }

        // cache use
        boolean isCacheUse = true;
        long expiresMsec = 0L;

        Calendar calFromMsec = Calendar.getInstance();
        if(isCacheUse){

            // The expiry is now plus three hours; expiresMsec holds that absolute time.
            calFromMsec.add(Calendar.HOUR, 3);
            // expiresMsec is an absolute epoch time in milliseconds, which is what setDateHeader
            // expects.
            expiresMsec = calFromMsec.getTimeInMillis();

            // 이전에 전송한 ETag 값을 얻어온다.
            String oldETag = request.getHeader("If-None-Match");
            // If-None-Match is checked first. On a match the already opened stream is closed and a
            // 304 is returned with no body.
            if (oldETag != null && matches(oldETag, etag)) {
                fis.close();
                response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
                response.setHeader("ETag", etag);
                response.setDateHeader("Expires", expiresMsec);
                return;
            }

            // If-None-Match와 If-Modified-Since는 같이 있을때는 If-None-Match 우선
            long oldLastModified = request.getDateHeader("If-Modified-Since");
            // This test runs only when no ETag was sent. The header has one-second precision, so
            // 1000 ms are added: a file modified at 5500 ms with a header of 5000 ms gives 6000 >
            // 5500 and a 304. For the blank image lastModified is -1, so any such header yields
            // 304.
            if (oldETag == null && oldLastModified != -1 && oldLastModified + 1000 > lastModified) {
                fis.close();
                response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
                response.setHeader("ETag", etag);
                response.setDateHeader("Expires", expiresMsec);
                return;
            }
        }

        // With no file the type cannot be probed. probeContentType may also return null for
        // unknown types, and both cases fall back to application/octet-stream.
        String contentType = f != null ? Files.probeContentType(f.toPath()) : null;
        if(contentType == null){
            contentType = "application/octet-stream";
        }

        HTTPResponseUtils.setMimeTypeWithEncording(response, contentType);
        HTTPResponseUtils.setContentDisposition(request, response, fileName, false);

        // Set HTTP response headers.
        response.setHeader("Content-Transfer-Encoding", "binary");
        if(isCacheUse){
            response.setHeader("Pragma", "cache");
            response.setHeader("ETag", etag);
            // 3 * 60 * 60 = 10800 seconds, which matches the three hours added to the Expires
            // time.
            response.setHeader("Cache-Control", "max-age=" + 3 * 60 * 60);
        }else{
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Cache-Control", "no-cache, must-revalidate");
        }

        response.setDateHeader("Expires", expiresMsec);

        ServletOutputStream servletOutputStream = response.getOutputStream();
        try{
            byte[] b = new byte[BUFFER_SIZE];
            int read = 0;

            while ((read = fis.read(b)) != -1){
                servletOutputStream.write(b, 0, read);
                // Each chunk is flushed as soon as it is written.
                servletOutputStream.flush();
            }

        }finally {
            // Both streams are closed even when the copy fails, and close errors are ignored.
            if(servletOutputStream != null){
                try{
                    servletOutputStream.close();
                }catch(Exception e){}
            }
            if(fis != null){
                try{
                    fis.close();
                }catch(Exception e){}
            }
            servletOutputStream = null;
            fis = null;
        }

    }

}
