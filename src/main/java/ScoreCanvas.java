/*
 * Fetches a global high-score table over HTTP and draws it on a full-screen canvas with
 * bitmap-font glyphs. The constructor loads images and calls refresh, which sets the connecting
 * state, repaints at once and starts a thread on run. run posts the player name and high score as
 * a form body, reads the whole reply, and has parseScores fill names, scores and rank; any
 * exception sets failed instead. paint chooses what to draw from the connecting, failed,
 * showingScores and waiting flags. Key and pointer handlers either retry through refresh or set
 * waiting and return control to the midlet.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScoreCanvas extends Canvas implements Runnable {

	private GameMIDlet midlet;
	Image background, backButton;
	private Image retryImage, connectingImage, yesImage, noImage;
	private boolean waiting;
	private boolean failed, connecting, showingScores;
	private String[] scores, names;
	private String rank;

	ScoreCanvas(GameMIDlet midlet) {
		// A width of exactly 320 sets wideScreen, and paint then draws only the
		// switch-to-portrait message.
		if (getWidth() == 320)
			GameMIDlet.wideScreen = true;
		else
			GameMIDlet.wideScreen = false;

		// One try covers all six loads, so an exception in one skips the loads that follow it.
		try {
			background = Image.createImage(this.getClass().getResourceAsStream(
					"/aa.PNG"));
			backButton = Image.createImage(this.getClass().getResourceAsStream(
					"/back_button.png"));
			retryImage = Image.createImage(this.getClass().getResourceAsStream(
					"/text.png"));
			connectingImage = Image.createImage(this.getClass()
					.getResourceAsStream("/connText.png"));
			yesImage = Image.createImage(this.getClass().getResourceAsStream(
					"/yes.png"));
			noImage = Image.createImage(this.getClass().getResourceAsStream(
					"/no.png"));
		} catch (Exception ex) {
		}
		this.midlet = midlet;
		waiting = false;
		failed = false;
		connecting = true;
		showingScores = false;
		// Both arrays hold 50 entries, parseScores fills only the first 30, and paint reads only
		// the first 8.
		names = new String[50];
		scores = new String[50];
		rank = "NA";

		setFullScreenMode(true);
		refresh();
	}

	public final void paint(Graphics g) {
		if (GameMIDlet.wideScreen == true) {
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());

			Image[] glyphs;
			String text;
			int k;
			text = "Please switch";
			glyphs = BitmapFont.textImages(text);
			int w = 0, textWidth;
			// Centering assumes 10 pixels per character, while the loop advances by each glyph's
			// real width plus one gap pixel; for "to", textWidth is 20, so drawing starts 10
			// pixels left of centre.
			textWidth = 10 * text.length();
			for (k = 0; k < glyphs.length; k++) {
				g.drawImage(glyphs[k], (getWidth() / 2) - textWidth / 2 + w,
						getHeight() / 2 - 20, 20);
				w += glyphs[k].getWidth();
				w++;
			}

			text = "to";
			glyphs = BitmapFont.textImages(text);
			w = 0;
			textWidth = 10 * text.length();
			for (k = 0; k < glyphs.length; k++) {
				g.drawImage(glyphs[k], (getWidth() / 2) - textWidth / 2 + w,
						getHeight() / 2 - 5, 20);
				w += glyphs[k].getWidth();
				w++;
			}

			text = "portrait view";
			// The appended "." is drawn but not counted in textWidth.
			glyphs = BitmapFont.textImages(text + ".");
			w = 0;
			textWidth = 10 * text.length();
			for (k = 0; k < glyphs.length; k++) {
				g.drawImage(glyphs[k], (getWidth() / 2) - textWidth / 2 + w,
						getHeight() / 2 + 10, 20);
				w += glyphs[k].getWidth();
				w++;
			}
			return;
		}

		int k;
		int w = 0;

		g.drawImage(background, 0, 0, 0);

		Image[] glyphs;
		String text = "Global hi-scores";
		int xx = 0;

		glyphs = BitmapFont.textImages(text);

		for (k = 0; k < glyphs.length; k++) {
			g.drawImage(glyphs[k], 5 + xx, 5, 0);
			xx += glyphs[k].getWidth();
			xx++;
		}

		// Connecting takes priority over failed, and the score table is drawn only when neither
		// flag is set.
		if (connecting) {
			g.drawImage(connectingImage, 35, 80, 0);
			g.drawImage(backButton, 5, 185, 0);
		} else if (failed) {
			g.drawImage(retryImage, 20, 115, 0);
			g.drawImage(yesImage, 0, 190, 0);
			g.drawImage(noImage, 150, 195, 0);
		} else {
			if (showingScores) {
				g.drawImage(backButton, 5, 185, 0);
				// Rows sit 20 pixels apart from y 25 to 165, and each row is labelled with its
				// 1-based position.
				for (int i = 0; i < 8; i++) {
					int w1 = 0;

					glyphs = BitmapFont.textImages(i + 1 + ".");
					for (k = 0; k < glyphs.length; k++) {
						g.drawImage(glyphs[k], 0 + w1, 25 + i * 20, 20);
						w1 += glyphs[k].getWidth();
						w1++;
					}
					w1 = 0;
					glyphs = BitmapFont.textImages(names[i]);
					for (k = 0; k < glyphs.length; k++) {
						g.drawImage(glyphs[k], 20 + w1, 25 + i * 20, 20);
						w1 += glyphs[k].getWidth();
						w1++;
					}
					w1 = 0;
					glyphs = BitmapFont.textImages(scores[i]);
					for (k = 0; k < glyphs.length; k++) {
						g.drawImage(glyphs[k], 110 + w1, 25 + i * 20, 20);
						w1 += glyphs[k].getWidth();
						w1++;
					}
				}

				// The rank line shares y 200 with "Please wait...", so it is hidden while waiting.
				if (!waiting) {
					w = 0;

					glyphs = BitmapFont.textImages("Your rank: " + rank);
					for (k = 0; k < glyphs.length; k++) {
						g.drawImage(glyphs[k], 10 + w, 200, 20);
						w += glyphs[k].getWidth();
						w++;
					}
				}
			}
		}

		if (waiting) {
			w = 0;
			glyphs = BitmapFont.textImages("Please wait...");
			for (k = 0; k < glyphs.length; k++) {
				g.drawImage(glyphs[k], 20 + w, 200, 0);
				w += glyphs[k].getWidth();
				w++;
			}
		}
	}

	protected final void keyPressed(int keyCode) {
		if (keyCode == KEY_NUM5 || keyCode == -5 || keyCode == -6
				|| keyCode == -10) {
			// In the failed state these keys start a new fetch; in every other state they leave
			// the screen.
			if (failed) {
				refresh();
			} else {
				// serviceRepaints forces the "Please wait..." frame onto the screen before
				// setMain_score runs.
				waiting = true;
				repaint();
				serviceRepaints();
				midlet.setMain_score();
			}
		} else if (keyCode == -7 || keyCode == KEY_NUM1) {
			if (failed) {
				waiting = true;
				repaint();
				serviceRepaints();
				midlet.setMain_score();
			}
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

	public final void pointerPressed(int px, int py) {
		// While connecting or showing scores, only a tap in the bottom-left corner, below the back
		// button drawn at (5,185), leaves the screen.
		if (connecting || showingScores) {
			if (px <= 65 && py >= 210) {
				waiting = true;
				repaint();
				serviceRepaints();
				midlet.setMain_score();
			}
			return;
		}

		// After a failure, taps in the bottom-left and bottom-right corners reuse the key paths
		// for retrying and leaving.
		if (failed) {
			if (px <= 60 && py >= 210)
				keyPressed(KEY_NUM5);
			else if (px >= 290 && py >= 210)
				keyPressed(-7);
		}
	}

	/**
	 * The flags are reset and painted before the thread starts, so the connecting screen shows
	 * while run works. Each call starts a new thread.
	 */
	private void refresh() {
		failed = false;
		showingScores = false;
		connecting = true;
		repaint();
		serviceRepaints();
		Thread t;
		t = new Thread(this);
		t.start();
	}

	public final void run() {

		HttpConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		String url = "http://www.scores.example/score_CB_320.php";
		try {

			conn = (HttpConnection) Connector.open(url);

			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("User-Agent",
					"Profile/MIDP-1.0 Confirguration/CLDC-1.0");
			conn.setRequestProperty("Accept_Language", "en-US");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			StringBuffer http_reply = new StringBuffer();

			os = conn.openOutputStream();

			int ret;
			if (GameMIDlet.playerName.equals(""))
				GameMIDlet.playerName = "CuteBird";

			String str = "fname=" + urlEncode(GameMIDlet.playerName) + "&"
					+ "score=" + GameMIDlet.highScore;
			os.write(str.getBytes());

			// getting input stream for reading data from server
			is = conn.openDataInputStream();

			// Each byte is cast straight to a char, so a multi-byte character in the reply becomes
			// several chars.
			while ((ret = is.read()) != -1) {
				http_reply.append((char) ret);
			}

			// A reply with too few delimiters makes indexOf return -1, and the substring call then
			// throws. The catch below handles this like a network error.
			parseScores(new String(http_reply));

		} catch (Exception ex) {
			System.out.println("error in conn:" + ex);
			failed = true;
			showingScores = false;
			connecting = false;
			repaint();
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
				if (conn != null)
					conn.close();
			} catch (Exception ex) {
			}
		}

		repaint();

		// The flags switch to the table only after the streams are closed.
		if (!failed) {
			showingScores = true;
			connecting = false;
			failed = false;
			repaint();
		}
	}

	/**
	 * Letters, digits and "-_.*" pass through, a space becomes "+", and any other byte becomes "%"
	 * and two upper-case hex digits; for example, "A b!" becomes "A+b%21".
	 */
	private static String urlEncode(String s) {
		byte[] b = s.getBytes();
		StringBuffer sb = new StringBuffer();
		String hex = "0123456789ABCDEF";
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == '.' || c == '*') {
				sb.append((char) c);
			} else if (c == ' ') {
				sb.append('+');
			} else {
				sb.append('%').append(hex.charAt(c >> 4))
						.append(hex.charAt(c & 0xf));
			}
		}
		return sb.toString();
	}

	// reply is "name|score|" repeated 30 times, followed by "rank|"
	private void parseScores(String data) {
		// from always points just past the last delimiter consumed; for a reply starting
		// "Ann|120|", the first pass sets names[0] to "Ann" and scores[0] to "120" and leaves from
		// at 8.
		int from = 0;
		for (int i = 0; i < 30; i++) {
			names[i] = data.substring(from, data.indexOf("|", from));
			from = data.indexOf("|", from) + 1;

			scores[i] = data.substring(from, data.indexOf("|", from));
			from = data.indexOf("|", from) + 1;
		}

		rank = data.substring(from, data.indexOf("|", from));
	}
}
