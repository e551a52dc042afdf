// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp): base of the file parts.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public abstract class BasicBinary implements Binary {

    private final String fileName;

    protected BasicBinary(String fileName) {
        this.fileName = fileName;
    }

    protected abstract InputStream getInputStream() throws IOException;

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getMimeType() {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try (InputStream in = getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
    }
}
