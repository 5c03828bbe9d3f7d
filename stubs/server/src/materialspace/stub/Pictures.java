/* Part of the stand-in for the app's server (stubs/server): the pictures it makes. */
package materialspace.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

final class Pictures {
    private Pictures() {
    }

    /**
     * A code image for the text: a 21 x 21 grid of dark and light cells taken from the text's SHA-256, with
     * the three corner squares of a scan code, as a PNG.
     */
    static byte[] code(String text) throws IOException {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int cells = 21, scale = 8;
        BufferedImage image = new BufferedImage(cells * scale, cells * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                int bit = y * cells + x;
                boolean dark = corner(x, y, cells) != null ? corner(x, y, cells) : ((hash[(bit / 8) % hash.length] >> (bit % 8)) & 1) == 1;
                int rgb = dark ? Color.BLACK.getRGB() : Color.WHITE.getRGB();
                for (int dy = 0; dy < scale; dy++) for (int dx = 0; dx < scale; dx++) image.setRGB(x * scale + dx, y * scale + dy, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Inside a corner square (or the light border around it): whether the cell is dark; null elsewhere. */
    private static Boolean corner(int x, int y, int cells) {
        int[][] origins = {{0, 0}, {cells - 7, 0}, {0, cells - 7}};
        for (int[] o : origins) {
            int cx = x - o[0], cy = y - o[1];
            if (cx < -1 || cx > 7 || cy < -1 || cy > 7) continue;
            if (cx < 0 || cy < 0 || cx > 6 || cy > 6) return false;
            return Math.min(Math.min(cx, cy), Math.min(6 - cx, 6 - cy)) != 1;
        }
        return null;
    }
}
