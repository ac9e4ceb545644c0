/*
 * Lets the user switch sound on or off and adjust the volume, then saves the volume to a record
 * store when leaving. selection picks row 1 (sound) or row 2 (volume). keyPressed and
 * pointerPressed both change selection and edit the static GameMIDlet.soundLevel and
 * GameMIDlet.volume. paint reads all three to place the selector, the on/off word and the volume
 * bar. A soundLevel of 0 means off, and turning sound on copies volume into it. As on the other
 * screens, a 320-pixel width sets GameMIDlet.wideScreen, and paint then only asks for portrait
 * view.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class OptionsScreen extends Canvas {
	private GameMIDlet midlet;
	Image background;
	Image selector;

	/**
	 * Holds 1 or 2, and UP and DOWN wrap between the two values.
	 */
	private int selection;
	/**
	 * Set when leaving, so that paint shows "Please wait..." during the record store write.
	 */
	private boolean waiting;

	OptionsScreen(GameMIDlet midlet) {
		if (getWidth() == 320)
			GameMIDlet.wideScreen = true;
		else
			GameMIDlet.wideScreen = false;

		this.midlet = midlet;
		this.selection = 1;
		this.waiting = false;

		try {
			this.background = Image.createImage(getClass().getResourceAsStream(
					"/aa.PNG"));
			this.selector = Image.createImage(getClass().getResourceAsStream(
					"/optionSelector.png"));

		} catch (Exception _ex) {
		}
		setFullScreenMode(true);
	}

	public final void paint(Graphics g) {
		// Ask the user to rotate the device back to portrait
		if (GameMIDlet.wideScreen) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			String text = "Please switch";

			Image[] chars = BitmapFont.textImages(text);

			int offset = 0;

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

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(this.background, 0, 0, 0);
		// The selector's y is 48 + selection * 60, which is 108 for the sound row and 168 for the
		// volume row.
		g.drawImage(this.selector, 0, 48 + this.selection * 60, 0);

		String text = "Options";

		Image[] chars = BitmapFont.textImages(text);

		int offset = 0;

		for (int i = 0; i < chars.length; i++) {
			g.drawImage(chars[i], 90 + offset, 50, Graphics.TOP | Graphics.LEFT);
			offset += chars[i].getWidth();
			offset++;
		}

		String text2 = "Sounds";

		Image[] chars2 = BitmapFont.textImages(text2);

		int offset2 = 0;

		for (int i = 0; i < chars2.length; i++) {
			g.drawImage(chars2[i], 90 + offset2, 120, Graphics.TOP | Graphics.LEFT);
			offset2 += chars2[i].getWidth();
			offset2++;
		}
		String text3 = "Volume";

		Image[] chars3 = BitmapFont.textImages(text3);

		int offset3 = 0;

		for (int i = 0; i < chars3.length; i++) {
			g.drawImage(chars3[i], 90 + offset3, 180, Graphics.TOP | Graphics.LEFT);
			offset3 += chars3[i].getWidth();
			offset3++;
		}
		String text0 = "on";

		// Any nonzero soundLevel reads as "on".
		if (GameMIDlet.soundLevel == 0)
			text0 = "Off";

		Image[] chars0 = BitmapFont.textImages(text0);

		int offset0 = 0;

		for (int i = 0; i < chars0.length; i++) {
			g.drawImage(chars0[i], 110 + offset0, 145, Graphics.TOP | Graphics.LEFT);
			offset0 += chars0[i].getWidth();
			offset0++;
		}

		g.setColor(243, 243, 1);
		// Inside the 140-pixel outline, the fill is volume * 14 / 10 - 2 pixels wide. Volume 50
		// gives 68, and volume 100 gives 138, which fills the space inside the one-pixel border
		// exactly.
		g.fillRect(50, 205, 140, 10);
		g.setColor(255, 141, 0);
		g.fillRect(51, 206, GameMIDlet.volume * 14 / 10 - 2, 8);

		String textb = "back";

		Image[] charsb = BitmapFont.textImages(textb);

		int offsetb = 0;

		for (int i = 0; i < charsb.length; i++) {
			g.drawImage(charsb[i], 195 + offsetb, 307, Graphics.TOP | Graphics.LEFT);
			offsetb += charsb[i].getWidth();
			offsetb++;
		}
		if (this.waiting) {
			String text4 = "Please wait...";

			Image[] chars4 = BitmapFont.textImages(text4);

			int offset4 = 0;

			for (int i = 0; i < chars4.length; i++) {
				g.drawImage(chars4[i], 60 + offset4, 305, 0);
				offset4 += chars4[i].getWidth();
				offset4++;
			}
		}
	}

	protected final void keyPressed(int keyCode) {
		getKeyName(keyCode);
		if ((keyCode == -7) || (keyCode == Canvas.KEY_NUM1)) {
			// The wait text is painted synchronously before the blocking record store write.
			this.waiting = true;

			repaint();

			serviceRepaints();

			RecordStore store = null;
			try {
				// The volume is saved as its decimal digits, so 70 becomes the bytes of "70". They
				// go into record 1 of a store opened with create set. setRecord needs record 1 to
				// exist already, and any failure is only printed.
				String string = new Integer(GameMIDlet.volume).toString();

				byte[] theData = string.getBytes();

				store = RecordStore.openRecordStore("cute_bird", true);
				store.setRecord(1, theData, 0, theData.length);

				store.closeRecordStore();
			} catch (Exception re) {
				System.out.println("rmsExcep:" + re);
			}

			// With sound on, soundLevel picks up the edited volume. With sound off it stays 0.
			if (GameMIDlet.soundLevel != 0)
				GameMIDlet.soundLevel = GameMIDlet.volume;
			this.midlet.setMain_help();
		}
		int gameAction;
		// The back branch does not return, so the same key still goes through the direction checks
		// below.
		if ((gameAction = getGameAction(keyCode)) == Canvas.UP) {
			if (this.selection == 1)
				this.selection = 2;
			else
				this.selection -= 1;
			repaint();
		} else if (gameAction == Canvas.DOWN) {
			if (this.selection == 2)
				this.selection = 1;
			else {
				this.selection += 1;
			}
			repaint();
		}

		if (gameAction == Canvas.RIGHT) {
			switch (this.selection) {
			case 1:
				// Turning sound on copies the current volume, so at volume 0 the row still reads
				// "Off".
				GameMIDlet.soundLevel = GameMIDlet.volume;

				break;

			case 2:
				// Volume moves in steps of 10. It is raised only while below 100 and lowered only
				// while above 0.
				if (GameMIDlet.volume < 100)
					GameMIDlet.volume += 10;
			}

			repaint();
			return;
		}
		if (gameAction == Canvas.LEFT) {
			switch (this.selection) {
			case 1:
				GameMIDlet.soundLevel = 0;

				break;

			case 2:
				if (GameMIDlet.volume > 0) {
					GameMIDlet.volume -= 10;
				}
			}
			repaint();
		}
	}

	protected final void sizeChanged(int w, int h) {
		if (w == 320) {
			GameMIDlet.wideScreen = true;
			hideNotify();
		} else {
			GameMIDlet.wideScreen = false;
			showNotify();
		}
		repaint();
	}

	public final void pointerPressed(int x, int y) {
		// A tap in the bottom-right corner acts as the back key.
		if ((x >= 180) && (y >= 295)) {
			keyPressed(-7);
		} else if ((x <= 50)
				&& (((y >= 100) && (y <= 170) && (this.selection == 1)) || ((y >= 170) && (this.selection == 2)))) {
			// On the selected row, a tap in the left strip acts as LEFT and a tap in the right
			// strip acts as RIGHT. For example, a tap at (20, 200) with the volume row selected
			// lowers the volume by 10.
			switch (this.selection) {
			case 1:
				GameMIDlet.soundLevel = 0;

				break;

			case 2:
				if (GameMIDlet.volume > 0) {
					GameMIDlet.volume -= 10;
				}
			}
			repaint();
		} else if ((x >= 190)
				&& (((y >= 100) && (y <= 170) && (this.selection == 1)) || ((y >= 170)
						&& (y <= 250) && (this.selection == 2)))) {
			switch (this.selection) {
			case 1:
				GameMIDlet.soundLevel = GameMIDlet.volume;

				break;

			case 2:
				if (GameMIDlet.volume < 100)
					GameMIDlet.volume += 10;
			}
			repaint();
		} else if ((y >= 100) && (y <= 170)) {
			// Elsewhere, a tap at y 100 to 170 selects the sound row and one at y 170 to 250
			// selects the volume row. y = 170 matches this first test, so it selects the sound
			// row.
			this.selection = 1;
			repaint();
		} else if ((y >= 170) && (y <= 250)) {
			this.selection = 2;
			repaint();
		}
	}
}
