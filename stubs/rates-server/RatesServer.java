/*
 * Stand-in for the app's rates server, which can't be had here. A single-file Java program:
 *   java RatesServer.java rates.txt [port]
 * It serves, on this machine (port 80 unless given), what the app asks rates.example for:
 *   /api/last.2.0/?s=EURUSD,USDJPY     last rates, "TICKER yyyyMMddHHmmss last open high low change
 *                                      pcntChange prevClose" records joined by ';' (UTC times)
 *   /api/chart.2.0.1/?s=EURUSD&i=1m    chart bars "date;open;high;low;close", oldest first
 *   /api/conf/                         the remote settings, "key:value" pairs joined by ';'
 * Every number is computed: rates.txt holds one reference rate per currency (units per US dollar),
 * each currency moves along its own deterministic path in time, and a pair's rate is the cross rate
 * of the two paths, so successive polls and the history differ and agree with each other.
 * Tickers it doesn't know are left out.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RatesServer {
  static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
  static final Map<String, Double> rates = new LinkedHashMap<>();
  static final Map<String, String> settings = new LinkedHashMap<>();

  public static void main(String[] args) throws IOException {
    for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
      String[] f = line.trim().split("\\s+");
      if (f.length == 3 && f[0].equals("rate")) rates.put(f[1], Double.parseDouble(f[2]));
      if (f.length == 3 && f[0].equals("setting")) settings.put(f[1], f[2]);
    }
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/api/last.2.0/", ex -> reply(ex, last(query(ex).get("s"), System.currentTimeMillis())));
    server.createContext("/api/chart.2.0.1/", ex -> {
      Map<String, String> q = query(ex);
      reply(ex, chart(q.get("s"), q.get("i"), System.currentTimeMillis()));
    });
    server.createContext("/api/conf/", ex -> {
      List<String> pairs = new ArrayList<>();
      settings.forEach((k, v) -> pairs.add(k + ":" + v));
      reply(ex, String.join(";", pairs));
    });
    server.start();
    System.out.println("rates server on 127.0.0.1:" + port);
  }

  /** Units of the currency for one US dollar at time t: its reference rate moved by slow and fast waves. */
  static double units(String code, long t) {
    double phase = (code.hashCode() & 0xffff) / 65536.0 * 2 * Math.PI;
    double days = t / (double) DAY;
    return rates.get(code) * (1 + 0.05 * Math.sin(2 * Math.PI * days / 365 + phase)
        + 0.02 * Math.sin(2 * Math.PI * days / 29 + 2 * phase)
        + 0.005 * Math.sin(2 * Math.PI * days + 3 * phase)
        + 0.002 * Math.sin(2 * Math.PI * t / (97.0 * MINUTE) + 5 * phase)
        + 0.0005 * Math.sin(2 * Math.PI * t / (7.0 * MINUTE) + 7 * phase));
  }

  /** The price of one unit of the ticker's first currency in its second one, e.g. EURUSD. */
  static double cross(String ticker, long t) {
    return units(ticker.substring(3), t) / units(ticker.substring(0, 3), t);
  }

  static boolean known(String ticker) {
    return ticker.length() == 6 && rates.containsKey(ticker.substring(0, 3)) && rates.containsKey(ticker.substring(3));
  }

  static String last(String tickers, long now) {
    List<String> records = new ArrayList<>();
    if (tickers == null) return "";
    long dayStart = now - now % DAY;
    for (String ticker : tickers.split(",")) {
      if (!known(ticker)) continue;
      double last = cross(ticker, now), prevClose = cross(ticker, dayStart - MINUTE), open = cross(ticker, dayStart);
      double high = Math.max(open, last), low = Math.min(open, last);
      for (long t = dayStart; t < now; t += MINUTE) {
        high = Math.max(high, cross(ticker, t));
        low = Math.min(low, cross(ticker, t));
      }
      double change = last - prevClose;
      records.add(String.join(" ", ticker, format("yyyyMMddHHmmss", now), num(last), num(open), num(high), num(low),
          num(change), String.format(Locale.US, "%.2f%%", 100 * change / prevClose), num(prevClose)));
    }
    return String.join(";", records);
  }

  static String chart(String ticker, String range, long now) {
    if (ticker == null || range == null || !known(ticker)) return "";
    long step, span;
    String dateFormat = "yyyyMMdd";
    switch (range) {
      case "1d": step = 20 * MINUTE; span = DAY; dateFormat = "yyyyMMddHHmmss"; break;
      case "5d": step = 4 * HOUR; span = 5 * DAY; dateFormat = "yyyyMMddHHmmss"; break;
      case "10d": step = 6 * HOUR; span = 10 * DAY; dateFormat = "yyyyMMddHHmmss"; break;
      case "1m": step = DAY; span = 30 * DAY; break;
      case "3m": step = DAY; span = 91 * DAY; break;
      case "6m": step = DAY; span = 182 * DAY; break;
      case "1y": step = DAY; span = 365 * DAY; break;
      case "3y": step = 7 * DAY; span = 3 * 365 * DAY; break;
      case "5y": step = 7 * DAY; span = 5 * 365 * DAY; break;
      case "10y": step = 7 * DAY; span = 10 * 365 * DAY; break;
      default: return "";
    }
    StringBuilder out = new StringBuilder();
    long first = (now - span) - (now - span) % step + step;
    for (long start = first; start <= now; start += step) {
      long end = Math.min(start + step, now);
      double open = cross(ticker, start), close = cross(ticker, end), high = Math.max(open, close), low = Math.min(open, close);
      for (int k = 1; k < 8; k++) {
        double v = cross(ticker, start + (end - start) * k / 8);
        high = Math.max(high, v);
        low = Math.min(low, v);
      }
      out.append(format(dateFormat, start)).append(';').append(num(open)).append(';').append(num(high)).append(';')
          .append(num(low)).append(';').append(num(close)).append('\n');
    }
    return out.toString();
  }

  static String num(double v) {
    return String.format(Locale.US, "%.6f", v);
  }

  static String format(String pattern, long t) {
    SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(t));
  }

  static Map<String, String> query(HttpExchange ex) {
    Map<String, String> q = new LinkedHashMap<>();
    String raw = ex.getRequestURI().getRawQuery();
    if (raw != null) {
      for (String p : raw.split("&")) {
        int eq = p.indexOf('=');
        if (eq > 0) q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return q;
  }

  static void reply(HttpExchange ex, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }
}
