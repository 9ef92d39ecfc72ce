package evmeria;

import ui.ImageButton;
import ui.LazyImage;

final class SponsorButton extends ImageButton {
    /**
     * Both button states use the same image, loaded from the host's pixel directory plus
     * "sponsor/" plus fileName.
     */
    public SponsorButton(Lobby lobby, String fileName, String label) {
        super("", label);

        LazyImage lazyImage = LazyImage.get(lobby.host.getApplet(), (new StringBuilder(String.valueOf(lobby.host.getPixelDir()))).append("sponsor/").append(fileName).toString());
        this.setImages(lazyImage.getImage(), lazyImage.getImage());
    }
}
