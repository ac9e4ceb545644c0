/*
 * Shows a fixed instructions image with a drawn "back" label, and calls the midlet's setMain_help
 * when a back key is pressed. A canvas width of exactly 240 sets the shared GameMIDlet.wideScreen
 * flag, both in the constructor and in sizeChanged. While that flag is set, paint draws only a
 * centred request to rotate the device.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class InstructionsScreen extends Canvas {
	GameMIDlet midlet;
	Image instructions;

	InstructionsScreen(GameMIDlet paramMIDlet) {
		if (getWidth() == 240)
			GameMIDlet.wideScreen = true;
		else
			GameMIDlet.wideScreen = false;

		this.midlet = paramMIDlet;
		Font.getDefaultFont();
		try {
			// A failed load is ignored and leaves instructions null for paint.
			this.instructions = Image.createImage(getClass()
					.getResourceAsStream("/shortIns.png"));
		} catch (Exception localException) {
		}
		setFullScreenMode(true);
	}

	public final void paint(Graphics g) {
		// Ask the user to rotate the device
		if (GameMIDlet.wideScreen) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			String text = "Please switch";

			Image[] chars = BitmapFont.textImages(text);

			int offset = 0;

			// Each line is centred with an estimate of 10 pixels per character. "Please switch"
			// gives 130, so on a 320-wide canvas the line starts at 160 - 65 = 95.
			int width = text.length() * 10;

			for (int i = 0; i < chars.length; i++) {
				g.drawImage(chars[i], getWidth() / 2 - width / 2 + offset,
						getHeight() / 2 - 20, Graphics.TOP | Graphics.LEFT);
				offset += chars[i].getWidth();
				offset++;
			}
			String text2 = "to";

			Image[] chars2 = BitmapFont.textImages(text2);

			int offset2 = 0;

			int width2 = text2.length() * 10;

			for (int i = 0; i < chars2.length; i++) {
				g.drawImage(chars2[i], getWidth() / 2 - width2 / 2 + offset2,
						getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
				offset2 += chars2[i].getWidth();
				offset2++;
			}
			String text3 = "portrait view";

			Image[] chars3 = BitmapFont.textImages(text3 + ".");

			int offset3 = 0;

			int width3 = text3.length() * 10;

			for (int i = 0; i < chars3.length; i++) {
				g.drawImage(chars3[i], getWidth() / 2 - width3 / 2 + offset3,
						getHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT);
				offset3 += chars3[i].getWidth();
				offset3++;
			}
			return;
		}

		g.drawImage(this.instructions, 0, 0, 0);

		String text = "back";

		Image[] chars = BitmapFont.textImages(text);

		int offset = 0;

		for (int i = 0; i < chars.length; i++) {
			// The label is placed at fixed coordinates over the image, not computed from the
			// canvas width.
			g.drawImage(chars[i], 275 + offset, 227, Graphics.TOP | Graphics.LEFT);
			offset += chars[i].getWidth();
			offset++;
		}
	}

	protected final void keyPressed(int keyCode) {
		getGameAction(keyCode);
		// Only these two codes leave the screen, and every other key does nothing.
		if ((keyCode == -7) || (keyCode == Canvas.KEY_NUM1)) {
			this.midlet.setMain_help();
		}
	}

	protected final void keyRepeated(int keyCode) {
		// A held key gets the same handling as a single press.
		keyPressed(keyCode);
	}

	protected final void sizeChanged(int w, int h) {
		// Here the wide flag follows a width of 240, unlike the 320 rule in the other screens.
		if (w == 240) {
			GameMIDlet.wideScreen = true;
			hideNotify();
		} else {
			GameMIDlet.wideScreen = false;
			showNotify();
		}
		repaint();
	}
}
