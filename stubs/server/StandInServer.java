// Stands in for the app's server (which can't be had) for tests and local runs: it serves the app's
// district/mandal/VO lists, the SHG list, an SHG's books and the reconciliation submit on loopback,
// computing every reply from the request and the data file (stubs/server/server-data.txt).
//   run alone:  java stubs/server/StandInServer.java [port] [data file]     (default 8089, stubs/server/server-data.txt)
//   in tests:   StandInServer s = StandInServer.start(0, path); ... s.port() ... s.submissions(); s.forms(); s.stop();
package nk.bfmt.mbk.nrec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

    static final String PAGE_END = "<!DOCTYPE html>"; // the app cuts form replies at "<!"

    /** One record of the data file: its fields after the kind. */
    record Row(String[] f) {}

    // data, in file order
    final Map<String, String> districts = new LinkedHashMap<>();          // id -> name
    final Map<String, List<Row>> mandalsOfDistrict = new LinkedHashMap<>(); // district id -> [mandal id, name]
    final Map<String, List<Row>> vosOfMandal = new LinkedHashMap<>();       // mandal id -> [vo id, name, panchayat]
    final Map<String, List<Row>> shgsOfVo = new LinkedHashMap<>();          // vo id -> [shg id, name, accType, accLen, status]
    final Map<String, String[]> books = new LinkedHashMap<>();              // shg id -> ten parts

    final List<String> submissions = Collections.synchronizedList(new ArrayList<>());
    final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    /** Reads the data file and serves it on 127.0.0.1:port (0 = any free port, see port()). */
    public static StandInServer start(int port, Path dataFile) {
        StandInServer s = new StandInServer();
        try {
            s.load(dataFile);
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newFixedThreadPool(8);
        s.server.createContext("/", s::handle);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The reconciliation strings received, in order. */
    public List<String> submissions() {
        synchronized (submissions) {
            return List.copyOf(submissions);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/server-data.txt");
        StandInServer s = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in server on http://127.0.0.1:" + s.port() + " with " + data);
    }

    /** The form requests received (district, mandal, VO and SHG list downloads), decoded, in order. */
    public List<Map<String, String>> forms() {
        synchronized (forms) {
            return List.copyOf(forms);
        }
    }

    // ---------------------------------------------------------------- data file

    void load(Path file) throws IOException {
        Map<String, String[]> parts = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "district" -> districts.put(f[1], f[2]);
                case "mandal" -> mandalsOfDistrict.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new Row(new String[]{f[2], f[3]}));
                case "vo" -> vosOfMandal.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new Row(new String[]{f[2], f[3], f[4]}));
                case "shg" -> shgsOfVo.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new Row(new String[]{f[2], f[3], f[4], f[5], f[6]}));
                case "book" -> parts.computeIfAbsent(f[1], k -> new String[10])[Integer.parseInt(f[2])] = f[3];
                default -> throw new IllegalArgumentException(file + ": unknown record kind " + f[0]);
            }
        }
        books.putAll(parts);
    }

    boolean voExists(String id) {
        for (List<Row> l : vosOfMandal.values())
            for (Row r : l) if (r.f()[0].equals(id)) return true;
        return false;
    }

    boolean shgExists(String id) {
        for (List<Row> l : shgsOfVo.values())
            for (Row r : l) if (r.f()[0].equals(id)) return true;
        return false;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            switch (path) {
                case "/vodownload" -> send(ex, 200, "text/html; charset=utf-8", voDownload(form(body)) + PAGE_END);
                case "/shgdownload" -> send(ex, 200, "text/html; charset=utf-8", shgDownload(form(body)) + PAGE_END);
                case "/ReconService.asmx" -> soap(ex, body);
                default -> send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "stand-in server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** The app's form body, a=b&c=d with URL-encoded names and values; kept in forms() */
    Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).trim(),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
        }
        forms.add(m);
        return m;
    }

    /** dist=<district id> gives its mandals (name^id); dist=<mandal id> gives that mandal's VOs (id|name|panchayat). */
    String voDownload(Map<String, String> p) {
        String id = p.getOrDefault("dist", "");
        List<String> items = new ArrayList<>();
        if (districts.containsKey(id))
            for (Row r : mandalsOfDistrict.getOrDefault(id, List.of())) items.add(r.f()[1] + "^" + r.f()[0]);
        else
            for (Row r : vosOfMandal.getOrDefault(id, List.of())) items.add(String.join("|", r.f()));
        return items.isEmpty() ? "$100-Unknown district or mandal id" : "$200-" + String.join("$", items);
    }

    /** type=shg&vo_id=..&phno=..&pwd=.. gives the VO's SHGs (shgid|name|accType|accLen|status). */
    String shgDownload(Map<String, String> p) {
        String vo = p.getOrDefault("vo_id", "");
        if (!voExists(vo)) return "$100Invalid VO";
        List<String> items = new ArrayList<>();
        for (Row r : shgsOfVo.getOrDefault(vo, List.of())) items.add(String.join("|", r.f()));
        return items.isEmpty() ? "$200" : "$300" + String.join("$", items);
    }

    // ---------------------------------------------------------------- SOAP

    private void soap(HttpExchange ex, String body) throws IOException {
        Element call;
        try {
            call = bodyCall(body);
        } catch (Exception e) {
            fault(ex, "soap:Client", "Bad SOAP request: " + e.getMessage());
            return;
        }
        String method = local(call);
        Map<String, String> args = new LinkedHashMap<>();
        for (Node c = call.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element e) args.putIfAbsent(local(e), e.getTextContent());
        String result;
        switch (method) {
            case "getNewSHGTransactionData" -> result = transactionData(args);
            case "shgReconciliationDataSubmitNewResponse" -> result = submit(args);
            default -> {
                fault(ex, "soap:Client", "Server did not recognize the method " + method);
                return;
            }
        }
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + xml(result)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    /** The first element inside the Envelope's Body, matched by local names (prefixes and namespaces ignored). */
    static Element bodyCall(String xmlText) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance(); // not namespace aware: prefixes stay in names
        InputStream in = new ByteArrayInputStream(xmlText.trim().getBytes(StandardCharsets.UTF_8));
        Element env = f.newDocumentBuilder().parse(in).getDocumentElement();
        for (Node b = env.getFirstChild(); b != null; b = b.getNextSibling())
            if (b instanceof Element be && local(be).equals("Body"))
                for (Node c = be.getFirstChild(); c != null; c = c.getNextSibling())
                    if (c instanceof Element ce) return ce;
        return null;
    }

    static String local(Element e) {
        String n = e.getTagName();
        return n.substring(n.indexOf(':') + 1);
    }

    String transactionData(Map<String, String> a) {
        String shg = a.getOrDefault("shg", "").trim();
        String[] parts = books.get(shg);
        if (parts != null) return "$200-" + String.join("#", parts);
        return shgExists(shg) ? "$100-No transaction data for this SHG" : "$100-SHG not found";
    }

    String submit(Map<String, String> a) {
        String s = a.getOrDefault("reconciliationTotalString", "").trim();
        if (!s.startsWith("R1")) return "$100-Reconciliation data must start with R1";
        String shg = null;
        for (List<Row> l : shgsOfVo.values())
            for (Row r : l) if (shg == null && s.contains(r.f()[0])) shg = r.f()[0];
        if (shg == null) return "$100-Reconciliation data names no known SHG";
        submissions.add(s);
        System.out.println("reconciliation for SHG " + shg + " (apkVersion " + a.getOrDefault("apkVersion", "") + "): " + s);
        return "$200-Reconciliation data received successfully";
    }

    private static void fault(HttpExchange ex, String code, String text) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + xml(text) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>");
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
