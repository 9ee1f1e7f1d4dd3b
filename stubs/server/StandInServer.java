// Stands in for the app's server (which can't be had) for tests and local runs: it serves the app's
// district/mandal/VO lists, the SHG list, an SHG's books and the reconciliation submit on loopback,
// computing every reply from the request and the data file (stubs/server/server-data.txt).
//   run alone:  java stubs/server/StandInServer.java [port] [data file]     (default 8089, stubs/server/server-data.txt)
//   in tests:   StandInServer s = StandInServer.start(0, path); ... s.port() ... s.submissions(); s.stop();
package nk.bfmt.mbk.nrec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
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

import org.w3c.dom.Document;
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

    // ---------------------------------------------------------------- data file

    void load(Path file) throws IOException {
        Map<String, String[]> parts = new LinkedHashMap<>();
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            String where = file + ":" + n + ": ";
            switch (f[0]) {
                case "district" -> {
                    need(f, 3, where);
                    districts.put(f[1], clean(f[2], where));
                }
                case "mandal" -> {
                    need(f, 4, where);
                    if (!districts.containsKey(f[1])) throw bad(where + "unknown district " + f[1]);
                    if (districts.containsKey(f[2]) || mandal(f[2]) != null) throw bad(where + "id used twice " + f[2]);
                    mandalsOfDistrict.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new Row(new String[]{f[2], clean(f[3], where)}));
                }
                case "vo" -> {
                    need(f, 5, where);
                    if (mandal(f[1]) == null) throw bad(where + "unknown mandal " + f[1]);
                    vosOfMandal.computeIfAbsent(f[1], k -> new ArrayList<>())
                            .add(new Row(new String[]{f[2], clean(f[3], where), clean(f[4], where)}));
                }
                case "shg" -> {
                    need(f, 7, where);
                    if (!voExists(f[1])) throw bad(where + "unknown vo " + f[1]);
                    if (f[2].length() != 18) throw bad(where + "shg id must have 18 characters: " + f[2]);
                    Integer.parseInt(f[6]);
                    shgsOfVo.computeIfAbsent(f[1], k -> new ArrayList<>())
                            .add(new Row(new String[]{f[2], clean(f[3], where), f[4], f[5], f[6]}));
                }
                case "book" -> {
                    need(f, 4, where);
                    if (!shgExists(f[1])) throw bad(where + "unknown shg " + f[1]);
                    int p = Integer.parseInt(f[2]);
                    String text = f[3];
                    if (p < 0 || p > 9 || text.isEmpty() || text.contains("#")) throw bad(where + "bad book part");
                    parts.computeIfAbsent(f[1], k -> new String[10])[p] = text;
                }
                default -> throw bad(where + "unknown record kind " + f[0]);
            }
        }
        for (Map.Entry<String, String[]> e : parts.entrySet()) {
            for (int p = 0; p < 10; p++)
                if (e.getValue()[p] == null) throw bad(file + ": shg " + e.getKey() + " lacks book part " + p);
            books.put(e.getKey(), e.getValue());
        }
    }

    private static void need(String[] f, int count, String where) {
        if (f.length != count) throw bad(where + "expected " + count + " fields, found " + f.length);
    }

    private static String clean(String name, String where) {
        if (name.isEmpty() || name.matches(".*[|#$^@<].*")) throw bad(where + "empty name or separator in name: " + name);
        return name;
    }

    private static IllegalArgumentException bad(String msg) {
        return new IllegalArgumentException(msg);
    }

    Row mandal(String id) {
        for (List<Row> l : mandalsOfDistrict.values())
            for (Row r : l) if (r.f()[0].equals(id)) return r;
        return null;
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
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            switch (path) {
                case "/vodownload", "/shgdownload", "/ReconService.asmx" -> {
                    if (!post) {
                        ex.getResponseHeaders().set("Allow", "POST");
                        send(ex, 405, "text/plain; charset=utf-8", "POST only");
                    } else if (path.equals("/vodownload")) {
                        send(ex, 200, "text/html; charset=utf-8", voDownload(form(body)) + PAGE_END);
                    } else if (path.equals("/shgdownload")) {
                        send(ex, 200, "text/html; charset=utf-8", shgDownload(form(body)) + PAGE_END);
                    } else {
                        soap(ex, body);
                    }
                }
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

    /** The app's form body is the raw a=b&c=d string, not URL-encoded: split it as it is. */
    static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.putIfAbsent(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return m;
    }

    /** Text safe to put after a status prefix: none of the app's separators. */
    static String safe(String s) {
        return s.replaceAll("[|$@^#<]", "?");
    }

    /** dist=<district id> gives its mandals (name^id); dist=<mandal id> gives that mandal's VOs (id|name|panchayat). */
    String voDownload(Map<String, String> p) {
        String id = p.getOrDefault("dist", "");
        if (id.isEmpty()) return "$100-Missing parameter dist";
        List<String> items = new ArrayList<>();
        if (districts.containsKey(id)) {
            for (Row r : mandalsOfDistrict.getOrDefault(id, List.of())) items.add(r.f()[1] + "^" + r.f()[0]);
            if (items.isEmpty()) return "$100-No mandals in district " + safe(id);
        } else if (mandal(id) != null) {
            for (Row r : vosOfMandal.getOrDefault(id, List.of())) items.add(String.join("|", r.f()));
            if (items.isEmpty()) return "$100-No VOs in mandal " + safe(id);
        } else {
            return "$100-Unknown district or mandal id " + safe(id);
        }
        return "$200-" + String.join("$", items);
    }

    /** type=shg&vo_id=..&phno=..&pwd=.. gives the VO's SHGs (shgid|name|accType|accLen|status). */
    String shgDownload(Map<String, String> p) {
        if (!"shg".equals(p.get("type"))) return "$100Invalid request type";
        String vo = p.getOrDefault("vo_id", "");
        if (vo.isEmpty() || !voExists(vo)) return "$100Invalid VO";
        if (p.getOrDefault("phno", "").isEmpty()) return "$100Invalid Phone Number";
        if (p.getOrDefault("pwd", "").isEmpty()) return "$100Invalid Password";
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
        if (call == null) {
            fault(ex, "soap:Client", "No method element in soap:Body");
            return;
        }
        String method = local(call);
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        if (action != null && !action.replace("\"", "").isBlank()
                && !action.replace("\"", "").trim().equals("http://tempuri.org/" + method)) {
            fault(ex, "soap:Client", "SOAPAction " + action + " does not match the body element " + method);
            return;
        }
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
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        InputStream in = new ByteArrayInputStream(xmlText.trim().getBytes(StandardCharsets.UTF_8));
        javax.xml.parsers.DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() { // report through the fault, not stderr
            @Override public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException { throw e; }
        });
        Document d = db.parse(in);
        Element env = d.getDocumentElement();
        if (!local(env).equals("Envelope")) throw new IllegalArgumentException("root is not Envelope");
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
        if (shg.isEmpty()) return "$100-Missing parameter shg";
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
