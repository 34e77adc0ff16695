/*
 * Adapts the inherited zoom routine to PNG output: each public method fixes one ZOOM_MODEL and the
 * "PNG" format name, fills the size arguments its model does not take with 0 or 0.0, and forwards
 * both files unchanged.
 */
package cc.zuv.document.image;

import java.io.File;
import java.io.IOException;

public class PNGParser extends ImageParser {

	public void zoom_width(File source, File target, int maxw) throws IOException {
		zoom(source, target, ZOOM_MODEL.WIDTH, maxw, 0, 0.0, "PNG");
	}

	public void zoom_height(File source, File target, int maxh) throws IOException {
		zoom(source, target, ZOOM_MODEL.HEIGHT, 0, maxh, 0.0, "PNG");
	}

	public void zoom_scale(File source, File target, double scale) throws IOException {
		zoom(source, target, ZOOM_MODEL.SCALE, 0, 0, scale, "PNG");
	}

	/**
	 * Crop, cover and auto take both bounds, while the width, height and scale variants pass only
	 * one value and zero the rest.
	 */
	public void zoom_crop(File source, File target, int maxw, int maxh) throws IOException {
		zoom(source, target, ZOOM_MODEL.CROP, maxw, maxh, 0.0, "PNG");
	}

	public void zoom_cover(File source, File target, int maxw, int maxh) throws IOException {
		zoom(source, target, ZOOM_MODEL.COVER, maxw, maxh, 0.0, "PNG");
	}

	public void zoom_auto(File source, File target, int maxw, int maxh) throws IOException {
		zoom(source, target, ZOOM_MODEL.AUTO, maxw, maxh, 0.0, "PNG");
	}

}
