/*
 * Shows a list of news entries, fetched as JSON from a configurable URL, as HTML in an
 * HtmlInfoPanel. onTick starts a FeedRefreshThread at most every two minutes, and not while a
 * fetch is flagged. That thread clears the flag and calls loadFeed. loadFeed downloads and parses
 * a JSON array and builds an HTML list of linked, shortened messages with like and comment counts.
 * It then hands the markup to the Swing event thread through a FeedUpdateTask. The static head
 * gives body text and links the same theme green.
 */
package evmeria;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import ui.GameClient;
import ui.Theme;

final class NewsPanel extends BaseSchedulePanel {
    
    /**
     * Target of FeedUpdateTask, which replaces its text on the event thread.
     */
    HtmlInfoPanel textPane;
    private long lastFetch = 0;
    /**
     * Set by onTick and cleared by FeedRefreshThread as soon as it runs, so onTick does not start
     * a second thread in between.
     */
    boolean fetching = false;
    private static String linkColor;
    private static String htmlHead;
    
    static {
        // Alpha is masked off to get a CSS hex color of six digits.
        linkColor = String.format("#%06x", Theme.getInstance().greenColor.getRGB() & 0x00ffffff);
        // Also prefixed to the waiting text in the constructor, so the first page and every later
        // feed share these styles. FeedUpdateTask reads the a and a:hover styles back from the
        // parsed document.
        htmlHead = "<head><style>body { color:" + linkColor + "; } a { color:" + linkColor + "; text-decoration: none; } a:hover { color: #d0d0d0; } </style></head>";
    }
    
    @Override
    public final void onTick() {
        final long now = System.currentTimeMillis();
        // lastFetch starts at 0, so the first tick fetches at once; after that a fetch happens at
        // most once every 120000 ms.
        if (fetching || (now - this.lastFetch) < 120000) {
            return;
        }
        this.lastFetch = now;
        this.fetching = true;
        final FeedRefreshThread thread = new FeedRefreshThread (this);
        thread.start();
    }
    
    @Override
    public final void onHide() {
    }
    
    /**
     * Reads to the end of the stream in 1 KB chunks and closes the stream even when a read throws.
     */
    static String readStream(final InputStream input) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
        } finally {
            input.close();
        }
        // The whole byte buffer is decoded in one go, so a UTF-8 character split across two chunks
        // still decodes intact.
        return new String(output.toByteArray(), "UTF-8");
    }
    
    // escapes feed text before it is placed into the generated HTML
    static String escapeHtml(final String text) {
        // null passes through as null.
        if (text == null) {
            return null;
        }
        // & is replaced first so that the ampersands of the entities added afterwards are not
        // escaped again; for example, "<b>" becomes "&lt;b&gt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    
    /**
     * synchronized keeps two loads on the same panel from overlapping. Any failure in fetching or
     * parsing is printed and leaves the shown text unchanged, because the update is only queued at
     * the end.
     */
    final synchronized void loadFeed() {
        try {
            // The "news" applet parameter overrides the default feed URL.
            final String host = GameApplet.getInstance().getParameter("news", "http://beta.game-site.example/API/social/facebook");
            final URL url = new URL(host);
            InputStream input = url.openStream();
            final String json = readStream(input);
            // The top level must be a JSON array; anything else throws and is caught below.
            final JsonArray list = Json.parse(json).asArray();
            String buf = "";
            buf = buf + NewsPanel.htmlHead;
            buf += "<body>";
            buf += "<center><font size=+1>Kiekossa tapahtuu</font></center>";
            buf += "<ul>";
            for (int i = 0; i < list.size(); ++i) {
                final JsonObject entry = list.get(i).asObject();
                JsonValue value = entry.get("message");
                // Entries without a message are skipped; the other fields are optional.
                if (value != null) {
                    final String text = value.asString();
                    int likes = 0;
                    int comments = 0;
                    value = entry.get("likes");
                    if (value != null) {
                        likes = value.asInt();
                    }
                    value = entry.get("comments");
                    if (value != null) {
                        comments = value.asInt();
                    }
                    String path = null;
                    value = entry.get("icon");
                    if (value != null) {
                        path = value.asString();
                    }
                    String subtype = null;
                    value = entry.get("status_type");
                    if (value != null) {
                        subtype = value.asString();
                    }
                    String link = null;
                    value = entry.get("url");
                    if (value != null) {
                        link = value.asString();
                    } else {
                        // Without a url, the link is built from the entry's id. If id is missing
                        // too, the call throws and the whole refresh is dropped by the catch
                        // below.
                        link = "https://www.facebook.com/" + entry.get("id").asString() + "?ref=applet";
                    }
                    String shortText = text;
                    // Messages over 100 characters are cut to their first 100 and given "...", so
                    // a 130-character message shows as 103 characters.
                    if (shortText.length() > 100) {
                        shortText = shortText.substring(0, 100);
                        shortText += "...";
                    }
                    String attribs = "";
                    // Counts render as "3 like-icon, 2 comment-icon" in a light font. A zero count
                    // is left out, and when both are zero nothing is added.
                    if (likes > 0 || comments > 0) {
                        attribs += "&nbsp;<font color='#f0f0f0'>";
                        if (likes > 0) {
                            final StringBuilder append = new StringBuilder();
                            final String[] array = { String.valueOf(attribs), String.valueOf(likes), " <img src=\"pix/fb-like.png\"  width=17 height=17 border=0>" };
                            attribs = append.append(array[0]).append(array[1]).append(array[2]).toString();
                        }
                        if (comments > 0) {
                            if (likes > 0) {
                                final StringBuilder append2 = new StringBuilder();
                                final String[] array2 = { String.valueOf(attribs), ", " };
                                attribs = append2.append(array2[0]).append(array2[1]).toString();
                            }
                            final StringBuilder append3 = new StringBuilder();
                            final String[] array3 = { String.valueOf(attribs), String.valueOf(comments), " <img src=\"pix/fb-comment.png\" width=17 height=17 border=0>" };
                            attribs = append3.append(array3[0]).append(array3[1]).append(array3[2]).toString();
                        }
                        attribs += "</font>";
                    }
                    final StringBuilder append4 = new StringBuilder();
                    final String[] array4 = { String.valueOf("<li>"), "<a href=\"", escapeHtml(link), "\">" };
                    // The link and text are escaped, but attribs is inserted as built because it
                    // holds markup.
                    final String linkCode = append4.append(array4[0]).append(array4[1]).append(array4[2]).append(array4[3]).toString();
                    final StringBuilder append6 = new StringBuilder();
                    final String[] array6 = { String.valueOf(buf), String.valueOf(linkCode), escapeHtml(shortText), "</a>", attribs, "</li>" };
                    buf = append6.append(array6[0]).append(array6[1]).append(array6[2]).append(array6[3]).append(array6[4]).append(array6[5]).toString();
                }
            }
            buf += "</ul></body>";
            // Swing components may only be changed on the event thread, so the text is swapped
            // there by FeedUpdateTask.
            SwingUtilities.invokeLater(new FeedUpdateTask(this, buf));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public NewsPanel(final GameClient client, final int key, final boolean pack) {
        // Axis 1 is the value of BoxLayout.Y_AXIS, the axis BrowserPanel passes by name.
        super(1, true);
        // The pane starts with waiting text under the same head used for feeds. It prefers 300x600
        // and is capped at 400x600.
        this.add(this.textPane = new HtmlInfoPanel (client, true, htmlHead + "<body style=\"width:250px;\">Odota hetki...</body>"));
        this.textPane.setMaximumSize(new Dimension(400, 600));
        this.textPane.setPreferredSize(new Dimension(300, 600));
        this.setMargins(6, 6, 6, 6);
    }
}
