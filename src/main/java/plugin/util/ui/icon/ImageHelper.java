/*
 * Reads an image from a URL and draws it scaled into a new ARGB image of the requested size,
 * either keeping the aspect ratio or stretching each axis.
 */
package plugin.util.ui.icon;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import plugin.util.exception.PluginUtilException;

public class ImageHelper {

	private ImageHelper() {
	}

	/**
	 * Scales both axes by the larger of the two ratios, so the image covers the target and any
	 * overflow past its right or bottom edge is cut off; also used for unknown resize types.
	 */
	public static final int TYPE_RESIZE_FIXED = 2;
	/**
	 * Scales each axis on its own so the image fills the target exactly, stretching it when the
	 * two ratios differ.
	 */
	public static final int TYPE_RESIZE_MATCH = 4;

	public static BufferedImage image(URL url, int width, int height, int resizeType) throws PluginUtilException {
		BufferedImage image, img;

		double imgWidth, imgHeight;
		try {
			img = ImageIO.read(url);
			imgWidth = img.getWidth();
			imgHeight = img.getHeight();
		} catch (IOException e) {
			System.out.println("Could not load logo. URL:" + url);
			throw new PluginUtilException(e);
		}

		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = (Graphics2D) image.getGraphics();
		g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		double[] scales;
		switch (resizeType) {
		case TYPE_RESIZE_FIXED:
			scales = computeScaleForFixed(imgWidth, imgHeight, width, height);
			break;

		case TYPE_RESIZE_MATCH:
			scales = computeScaleForMatch(imgWidth, imgHeight, width, height);
			break;

		default:
			scales = computeScaleForFixed(imgWidth, imgHeight, width, height);
			break;
		}

		AffineTransform at = AffineTransform.getScaleInstance(scales[0], scales[1]);
		g2D.drawImage(img, at, null);
		return image;
	}

	private static double[] computeScaleForFixed(double imageWidth, double imageHeight, double width, double height) {
		// For a 200x100 image into 100x100: sx is 0.5 and sy is 1.0, so both scales become 1.0 and
		// the right half falls outside the buffer.
		double sx = width / imageWidth;
		double sy = height / imageHeight;
		double large = Math.max(sx, sy);

		return new double[] { large, large };
	}

	private static double[] computeScaleForMatch(double imageWidth, double imageHeight, double width, double height) {
		double sx = width / imageWidth;
		double sy = height / imageHeight;
		// The same 200x100 image into 100x100 gives scales 0.5 and 1.0, squeezing it horizontally
		// to fit.
		return new double[] { sx, sy };
	}
}
