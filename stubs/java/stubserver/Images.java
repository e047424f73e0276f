/* Part of the stand-in for the app's back-end server (see StubServer). */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Placeholder pictures (solid PNGs made here) and scaling of stored pictures to a requested width. */
class Images {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** A solid PNG of colour "#RRGGBB" (grey if not given). */
	static byte[] solid(String color, int width, int height) {
		Color c;
		try {
			c = Color.decode(color);
		} catch (RuntimeException e) {
			c = Color.LIGHT_GRAY;
		}
		BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		return png(img);
	}

	/** The picture scaled to width (aspect kept); the bytes as they are when width <= 0 or they are no picture. */
	static byte[] scaled(byte[] bytes, int width) {
		if (width <= 0) {
			return bytes;
		}
		BufferedImage src;
		try {
			src = ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			return bytes;
		}
		if (src == null || src.getWidth() == width) {
			return bytes;
		}
		int height = Math.max(1, src.getHeight() * width / src.getWidth());
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, width, height, null);
		g.dispose();
		return png(img);
	}

	private static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
