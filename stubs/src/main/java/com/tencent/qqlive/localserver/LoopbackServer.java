// Stand-in for the SDK's remote servers (statistics report, video-info/vkey CGI, module update,
// ad server): a small HTTP server on 127.0.0.1 that the example host and tests start, and that
// the SDK's own URL settings are pointed at. Each path answers what the host registers for it and
// keeps the request bodies it received.
package com.tencent.qqlive.localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class LoopbackServer {
    /** One received request: its path with query, and its body. */
    public static class Request {
        public final String uri;
        public final byte[] body;

        Request(String uri, byte[] body) {
            this.uri = uri;
            this.body = body;
        }
    }

    /** An answer: HTTP status and body. */
    public static class Response {
        final int status;
        final byte[] body;

        public Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    /** Answers requests under this path with what the handler returns for each one. */
    public LoopbackServer route(String path, Function<Request, Response> handler) {
        server.createContext(path, exchange -> answer(exchange, handler));
        return this;
    }

    private void answer(HttpExchange exchange, Function<Request, Response> handler) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Request request = new Request(exchange.getRequestURI().toString(), body);
        requests.add(request);
        Response response = handler.apply(request);
        // A request that asks to close the connection is answered so, as HTTP/1.1 servers do, and the
        // client keeps no closed connection for its next request.
        if ("close".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Connection"))) {
            exchange.getResponseHeaders().set("Connection", "close");
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
