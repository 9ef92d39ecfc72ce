/*
 * Sends one key/value report to a fixed URL on a background daemon thread, so the caller never
 * blocks and the thread does not keep the JVM alive. setReportUrl must be called before start,
 * because run reads the static URL at that point. The request body is form-encoded as
 * "k=<key>&b=<value>".
 */
package evmeria;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class Reporter extends Thread {
    private String key;
    private String value;
    /**
     * The URL is shared by every Reporter instance. If it is still null when run executes, new URL
     * throws and the failure is only logged.
     */
    private static String reportUrl;

    public static void setReportUrl(String url) {
        Reporter.reportUrl = url;
    }

    public Reporter(String key, String value) {
        super("ReporterThread");
        this.setDaemon(true);
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        System.out.println("reporting...");

        try {
            // Both parts are URL-encoded in ISO-8859-1. For example, key "a b" and value "x&y"
            // give the body "k=a+b&b=x%26y".
            String keyPart = (new StringBuilder(String.valueOf(""))).append("k=").append(URLEncoder.encode(this.key, "ISO-8859-1")).append("&").toString();
            String body = (new StringBuilder(String.valueOf(keyPart))).append("b=").append(URLEncoder.encode(this.value, "ISO-8859-1")).toString();
            URL url = new URL(reportUrl);
            URLConnection connection;
            (connection = url.openConnection()).setDoOutput(true);
            OutputStreamWriter writer;
            (writer = new OutputStreamWriter(connection.getOutputStream())).write(body);
            writer.flush();
            writer.close();
            // Reads the server's reply after the body is written. The content itself is discarded.
            connection.getContent();
            System.out.println("report done.");
        } catch (Throwable e) {
            System.err.println("report failed:");
            e.printStackTrace();
        }

    }
}
