// Stand-in for the app's server, which is not to be had here: verification codes (printed here in place of an SMS),
// accounts, password change by code, share texts parsed into material, and the files of a folder, kept in memory.
// Run: java stubs/server/StubServer.java [port, 8765] [folder, .]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, String[]> accounts = new ConcurrentHashMap<>(); // phone: nick, uid, password
    private final HttpServer http;

    public StubServer(int port, Path files) throws IOException {
        Path dir = files.toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", x -> handle(x, dir));
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765, Path.of(args.length > 1 ? args[1] : "."));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange x, Path dir) throws IOException {
        String path = x.getRequestURI().getPath(), ok = "{\"ok\":true}";
        Path file = dir.resolve(path.replaceFirst("^/files/", "")).normalize();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(x.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
        }
        String phone = form.getOrDefault("phone", ""), code = form.getOrDefault("code", ""), text = form.getOrDefault("text", "");
        Matcher link = Pattern.compile("https?://[!-~]+").matcher(text);
        String result = switch (path) {
            case "/code" -> {
                if (!phone.matches("1\\d{10}")) yield fail("手机号格式不正确");
                codes.put(phone, String.format("%06d", new Random().nextInt(1_000_000)));
                System.out.println("SMS " + phone + ": " + codes.get(phone));
                yield ok;
            }
            case "/register" -> {
                if (!code.equals(codes.get(phone))) yield fail("验证码错误");
                String[] account = {form.get("nick"), form.get("uid"), form.get("password")};
                if (accounts.putIfAbsent(phone, account) != null) yield fail("该手机号已注册");
                codes.remove(phone);
                yield ok;
            }
            case "/password" -> {
                // the account whose phone the code was sent to
                for (String sentTo : codes.keySet()) {
                    if (code.equals(codes.get(sentTo)) && accounts.containsKey(sentTo)) {
                        accounts.get(sentTo)[2] = form.get("password");
                        codes.remove(sentTo);
                        yield ok;
                    }
                }
                yield fail("验证码错误");
            }
            // the text's first link is the url; the rest, trimmed, the title
            case "/material" -> link.find() ? "{\"ok\":true,\"data\":{\"url\":" + json(link.group()) + ",\"title\":"
                    + json((text.substring(0, link.start()) + text.substring(link.end())).trim()) + "}}" : null;
            default -> null;
        };
        boolean served = result == null && path.startsWith("/files/") && file.startsWith(dir) && Files.isRegularFile(file);
        byte[] body = served ? Files.readAllBytes(file) : (result == null ? fail("未找到") : result).getBytes(UTF_8);
        x.sendResponseHeaders(served || result != null ? 200 : 404, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static String fail(String error) {
        return "{\"ok\":false,\"error\":" + json(error) + "}";
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
