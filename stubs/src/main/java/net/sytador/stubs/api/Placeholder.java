package net.sytador.stubs.api;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Stand-in API server (stubs/): the images its answers point at. Each name gets one solid colour
 * square, so different goods and banners look different on screen.
 */
final class Placeholder {

    private Placeholder() {
    }

    /** The hue (0..1) of the name's square. */
    static float hue(String name) {
        return (name.hashCode() & 0xff) / 255f;
    }

    static byte[] png(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue(name), 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
