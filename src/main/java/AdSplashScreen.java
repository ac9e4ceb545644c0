/*
 * Shows a full-screen splash while an ad is fetched over HTTP on a background thread, then hands
 * control to the midlet. The constructor loads the bundled images and calls startFetch. startFetch
 * switches the screen to its connecting state and launches run on a new thread. run calls fetchAd,
 * which stores the ad's link and downloaded image in GameMIDlet's static fields through
 * parseAdLink and parseAdImage, and then calls the midlet's Go unless an exception set failed. The
 * showingInfo, failed and connecting flags are shared between the event thread and the fetch
 * thread, and they decide what paint draws and which keys act.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AdSplashScreen extends Canvas implements Runnable {
	Image adSplash;
	Image infoText;
	Image connectingText;
	Image retryText;
	Image yesButton;
	Image noButton;

	/**
	 * startFetch and fetchAd's catch block each set exactly one of these flags to true. paint
	 * tests showingInfo first, then failed, then connecting.
	 */
	private boolean showingInfo;
	private boolean failed;
	private boolean connecting;

	private GameMIDlet midlet;

	AdSplashScreen(GameMIDlet midlet) {
		this.midlet = midlet;

		// Only a width of exactly 320 counts as wide. GameMIDlet.wideScreen is static, so every
		// screen reads and overwrites the same flag.
		if (getWidth() == 320)
			GameMIDlet.wideScreen = true;
		else
			GameMIDlet.wideScreen = false;

		this.showingInfo = true;
		this.connecting = false;
		this.failed = false;

		// All images load in one try block, so one missing resource leaves it and every image
		// after it null, and the error is only printed.
		try {
			this.infoText = Image.createImage(getClass().getResourceAsStream(
					"/infoText.png"));
			this.retryText = Image
					.createImage(getClass().getResourceAsStream(
							"/retryText.png"));
			this.connectingText = Image.createImage(getClass()
					.getResourceAsStream("/connText.png"));
			this.yesButton = Image.createImage(getClass().getResourceAsStream(
					"/yes.png"));
			this.noButton = Image.createImage(getClass().getResourceAsStream(
					"/no.png"));
			this.adSplash = Image.createImage(getClass().getResourceAsStream(
					"/adSplash.png"));
		} catch (Exception e) {
			System.out.println("splash error:093n" + e);
		}
		setFullScreenMode(true);

		// startFetch clears showingInfo at once, so the first request begins during construction
		// and the screen shows the connecting text.
		startFetch();
	}

	public final void paint(Graphics g) {
		// Ask the user to rotate the device back to portrait
		if (GameMIDlet.wideScreen) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());

			String text = "Please switch";

			Image[] chars = BitmapFont.textImages(text);

			int offset = 0;

			// Centring assumes 10 pixels per character and shifts 20 pixels left, while each glyph
			// actually advances by its image width plus one. For "to" on a 320-wide canvas the
			// first glyph lands at 160 - 10 - 20 = 130.
			int width = text.length() * 10;

			for (int i = 0; i < chars.length; i++) {
				g.drawImage(chars[i], getWidth() / 2 - width / 2 - 20 + offset,
						getHeight() / 2 - 30, Graphics.TOP | Graphics.LEFT);
				offset += chars[i].getWidth();
				offset++;
			}
			String text2 = "to";

			Image[] chars2 = BitmapFont.textImages(text2);

			int offset2 = 0;

			int width2 = text2.length() * 10;

			for (int i = 0; i < chars2.length; i++) {
				g.drawImage(chars2[i], getWidth() / 2 - width2 / 2 - 20 + offset2,
						getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
				offset2 += chars2[i].getWidth();
				offset2++;
			}
			String text3 = "portrait view";

			Image[] chars3 = BitmapFont.textImages(text3 + ".");

			int offset3 = 0;

			int width3 = text3.length() * 10;

			for (int i = 0; i < chars3.length; i++) {
				g.drawImage(chars3[i], getWidth() / 2 - width3 / 2 - 20 + offset3,
						getHeight() / 2 + 20, Graphics.TOP | Graphics.LEFT);
				offset3 += chars3[i].getWidth();
				offset3++;
			}
			return;
		}

		// Anchor 0 means top-left. The images are placed at fixed pixel positions that do not
		// scale with the canvas size.
		g.drawImage(this.adSplash, 0, 0, 0);

		if (this.showingInfo) {
			g.drawImage(this.infoText, 5, 70, 0);
			g.drawImage(this.yesButton, 0, 290, 0);
			g.drawImage(this.noButton, 215, 295, 0);
		} else if (this.failed) {
			g.drawImage(this.retryText, 10, 70, 0);
			g.drawImage(this.yesButton, 0, 290, 0);
			g.drawImage(this.noButton, 215, 295, 0);
		} else if (this.connecting)
			g.drawImage(this.connectingText, 70, 55, 0);
	}

	protected final void keyPressed(int keyCode) {
		// These codes retry and the quit codes below exit, but only while the prompt or the
		// failure text is shown. During a fetch every key is ignored, so keys cannot start a
		// second fetch thread.
		if ((keyCode == Canvas.KEY_NUM5) || (keyCode == -5) || (keyCode == -6)
				|| (keyCode == -10)) {
			if ((this.showingInfo) || (this.failed)) {
				startFetch();
				return;
			}
		} else if (((keyCode == -7) || (keyCode == Canvas.KEY_NUM1))
				&& ((this.showingInfo) || (this.failed)))
			this.midlet.quitMyApp();
	}

	private void startFetch() {
		// The flags change and a synchronous paint runs before the thread starts, so the
		// connecting text is already on screen when the network call blocks.
		this.failed = false;
		this.showingInfo = false;
		this.connecting = true;
		repaint();
		serviceRepaints();

		Thread thread = new Thread(this);
		thread.start();
		repaint();
	}

	private boolean fetchAd() {
		String url = "http://"
				+ "m2m1.inner-active.com" + "/simpleM2M/clientRequestHtmlAd?" + "aid="
				+ "YOUR_APP_ID" + "&v="
				+ "Sm2m-1.5.3" + "&h="
				+ "320" + "&w=" + "240"
				+ "&po=" + "551";

		HttpConnection httpConn = null;
		DataInputStream is = null;
		OutputStream containOS = null;

		try {
			httpConn = (HttpConnection) Connector.open(url);

			httpConn.setRequestMethod(HttpConnection.GET);
			int RC;
			// Only status 200 reads the body. Any other status is printed and leaves failed false,
			// so run still calls Go.
			if ((RC = httpConn.getResponseCode()) == HttpConnection.HTTP_OK) {
				StringBuffer adText = new StringBuffer();

				containOS = httpConn.openOutputStream();
				is = httpConn.openDataInputStream();
				int c;
				// Each byte becomes one char with no charset decoding.
				while ((c = is.read()) != -1)
					adText.append((char) c);
				// The link is stored before the image download. If the download throws, adUrl is
				// already set but failed becomes true.
				GameMIDlet.adUrl = parseAdLink(new String(adText));

				GameMIDlet.adImage = parseAdImage(new String(adText));
			} else {
				System.out
						.println("Error in opening HTTP Connection. Error#" + RC);
			}
		} catch (Exception e) {
			System.out.println("error in conn");

			// Any exception, including one from parsing or downloading the ad image, switches the
			// screen to the retry prompt.
			this.failed = true;
			this.connecting = false;
			this.showingInfo = false;

			repaint();
		}
		try {
			if (is != null) {
				is.close();
			}
			if (containOS != null) {
				containOS.close();
			}
			if (httpConn != null) {
				httpConn.close();
			}
		} catch (Exception localException) {
		}
		return false;
	}

	public final void run() {
		fetchAd();
		// Go runs on this fetch thread, not the event thread.
		if (!this.failed)
			this.midlet.Go();
	}

	/**
	 * Any body containing "No Ad" gives "noAd". Otherwise the first quoted href after "<a" is
	 * taken: "href=" plus its opening quote is six characters, so ind2 + 6 is the first character
	 * of the URL.
	 */
	private static String parseAdLink(String p_html) {
		String link;
		if (p_html.indexOf("No Ad") != -1)
			return "noAd";
		int ind = p_html.indexOf("<a");
		int ind2 = p_html.indexOf("href=", ind);
		link = p_html.substring(ind2 + 6, p_html.indexOf("\"", ind2 + 6));

		// Unescape "&amp;" back to "&" in the link
		String oldPattern = "&";
		String newPattern = "&amp;";
		String sourceText = link;

		// Every "&amp;" is replaced with "&" by copying the text between matches. For example,
		// "a?x=1&amp;y=2" becomes "a?x=1&y=2".
		int lastMatch = 0;
		StringBuffer result = new StringBuffer();
		int index;
		while ((index = sourceText.indexOf(newPattern, lastMatch)) >= 0) {
			result.append(sourceText.substring(lastMatch, index));
			result.append(oldPattern);
			lastMatch = index + newPattern.length();
		}
		result.append(sourceText.substring(lastMatch));
		return result.toString();
	}

	/**
	 * Returns null on "No Ad". Otherwise it takes the first quoted src after "<img", where + 5
	 * skips "src=" and the quote, and downloads that image synchronously on the caller's thread.
	 */
	private static Image parseAdImage(String p_html) throws IOException {
		if (p_html.indexOf("No Ad") != -1)
			return null;
		int ind = p_html.indexOf("<img");
		int ind2 = p_html.indexOf("src=", ind);
		String imageUrl = p_html.substring(ind2 + 5, p_html.indexOf("\"",
				ind2 + 5));
		return downloadImage(imageUrl);
	}

	/**
	 * Buffers the whole response in 1024-byte chunks, then decodes it. Any I/O or decode exception
	 * reaches the caller after the finally block closes the connection and the stream.
	 */
	private static Image downloadImage(String imageUrl) throws IOException {
		Image image = null;
		HttpConnection ic = null;
		DataInputStream hdis = null;
		try {
			ic = (HttpConnection) Connector.open(imageUrl);
			hdis = new DataInputStream(ic.openInputStream());
			ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = hdis.read(buffer)) != -1)
				imageBytes.write(buffer, 0, n);
			byte[] imageData = imageBytes.toByteArray();
			image = Image.createImage(imageData, 0, imageData.length);
		} finally {
			if (ic != null) {
				ic.close();
			}
			if (hdis != null) {
				hdis.close();
			}
		}
		return image;
	}

	/**
	 * Sends the same request as fetchAd but touches none of the screen's flags and only prints
	 * errors. The image is parsed before the link here, so an image failure leaves adUrl
	 * unchanged.
	 */
	public static boolean probeAdServer() {
		String url = "http://"
				+ "m2m1.inner-active.com" + "/simpleM2M/clientRequestHtmlAd?" + "aid="
				+ "YOUR_APP_ID" + "&v="
				+ "Sm2m-1.5.3" + "&h="
				+ "320" + "&w=" + "240"
				+ "&po=" + "551";

		HttpConnection httpConn = null;
		DataInputStream is = null;
		OutputStream containOS = null;

		try {
			httpConn = (HttpConnection) Connector.open(url);

			httpConn.setRequestMethod(HttpConnection.GET);
			int RC;
			if ((RC = httpConn.getResponseCode()) == HttpConnection.HTTP_OK) {
				StringBuffer adText = new StringBuffer();

				containOS = httpConn.openOutputStream();
				is = httpConn.openDataInputStream();
				int c;
				while ((c = is.read()) != -1)
					adText.append((char) c);

				GameMIDlet.adImage = parseAdImage(new String(adText));
				GameMIDlet.adUrl = parseAdLink(new String(adText));
			} else {
				System.out
						.println("Error in opening HTTP Connection. Error#" + RC);
			}
		} catch (Exception e) {
			System.out.println("error in conn");
		}
		try {
			if (is != null) {
				is.close();
			}
			if (containOS != null) {
				containOS.close();
			}
			if (httpConn != null) {
				httpConn.close();
			}
		} catch (Exception localException) {
		}
		return false;
	}

	public final void pointerPressed(int x, int y) {
		// Bottom-left taps act as the retry key and bottom-right taps as the quit key, near where
		// paint draws the yes and no images.
		if ((x <= 60) && (y >= 280))
			keyPressed(Canvas.KEY_NUM5);
		else if ((x >= 170) && (y >= 280))
			keyPressed(-7);
	}

	protected final void sizeChanged(int w, int h) {
		// Each width change resets the shared flag. A 320 width calls hideNotify and any other
		// width calls showNotify; the repaint then draws either the rotate prompt or the normal
		// screen.
		if (w == 320) {
			GameMIDlet.wideScreen = true;
			hideNotify();
		} else {
			GameMIDlet.wideScreen = false;
			showNotify();
		}
		repaint();
	}
}
