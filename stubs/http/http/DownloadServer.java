package http;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the download server (downloads.example and www.label-vendor.example): an HTTP server
 * (the JDK's com.sun.net.httpserver) on a free loopback port that serves the files under a folder as
 * they are, GET /a/b from folder/a/b, 404 for anything else. stubs/http/files holds the two index
 * files and the files they list; HttpUtil.setDownloadServer(url()) points the app at it.
 */
public final class DownloadServer implements AutoCloseable {

    public static final File FILES = new File("stubs/http/files");

    private final HttpServer server;

    public DownloadServer(File folder) throws IOException {
        String root = folder.getCanonicalPath() + File.separator;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File f = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!f.getPath().startsWith(root) || !f.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, f.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(f.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The server's base address, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
