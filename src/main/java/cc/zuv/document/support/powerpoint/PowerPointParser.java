/*
 * Writes and reads legacy binary .ppt slide shows with POI's HSLF classes. Writing builds one
 * slide from each title/body pair and saves the show to a stream. Reading walks each slide's
 * shapes and keeps the text of those that are not title placeholders. It then makes one callback
 * per slide to a ReadListener. An IOException is logged and rethrown as ZuvException.
 */
package cc.zuv.document.support.powerpoint;

import cc.zuv.ZuvException;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hslf.record.TextHeaderAtom;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * POI读写.ppt文档
 */
public class PowerPointParser {
	private static final Logger log = LoggerFactory.getLogger(PowerPointParser.class);

	/**
	 * Writes two slides, each with a title and body text.
	 */
	public void poi_write(File target) {
		// Each inner array is one slide: index 0 is the title and index 1 is the body text.
		String[][] slides = { { "第一页", "POI创建的幻灯片" }, { "第二页", "不尽长江滚滚来" } };
		try (HSLFSlideShow ppt = new HSLFSlideShow(); OutputStream os = new FileOutputStream(target)) {
			for (String[] text : slides) {
				HSLFSlide slide = ppt.createSlide();
				slide.addTitle().setText(text[0]);
				HSLFTextBox body = new HSLFTextBox();
				body.setText(text[1]);
				// Places the body box at x 50, y 150, 600 wide and 200 high.
				body.setAnchor(new Rectangle(50, 150, 600, 200));
				slide.addShape(body);
			}
			ppt.write(os);
		} catch (IOException e) {
			log.error("写入文档错误 {}", e.getMessage());
			throw new ZuvException("写入文档错误", e);
		}
	}

	/**
	 * Hands each slide to the listener: its number from 1, its title, and the text of its other
	 * shapes, a line each.
	 */
	public void poi_read(File source, ReadListener listener) {
		try (InputStream is = new FileInputStream(source); HSLFSlideShow ppt = new HSLFSlideShow(is)) {
			for (HSLFSlide slide : ppt.getSlides()) {
				List<String> content = new ArrayList<>();
				for (HSLFShape shape : slide.getShapes()) {
					if (shape instanceof HSLFTextShape) {
						HSLFTextShape text = (HSLFTextShape) shape;
						// The run type separates title placeholders from body text. Plain and
						// centred titles are both skipped, because the title is passed on
						// separately through getTitle and would otherwise be repeated in the
						// content.
						int type = text.getRunType();
						if (type != TextHeaderAtom.TITLE_TYPE && type != TextHeaderAtom.CENTER_TITLE_TYPE) {
							content.add(text.getText());
						}
					}
				}
				// Content lines are joined with a newline, so a slide with no non-title text gets
				// an empty string.
				listener.on_read(slide.getSlideNumber(), slide.getTitle(), String.join("\n", content));
			}
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		}
	}

	/**
	 * Receives slides in document order while the slideshow is still open. Only IOException is
	 * caught, so a runtime exception thrown by the listener ends the read, and it still closes
	 * both resources.
	 */
	public interface ReadListener {
		void on_read(int page, String title, String content);
	}
}
