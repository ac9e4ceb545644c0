/*
 * Shows a full-screen ad offer with yes and no buttons, using images loaded in the constructor
 * plus the shared GameMIDlet.adImage and adUrl. Choosing yes passes adUrl to the platform;
 * choosing no goes straight back. In either case setMain_canvas tears the game down and reopens
 * the menu. The busy flag acts as a lock: the first accepted input sets it, paint then shows a
 * wait message, and later keys or taps are ignored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AdCanvas extends Canvas {

    private GameMIDlet midlet;
    Image splash;
    Image infoText;
    Image yesButton;
    Image noButton;
    /**
     * Set by the first accepted key or tap and never cleared here, so each canvas acts on one
     * choice only.
     */
    private boolean busy = false;

    AdCanvas(GameMIDlet m, BirdCanvas gs, Game o) {
        midlet = m;
        // Only a width of exactly 320 counts as wide; the shared flag is read by paint and changed
        // again by sizeChanged.
        if (getWidth() == 320) {
            GameMIDlet.wideScreen = true;
        } else {
            GameMIDlet.wideScreen = false;
        }

        try {
            infoText = Image.createImage(getClass().getResourceAsStream("/infoText1.png"));
            yesButton = Image.createImage(getClass().getResourceAsStream("/yes.png"));
            noButton = Image.createImage(getClass().getResourceAsStream("/no.png"));
            splash = Image.createImage(getClass().getResourceAsStream("/adSplash.png"));
        } catch (Exception e) {
            System.out.println("gover error:093n" + e);
        }

        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {

        // With no ad to offer, the canvas leaves at once by replaying key -7, which switches back
        // to the main menu.
        if (GameMIDlet.adUrl.equals("noAd")) {
            keyPressed(-7);
        }

        if (GameMIDlet.wideScreen) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());

            String waitString = "Please switch";
            // Each glyph is assumed to be 10 px wide for centring, and the line is then shifted 20
            // px left. On a 320 px wide screen, "to" starts at 160 - 10 - 20 = 130. Each glyph
            // image then moves x on by its own width plus 1 px.
            int stringLength = waitString.length() * 10;
            Image[] waitText = BitmapFont.textImages(waitString);
            int x = 0;
            for (int i = 0; i < waitText.length; i++) {
                g.drawImage(waitText[i], ((getWidth() / 2) - (stringLength / 2)) - 20 + x, (getHeight() / 2) - 30, Graphics.TOP | Graphics.LEFT);
                x = x + waitText[i].getWidth();
                x = x + 1;
            }

            waitString = "to";
            stringLength = waitString.length() * 10;
            waitText = BitmapFont.textImages(waitString);
            x = 0;
            for (int i = 0; i < waitText.length; i++) {
                g.drawImage(waitText[i], ((getWidth() / 2) - (stringLength / 2)) - 20 + x, (getHeight() / 2) - 5, Graphics.TOP | Graphics.LEFT);
                x = x + waitText[i].getWidth();
                x = x + 1;
            }

            waitString = "portrait view";
            stringLength = waitString.length() * 10;
            waitText = BitmapFont.textImages("portrait view.");
            x = 0;
            for (int i = 0; i < waitText.length; i++) {
                g.drawImage(waitText[i], ((getWidth() / 2) - (stringLength / 2)) - 20 + x, ((getHeight() / 2) + 20), Graphics.TOP | Graphics.LEFT);
                x = x + waitText[i].getWidth();
                x = x + 1;
            }
        } else {
            // The portrait layout uses fixed pixel positions, and the ad image is centred on the
            // point (120, 160) whatever its size.
            g.drawImage(splash, 0, 0, 0);
            g.drawImage(infoText, 33, 10, 0);
            g.drawImage(yesButton, 0, 290, 0);
            g.drawImage(noButton, 220, 295, 0);

            if (GameMIDlet.adImage != null) {
                g.drawImage(GameMIDlet.adImage, 120 - (GameMIDlet.adImage.getWidth() / 2), 160 - (GameMIDlet.adImage.getHeight() / 2), 0);
            }

            // busy is true only after an input was accepted, so this message shows while the ad
            // request or the menu switch runs.
            if (busy) {
                String waitString = "Please wait...";
                Image[] waitText = BitmapFont.textImages(waitString);
                int x = 0;
                for (int i = 0; i < waitText.length; i++) {
                    g.drawImage(waitText[i], 60 + x, 290, 0);
                    x = x + waitText[i].getWidth();
                    x = x + 1;
                }

            }
        }
    }

    protected final void keyPressed(int k) {

        if (busy) {
            return;
        }

        // repaint followed by serviceRepaints makes the wait message paint before platformRequest
        // blocks. A true return means the MIDlet must exit before the request is served, so the
        // app quits. Otherwise, or on an exception, control falls back to the main menu.
        if ((k == Canvas.KEY_NUM5) || (k == -5) || (k == -6) || (k == -10)) {
            busy = true;
            repaint();
            serviceRepaints();
            try {
                if (midlet.platformRequest(GameMIDlet.adUrl)) {
                    midlet.quitMyApp();
                }
            } catch (Exception e) {
            }
            midlet.setMain_canvas();
        } else if ((k == -7) || (k == Canvas.KEY_NUM1)) {
            busy = true;
            repaint();
            serviceRepaints();
            midlet.setMain_canvas();
        }
    }

    public final void pointerPressed(int x, int y) {
        // busy blocks a second tap, as it does a second key press.
        if (busy) {
            return;
        }
        if (GameMIDlet.adImage != null) {
            if (!GameMIDlet.adUrl.equals("noAd")) {
                // Hit test on the ad's centred box, edges included: an image 100 px wide spans x
                // 70 to 170, and the same rule applies around y 160.
                if (((x >= 120 - (GameMIDlet.adImage.getWidth() / 2)) && (x <= 120 - (GameMIDlet.adImage.getWidth() / 2) + GameMIDlet.adImage.getWidth()) && ((y >= 160 - (GameMIDlet.adImage.getHeight() / 2)) && (y <= 160 - (GameMIDlet.adImage.getHeight() / 2) + GameMIDlet.adImage.getHeight())))) {
                    busy = true;
                    try {
                        if (midlet.platformRequest(GameMIDlet.adUrl)) {
                            midlet.quitMyApp();
                        }
                    } catch (Exception e) {
                    }
                    midlet.setMain_canvas();
                }
            }
        }

        // The bottom-left corner acts as the yes button and the bottom-right corner as no. A tap
        // inside the ad that has already handled it still reaches these checks, where keyPressed
        // ignores it as busy.
        if ((x <= 60) && (y >= 280)) {
            keyPressed(Canvas.KEY_NUM5);
        } else if ((x >= 190) && (y >= 280)) {
            keyPressed(-7);
        }
    }

    /**
     * Changing to a 320 px width sets wideScreen, so the next paint shows the rotate prompt
     * instead of the offer; any other width brings the offer back.
     */
    protected final void sizeChanged(int width, int height) {
        if (width == 320) {
            GameMIDlet.wideScreen = true;
            hideNotify();
        } else {
            GameMIDlet.wideScreen = false;
            showNotify();
        }
        repaint();
    }
}
