import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screens' bitmap font. The constructor draws every printable ASCII character once with the
 * device's own font and keeps only the character's pixels, in one orange that shows on the black
 * rotate prompt and on light pictures alike; everything else in a glyph is transparent.
 * textImages returns one glyph per character of a string, and a character outside that set gets
 * the glyph of '?'.
 */
final class BitmapFont {

    private static final int FIRST = 32;
    private static final int LAST = 126;
    private static final int COLOUR = 0xFFFF8D00;
    private static Image[] glyphs;

    BitmapFont() {
        Font font = Font.getDefaultFont();
        int height = font.getHeight();
        glyphs = new Image[LAST - FIRST + 1];
        for (int c = FIRST; c <= LAST; c++) {
            int width = Math.max(1, font.charWidth((char) c));
            // Black on white first, then every dark pixel becomes the glyph colour
            Image paper = Image.createImage(width, height);
            Graphics g = paper.getGraphics();
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, width, height);
            g.setColor(0x000000);
            g.setFont(font);
            g.drawChar((char) c, 0, 0, Graphics.TOP | Graphics.LEFT);
            int[] pixels = new int[width * height];
            paper.getRGB(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = (pixels[i] & 0xFF) < 128 ? COLOUR : 0;
            }
            glyphs[c - FIRST] = Image.createRGBImage(pixels, width, height, true);
        }
    }

    static Image[] textImages(String text) {
        Image[] images = new Image[text.length()];
        for (int i = 0; i < images.length; i++) {
            int c = text.charAt(i);
            if (c < FIRST || c > LAST) {
                c = '?';
            }
            images[i] = glyphs[c - FIRST];
        }
        return images;
    }
}
