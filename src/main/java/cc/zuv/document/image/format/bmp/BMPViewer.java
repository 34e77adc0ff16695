/*
 * AWT window that shows one image at a time and can save it as BMP. File menu actions reach
 * actionPerformed, which calls load or save; both share one FileDialog and exchange images with an
 * inner panel that sizes itself to the image. BMP files are decoded by the BMP class, other
 * formats by the AWT toolkit, waited on with a MediaTracker before display. Closing the window
 * ends the process.
 */
package cc.zuv.document.image.format.bmp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

public class BMPViewer extends Frame implements ActionListener {

	private ImagePanel imagePanel = new ImagePanel();

	private MediaTracker tracker = new MediaTracker(this);

	private FileDialog fileDialog = new FileDialog(this, "Select File");

	public BMPViewer() {
		setTitle("BMP Viewer - by A.N.Author 1998");
		setForeground(Color.black);
		setBackground(Color.lightGray);
		Menu menu = new Menu("File");
		MenuBar menubar = new MenuBar();
		menubar.add(menu);
		menu.add(new MenuItem("Load"));
		menu.add(new MenuItem("Save"));
		menu.add(new MenuItem("Exit"));
		setMenuBar(menubar);
		// The listener sits on the Menu rather than each item; events arrive with the item label
		// as action command, which actionPerformed matches exactly.
		menu.addActionListener(this);
		add("Center", imagePanel);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		pack();
		setVisible(true);
	}

	public void load() {
		fileDialog.setMode(FileDialog.LOAD);
		fileDialog.setVisible(true);
		if (fileDialog.getFile() != null) {
			Image image = null;
			String filename = fileDialog.getDirectory() + fileDialog.getFile();
			// Only the extension decides the decoder, in all lower or all upper case, so a
			// mixed-case ".Bmp" goes to the toolkit path.
			if (filename.endsWith(".bmp") || filename.endsWith(".BMP")) {
				BMP bmp = new BMP(new File(filename));
				image = bmp.getImage();
			} else {
				image = Toolkit.getDefaultToolkit().getImage(filename);
				try {
					tracker.addImage(image, 0);
					// Toolkit images load asynchronously, so waiting on ID 0 makes the dimensions
					// known before the height check and setImage.
					tracker.waitForID(0);
					tracker.removeImage(image);
				} catch (InterruptedException e) {
					System.err.println("*ERROR* MediaTracker rudely interrupted.");
					image = null;
				}
			}
			// A negative height means the dimensions never became known, which is treated the same
			// as a failed load.
			if (image == null || image.getHeight(null) < 0) {
				System.err.println("*ERROR* Couldn't load image:" + filename);
			} else {
				imagePanel.setImage(image);
			}
			// Packing after each load lets the frame resize to the panel's new preferred size.
			pack();
		}
	}

	public void save() {
		fileDialog.setMode(FileDialog.SAVE);
		fileDialog.setVisible(true);
		if (fileDialog.getFile() != null) {
			String filename = fileDialog.getDirectory() + fileDialog.getFile();
			Image image = imagePanel.getImage();
			if (image != null) {
				BMP bmp = new BMP(image);
				bmp.write(new File(filename));
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		String label = e.getActionCommand();
		if (label.equals("Load")) {
			load();
		} else if (label.equals("Save")) {
			save();
		} else if (label.equals("Exit")) {
			// Exit disposes the frame without System.exit, unlike closing the window.
			dispose();
		}
	}

	private class ImagePanel extends Panel {
		private Image image;

		public synchronized void setImage(Image image) {
			// The previous image is flushed so its pixel resources are released before the
			// replacement is kept.
			if (this.image != null) {
				this.image.flush();
				this.image = null;
			}
			this.image = image;
			setSize(image.getWidth(this), image.getHeight(this));
			invalidate();
			repaint();
		}

		public synchronized Image getImage() {
			return image;
		}

		public Dimension getPreferredSize() {
			if (image != null) {
				return new Dimension(image.getWidth(this), image.getHeight(this));
			}
			// Default size before any image is loaded.
			return new Dimension(320, 160);
		}

		/**
		 * Calling paint directly skips the default background clear, avoiding flicker on repaint.
		 */
		public void update(Graphics g) {
			paint(g);
		}

		public void paint(Graphics g) {
			if (image != null) {
				g.drawImage(image, 0, 0, this);
			}
			super.paint(g);
		}
	}

	public static void main(String[] args) {
		new BMPViewer();
	}
}
