/*
 * Builds a vertical list of sponsor buttons from a text file at the host's code base under
 * "sponsor/". A non-empty first line becomes a title label. Each later line is split on tabs into
 * a sponsor button. Read errors leave the panel with whatever was added before the failure.
 */
package evmeria;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BoxLayout;

import ui.BasePanel;
import ui.TextImageLabel;
import ui.Theme;

final class SponsorPanel extends BasePanel {
    public SponsorPanel(Lobby lobby, String fileName) {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        try (BufferedReader reader = new BufferedReader(new InputStreamReader((new URL(lobby.host.getCodeBase() + "sponsor/" + fileName)).openStream()))) {
            // The first line is an optional title
            String line;
            // An empty first line only means there is no title. It is consumed here and does not
            // end the list.
            if ((line = reader.readLine()) != null && line.length() > 0) {
                TextImageLabel textImageLabel = new TextImageLabel(line);
                textImageLabel.setFont(Theme.titleFont);
                this.add(textImageLabel);
            }

            // Each following line is tab-separated; an empty line ends the list
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.length() <= 0) {
                    // The return leaves the constructor, but try-with-resources still closes the
                    // reader.
                    return;
                }

                String[] parts;
                // At least three fields are required even though only the first two are used. For
                // example, "Shop\tshop.png\tx" adds a button labelled "Shop" that shows shop.png,
                // while "Shop\tshop.png" is skipped.
                if ((parts = line.split("\t")).length >= 3) {
                    this.add(new SponsorButton(lobby, parts[1], parts[0]));
                }
            }

        } catch (Throwable e) {
            // A missing file prints only its message, while any other error prints a full stack
            // trace. In both cases the panel is kept.
            if (e instanceof FileNotFoundException) {
                System.err.println(e.getMessage());
            } else {
                e.printStackTrace();
            }

        }
    }
}
