/*
 * Sends a file from disk to the client and can start from a byte offset given in a Range header.
 * renderMergedOutputModel takes a FileDownloadInfo from the model and throws FileNotFoundException
 * when the file is missing or unreadable. It resolves the download name and content type, then
 * sets the length, range, disposition and no-cache headers. Finally it seeks into the file and
 * streams it in 64 KB chunks, closing both the file and the response stream in a finally block.
 */
package foren.framework.web.view.resolver;

import foren.framework.lib.fileupload.FileSupport;
import foren.framework.utils.ObjUtils;
import foren.framework.web.view.FileDownloadInfo;
import foren.framework.web.view.ViewerSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.AbstractView;

public class DownloadViewResolver extends AbstractView {
    /**
     * Size of each read and write while streaming: 65536 bytes.
     */
    private final int bufferSize = 64 * 1024;
    private Logger logger = LoggerFactory.getLogger(DownloadViewResolver.class);

    public DownloadViewResolver() {
        setContentType("application/octet-stream");
    }
    
    /* (non-Javadoc)
     * @see org.springframework.web.servlet.view.AbstractView#renderMergedOutputModel(java.util.Map, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        FileDownloadInfo fileInfo = (FileDownloadInfo)model.get(ViewerSupport.DATA_SOURCE_KEY);
        File file = fileInfo.getFile();
        logger.debug(fileInfo.toString());
        if(file == null ||file.canRead() == false) throw new FileNotFoundException("File not found!");

        long fileSkipSeek = 0L;
        RandomAccessFile randomAccessFile = null;
        String seek_range = request.getHeader("Range");
        // The client-facing name is chosen by ObjUtils.nvl between the stored original name and
        // the file's own name. Its extension drives the content-type guess below.
        String downloadFileName = ObjUtils.nvl(fileInfo.getOriginalFileName(), file.getName());
        String fileExtension = FileSupport.getExtension(downloadFileName);
        String contentType = fileInfo.getContentType();
        String encording = "UTF-8";
        // derive a specific type from the extension when none is known
        if(contentType == null ||  "application/octet-stream".equals(contentType)){
            if("xlsx".equalsIgnoreCase(fileExtension) || "xls".equalsIgnoreCase(fileExtension)){
                contentType = "application/vnd.ms-excel";
            }else if("docx".equalsIgnoreCase(fileExtension) || "doc".equalsIgnoreCase(fileExtension)){
                contentType = "application/vnd.ms-word";
            }else if("pptx".equalsIgnoreCase(fileExtension) || "ppt".equalsIgnoreCase(fileExtension)){
                contentType = "application/vnd.ms-powerpoint";
            }else if("jpg".equalsIgnoreCase(fileExtension)){
                contentType = "image/jpeg";
            }else{
                contentType = "application/octet-stream";
            }
        }
        // The UTF-8 charset is appended to every type, binary types included.
        response.setContentType(contentType + "; charset=" + encording);

        long filesize = file.length();
        logger.debug("filesize {}, seek_range ={} ","" + filesize, seek_range);
        if(filesize > 0L){
            response.setHeader("Content-Length", ""+ filesize);
        }
        // Only the start offset of the Range header is used. Any end value is ignored and the rest
        // of the file is sent.
        if(seek_range != null){
            long totfile_len = 0L;
            // The offset is the text between '=' and the first '-'. For "bytes=500-" on a
            // 2000-byte file it is 500, giving a length of 1500 and Content-Range "bytes
            // 500-1999/2000". A header with no '-' or with a non-numeric start throws here.
            fileSkipSeek = Long.parseLong(seek_range.substring(seek_range.indexOf('=') + 1, seek_range.indexOf('-')));
            totfile_len = file.length() - fileSkipSeek;
            // An offset past the end clamps the length to 0, as with offset 3000 on a 2000-byte
            // file.
            if (totfile_len < 0) totfile_len = 0;
            response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
            response.setHeader("Content-Range", "bytes " + Long.toString(fileSkipSeek) + "-" + (fileSkipSeek + totfile_len - 1) + "/" + file.length());
            // Set as a header: setContentLength takes an int, which wraps above 2 GB.
            response.setHeader("Content-Length", Long.toString(totfile_len));
        }else{
            response.setHeader("Content-Length", Long.toString(file.length()));
        }
        HTTPResponseUtils.setContentDisposition(request, response, downloadFileName, fileInfo.isInLineYn());
        HTTPResponseUtils.setNoCache(response);

        byte buffer[] = new byte[this.bufferSize];
        randomAccessFile = new RandomAccessFile(file, "r");
        if(seek_range != null){
            // The seek happens before the loop, so reading starts at the same offset that the
            // Content-Range header announced.
            randomAccessFile.seek(fileSkipSeek);
        }
        int len = 0;
        ServletOutputStream servletOutputStream = response.getOutputStream();
        try{
            while ((len = randomAccessFile.read(buffer, 0, this.bufferSize)) != -1) {
                servletOutputStream.write(buffer, 0, len);
                // Flushing after every chunk sends data to the client as it is read, instead of
                // letting it collect in the container's buffer.
                servletOutputStream.flush();
            }
        }finally {
            // Close errors are ignored, so a failed close of the file still lets the response
            // stream be closed.
            if(randomAccessFile != null){
                try{
                    randomAccessFile.close();
                }catch (Exception e){}
            }
            if(servletOutputStream != null){
                try{
                    servletOutputStream.close();
                }catch (Exception e){}
            }
            randomAccessFile = null;
            servletOutputStream = null;

        }

    }

}
