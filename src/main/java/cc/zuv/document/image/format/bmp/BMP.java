package cc.zuv.document.image.format.bmp;

import cc.zuv.ZuvException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Windows bitmap: read from a .bmp file, or taken from any image, and written as a 24-bit .bmp
 * file.
 */
public class BMP {

	private static final Logger log = LoggerFactory.getLogger(BMP.class);

	private BufferedImage image;

	/**
	 * A file that cannot be read as a bitmap leaves getImage() null.
	 */
	public BMP(File file) {
		try {
			// ImageIO.read returns null rather than throwing when no reader knows the format, and
			// getImage() is then null as well.
			image = ImageIO.read(file);
		} catch (IOException e) {
			log.error("\u6587\u4ef6\u8bfb\u53d6\u9519\u8bef {}", e.getMessage());
		}
	}

	/**
	 * A toolkit image is loaded in full first; transparent pixels are laid on black.
	 */
	public BMP(Image source) {
		// ImageIcon waits until the image is loaded, so its width and height are known.
		ImageIcon icon = new ImageIcon(source);
		// TYPE_INT_RGB has no alpha, which the bmp writer requires. Drawing onto it puts
		// transparent pixels on black.
		image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		image.getGraphics().drawImage(icon.getImage(), 0, 0, null);
	}

	public Image getImage() {
		return image;
	}

	public void write(File file) {
		try {
			// ImageIO.write returns false instead of throwing when no writer accepts the image.
			if (!ImageIO.write(image, "bmp", file)) {
				throw new IOException("no bmp writer");
			}
		} catch (IOException e) {
			log.error("\u6587\u4ef6\u5199\u5165\u9519\u8bef {}", e.getMessage());
			throw new ZuvException("\u6587\u4ef6\u5199\u5165\u9519\u8bef", e);
		}
	}
}
