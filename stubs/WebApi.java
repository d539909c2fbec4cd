/*
 * Stand-in for the app's web API, which cannot be had here: a small JDK-only HTTP server that
 * answers the app's requests (Action=Login, StaffProfile, StaffReports, NewWorkReport) from the
 * accounts and reports in stubs/webapi-data.tsv, read at start; new reports are kept in memory.
 * Run from the project root as `java stubs/WebApi.java PORT`, then point the app's "weblink"
 * setting at http://127.0.0.1:PORT/Mobile/API.aspx. The tests start it in-process.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebApi implements HttpHandler {

    private final List<Map<String, String>> accounts = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Mobile/API.aspx", new WebApi("stubs/webapi-data.tsv"));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    // Each line is a kind (account or report) and its fields; the first line of a kind names them.
    WebApi(String dataFile) throws IOException {
        Map<String, String[]> headers = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (!headers.containsKey(cells[0])) {
                headers.put(cells[0], cells);
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                row.put(headers.get(cells[0])[i], cells[i]);
            }
            (cells[0].equals("account") ? accounts : reports).add(row);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        // Parameters come in the query string and, for a POST, in the url-encoded form body.
        String raw = exchange.getRequestURI().getRawQuery();
        raw = (raw == null ? "" : raw) + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String action = String.valueOf(query.get("Action"));
        String unm = String.valueOf(query.get("unm"));
        List<Map<String, String>> found = new ArrayList<>();
        if (action.equals("Login") || action.equals("StaffProfile")) {
            for (Map<String, String> account : accounts) {
                if (account.get("usernames").equalsIgnoreCase(unm)
                        && (action.equals("StaffProfile") || account.get("password").equals(query.get("upass")))) {
                    found.add(account);
                }
            }
        } else if (action.equals("StaffReports")) {
            for (Map<String, String> report : reports) {
                if (report.get("staff_no").equals(query.get("staffID"))) {
                    found.add(report);
                }
            }
        } else if (action.equals("NewWorkReport")) {
            reply(exchange, 200, "text/plain", newWorkReport(query));
            return;
        } else {
            reply(exchange, 400, "text/plain", "Unknown Action");
            return;
        }
        reply(exchange, 200, "application/json", json(found));
    }

    private String newWorkReport(Map<String, String> query) {
        String details = query.get("ReportDetails");
        if (details == null || details.trim().isEmpty()) {
            return "Please write the report before sending it.";
        }
        boolean known = false;
        for (Map<String, String> account : accounts) {
            known |= account.get("empID").equals(query.get("StaffID"));
        }
        if (!known) {
            return "Unknown staff member.";
        }
        Map<String, String> report = new LinkedHashMap<>();
        try {
            report.put("f_report_date", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("M/d/yyyy").parse(String.valueOf(query.get("r_date")))));
        } catch (ParseException e) {
            return "Invalid report date.";
        }
        report.put("ID", String.valueOf(reports.size() + 1));
        report.put("staff_no", query.get("StaffID"));
        report.put("report_details", details);
        report.put("approval_status", "Pending");
        reports.add(report);
        return "Report Submitted Successfully";
    }

    private static String json(List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            out.append(out.length() > 1 ? ",{" : "{");
            String comma = "";
            for (Map.Entry<String, String> field : row.entrySet()) {
                if (!field.getKey().equals("password")) {
                    out.append(comma).append(quote(field.getKey())).append(':').append(quote(field.getValue()));
                    comma = ",";
                }
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
