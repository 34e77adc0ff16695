package cc.zuv.document.support;

import com.deepoove.poi.data.PictureRenderData;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One fragment of a Word template rendered once per item: its tags {{title}}, {{content}} and
 * {{@image}} read these fields.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class TplWordDocContent {

	private String title;

	private String content;

	private PictureRenderData image;

	/**
	 * For items without a picture, image stays null.
	 */
	public TplWordDocContent(String title, String content) {
		this.title = title;
		this.content = content;
	}
}
