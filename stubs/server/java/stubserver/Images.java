/*
 * Stand-in for the app's backend (test use only): small PNG pictures made at start-up,
 * so that no binary file is kept in the repository (ad banners, news covers, head photos).
 */
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

final class Images {
    private Images() { }

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** A plain banner: one colour with a lighter band, no text (needs no fonts). */
    static byte[] solid(int w, int h, String hex) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.decode(hex);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter());
        g.fillRect(0, h * 2 / 5, w, h / 5);
        g.dispose();
        return png(img);
    }

    /** A simple drawn head-and-shoulders picture used as a user's head photo. */
    static byte[] face() {
        int w = 240, h = 320;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xE8F0FA));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x2F4F7F));
        g.fillOval(20, 250, 200, 160);          // shoulders
        g.setColor(new Color(0xF1C9A5));
        g.fillOval(60, 70, 120, 160);           // face
        g.setColor(new Color(0x2B1D14));
        g.fillArc(55, 55, 130, 90, 0, 180);     // hair
        g.fillOval(88, 135, 16, 10);            // eyes
        g.fillOval(136, 135, 16, 10);
        g.setColor(new Color(0xB05050));
        g.fillArc(100, 180, 40, 20, 180, 180);  // mouth
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
