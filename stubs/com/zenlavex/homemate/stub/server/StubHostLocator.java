// Stand-in for the maker's host locator (getHost) and the family album's picture host it names (not rebuilt): an HTTP peer on 127.0.0.1 that answers an account's hosts (the stand-in cloud server's, and its own picture host) and serves the album pictures the COS stand-in kept from uploads.
package com.zenlavex.homemate.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app asks the locator (at ServerUrls.lgsBaseUrl, given with the system property
 * homemate.locator.server or set to {@link #start}'s answer) before each server login:
 * <ul>
 * <li>GET /getHost (userName, idc, familyId, ...): errorCode 0, the cloud server's host
 * ({@link StubCloudServer#HOST}) as "ip", and the picture host, this peer's /album, as
 * "imgUrl".</li>
 * <li>GET /album/{path} (the album's signed query): the object kept under path by an upload to the
 * COS stand-in (in any bucket of the folder homemate.cos.dir names; unset: "homemate-cos" in
 * java.io.tmpdir); 404 with no body when none is kept.</li>
 * </ul>
 */
public class StubHostLocator {

    private HttpServer httpServer;

    /** Starts on a free port of 127.0.0.1 and answers its base URL ("http://127.0.0.1:port/"). */
    public String start() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(StubCloudServer.HOST, 0), 0);
        String baseUrl = "http://" + StubCloudServer.HOST + ":" + httpServer.getAddress().getPort() + "/";
        httpServer.createContext("/getHost", exchange -> send(exchange, ("{\"errorCode\":0,\"ip\":\"" + StubCloudServer.HOST
                + "\",\"imgUrl\":\"" + baseUrl + "album\"}").getBytes(StandardCharsets.UTF_8)));
        httpServer.createContext("/album/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/album/".length());
            File[] buckets = COSXMLUploadTask.keptFolder().listFiles();
            for (int i = 0; buckets != null && i < buckets.length; i++) {
                File kept = new File(buckets[i], path);
                if (kept.isFile()) {
                    send(exchange, Files.readAllBytes(kept.toPath()));
                    return;
                }
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        httpServer.start();
        return baseUrl;
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
