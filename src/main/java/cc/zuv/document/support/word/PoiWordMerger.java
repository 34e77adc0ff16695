/*
 * Merges .docx files by appending each later document's body to the first and writing the result
 * to a target file. For each appended document, appendBody first copies its pictures into the base
 * and merges its styles and numbering, collecting maps from old to new ids. The private appendBody
 * then splices the appended body's XML text into the base body's text, rewrites picture, style and
 * numbering ids with those maps, and reparses the whole body.
 */
package cc.zuv.document.support.word;

import cc.zuv.ZuvException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.POIXMLDocumentPart;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.NumberingWrapper;
import org.apache.poi.xwpf.usermodel.XWPFAbstractNum;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFactory;
import org.apache.poi.xwpf.usermodel.XWPFNum;
import org.apache.poi.xwpf.usermodel.XWPFNumbering;
import org.apache.poi.xwpf.usermodel.XWPFPictureData;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.StylesDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文档合并功能
 */
public class PoiWordMerger {

	private static final Logger log = LoggerFactory.getLogger(PoiWordMerger.class);

	/**
	 * Replaces the body with each appended body in turn instead of concatenating, without moving
	 * pictures, styles or numbering.
	 */
	public void merge2(File target, File... sources) {
		// A null array or fewer than two files throws before any file is opened.
		if (null == sources || sources.length <= 1) {
			throw new ZuvException("待合并文件必须大于1个");
		}
		try (FileInputStream source_is = new FileInputStream(sources[0])) {
			OPCPackage source_pkg = OPCPackage.open(source_is);
			XWPFDocument source_doc = new XWPFDocument(source_pkg);
			for (int i = 1; i < sources.length; i++) {
				try (FileInputStream append_is = new FileInputStream(sources[i])) {
					XWPFDocument append_doc = new XWPFDocument(append_is);
					source_doc.getDocument().addNewBody().set(append_doc.getDocument().getBody());
				}
			}
			try (FileOutputStream fos = new FileOutputStream(target)) {
				source_doc.write(fos);
			}
		} catch (IOException e) {
			log.error("合并文档错误 {}", e.getMessage());
			throw new ZuvException("合并文档错误", e);
		} catch (InvalidFormatException e) {
			log.error("文档格式错误 {}", e.getMessage());
			throw new ZuvException("文档格式错误", e);
		}
	}

	/**
	 * Merges the sources in order into the first file's document and carries pictures, styles and
	 * numbering across; read or format failures are logged and rethrown as ZuvException.
	 */
	public void merge(File target, File... sources) {
		if (null == sources || sources.length <= 1) {
			throw new ZuvException("待合并文件必须大于1个");
		}
		try (FileInputStream source_is = new FileInputStream(sources[0])) {
			OPCPackage source_pkg = OPCPackage.open(source_is);
			XWPFDocument source_doc = new XWPFDocument(source_pkg);
			for (int i = 1; i < sources.length; i++) {
				try (FileInputStream append_is = new FileInputStream(sources[i])) {
					OPCPackage append_pkg = OPCPackage.open(append_is);
					XWPFDocument append_doc = new XWPFDocument(append_pkg);
					// Each file goes onto the base as it has grown so far, so style collisions are
					// also checked against styles that earlier files added.
					appendBody(source_doc, append_doc);
				}
			}
			try (FileOutputStream fos = new FileOutputStream(target)) {
				source_doc.write(fos);
			}
		} catch (IOException e) {
			log.error("合并文档错误 {}", e.getMessage());
			throw new ZuvException("合并文档错误", e);
		} catch (InvalidFormatException e) {
			log.error("文档格式错误 {}", e.getMessage());
			throw new ZuvException("文档格式错误", e);
		}
	}

	/**
	 * Ids for pictures, styles and numbering must exist in source before the text splice, because
	 * the splice only rewrites references using the maps built here.
	 */
	public void appendBody(XWPFDocument source, XWPFDocument append) {
		CTBody sourcebody = source.getDocument().getBody();
		CTBody appendbody = append.getDocument().getBody();
		List<XWPFPictureData> allPictures = append.getAllPictures();
		
		Map<String, String> imagemap = new HashMap<String, String>();
		try {
			for (XWPFPictureData picture : allPictures) {
				String before = append.getRelationId(picture);
				// Every picture is re-added with its own type, PNG where POI knows none; the returned
				// relation id replaces the old one in the body text.
				int type = picture.getPictureType();
				String after = source.addPictureData(picture.getData(), type == 0 ? Document.PICTURE_TYPE_PNG : type);
				imagemap.put(before, after);
			}
		} catch (InvalidFormatException e) {
			log.error("合并图片格式错误 {}", e.getMessage());
			throw new ZuvException("合并图片格式错误", e);
		}
		Map<String, String> stylemap = mergeStyles(source, append);
		Map<BigInteger, BigInteger> numbermap = mergeNumbering(source, append);
		// This runs before the splice because the private appendBody keeps the base body's opening
		// tag, with its namespace declarations, as the prefix of the reparsed text.
		TplWordParser.declareNamespaces(source);
		appendBody(sourcebody, appendbody, stylemap, imagemap, numbermap);
	}

	/**
	 * Assembles the text in this order: the base opening tag, the base content, the appended
	 * content without its wrapper or final section properties, then the base's final section
	 * properties and closing tag.
	 */
	private void appendBody(CTBody sourcebody, CTBody appendbody, Map<String, String> stylemap, Map<String, String> imagemap, Map<BigInteger, BigInteger> numbermap) {
		String sourcestr = sourcebody.xmlText();
		// prefix is the opening body tag up to its first '>', sufix the source's final section
		// properties, where the body ends with them, and the closing tag, so they stay last;
		// mainPart is everything between.
		int end = sourcestr.lastIndexOf("<");
		// 11 is the length of "</w:sectPr>": for text ending ...</w:sectPr></w:body>, end moves
		// back to the last <w:sectPr.
		if (sourcestr.startsWith("</w:sectPr>", end - 11)) {
			end = sourcestr.lastIndexOf("<w:sectPr", end);
		}
		String prefix = sourcestr.substring(0, sourcestr.indexOf(">") + 1);
		String mainPart = sourcestr.substring(sourcestr.indexOf(">") + 1, end);
		String sufix = sourcestr.substring(end);

		XmlOptions optionsOuter = new XmlOptions();
		optionsOuter.setSaveOuter();
		String appendstr = appendbody.xmlText(optionsOuter);

		String addPart;
		// The append body's text from its last <w:sectPr through its last </w:sectPr> is dropped,
		// so only the base's final section properties stay.
		if (-1 != appendstr.lastIndexOf("<w:sectPr")) {
			String spprefix = appendstr.substring(appendstr.indexOf(">") + 1, appendstr.lastIndexOf("<w:sectPr"));
			String spsufix = appendstr.substring(appendstr.lastIndexOf("</w:sectPr>") + 11, appendstr.lastIndexOf("<"));
			addPart = spprefix + spsufix;
		} else {
			addPart = appendstr.substring(appendstr.indexOf(">") + 1, appendstr.lastIndexOf("<"));
		}

		// 处理图片
		if (null != imagemap && !imagemap.isEmpty()) {
			// One pass over the quoted relation ids: a new id is not replaced again, and rId1 does
			// not hit rId10.
			addPart = Pattern.compile("(\\w+:(?:embed|id|link))=\"([^\"]+)\"").matcher(addPart).replaceAll(match -> Matcher
					.quoteReplacement(match.group(1) + "=\"" + imagemap.getOrDefault(match.group(2), match.group(2)) + "\""));
		}

		// 处理样式
		for (String styleId : stylemap.keySet()) {
			// For example, w:pStyle w:val="Title" becomes the UUID that mergeStyles recorded for
			// Title; ids not in the map stay unchanged.
			addPart = addPart
					.replaceAll("<w:pStyle\\sw:val=\"" + styleId + "\"", "<w:pStyle w:val=\"" + stylemap.get(styleId) + "\"")
					.replaceAll("<w:tblStyle\\sw:val=\"" + styleId + "\"", "<w:tblStyle w:val=\"" + stylemap.get(styleId) + "\"")
					.replaceAll("<w:rStyle\\sw:val=\"" + styleId + "\"", "<w:rStyle w:val=\"" + stylemap.get(styleId) + "\"");
		}

		// 处理序号
		// One pass, as for the pictures: a new numId is not replaced again. Only numIds that got a
		// new id in mergeNumbering are rewritten; others keep their append-document value.
		addPart = Pattern.compile("<w:numId\\sw:val=\"(\\d+)\"").matcher(addPart).replaceAll(match -> {
			// With numbermap {3=7}, <w:numId w:val="3" becomes <w:numId w:val="7".
			BigInteger numId = new BigInteger(match.group(1));
			return "<w:numId w:val=\"" + numbermap.getOrDefault(numId, numId) + "\"";
		});

		try {
			// If the text does not parse, the body is not set and the error is rethrown, although
			// pictures, styles and numbering have already been added to source.
			CTBody make_body = CTBody.Factory.parse(prefix + mainPart + addPart + sufix);
			sourcebody.set(make_body);
		} catch (XmlException e) {
			log.error("合成文档错误 {}", e.getMessage());
			throw new ZuvException("合成文档错误", e);
		}
	}

	/**
	 * Copies each num of append into source as a new abstract definition plus a new num, and
	 * returns a map from append numId to source numId; when append has no numbering the map is
	 * empty.
	 */
	private Map<BigInteger, BigInteger> mergeNumbering(XWPFDocument source, XWPFDocument append) {
		Map<BigInteger, BigInteger> numIdsMap = new HashMap<>();
		XWPFNumbering numberingMerge = append.getNumbering();
		if (null == numberingMerge) {
			return numIdsMap;
		}
		NumberingWrapper wrapperMerge = new NumberingWrapper(numberingMerge);
		List<XWPFNum> nums = wrapperMerge.getNums();
		if (null == nums) {
			return numIdsMap;
		}
		XWPFNumbering numbering = source.getNumbering();
		if (null == numbering) {
			numbering = source.createNumbering();
		}
		NumberingWrapper wrapper = new NumberingWrapper(numbering);
		for (XWPFNum xwpfNum : nums) {
			BigInteger mergeNumId = xwpfNum.getCTNum().getNumId();
			XWPFAbstractNum xwpfAbstractNum = numberingMerge.getAbstractNum(xwpfNum.getCTNum().getAbstractNumId().getVal());
			CTAbstractNum cTAbstractNum = xwpfAbstractNum.getCTAbstractNum();
			// Renumbers append's own abstract definition in place to the count the wrapper reports
			// plus 20, so a count of 3 gives 23.
			cTAbstractNum.setAbstractNumId(BigInteger.valueOf(wrapper.getAbstractNumsSize() + 20));
			// addNum returns the new numId that points at the added abstract definition; append's
			// numId maps to that id.
			BigInteger numID = numbering.addNum(numbering.addAbstractNum(new XWPFAbstractNum(cTAbstractNum)));
			numIdsMap.put(mergeNumId, numID);
		}
		return numIdsMap;
	}

	/**
	 * Adds every style of append to source and returns old-to-new ids only for styles whose id
	 * source already had.
	 */
	private Map<String, String> mergeStyles(XWPFDocument source, XWPFDocument append) {
		Map<String, String> styleIdsMap = new HashMap<>();
		XWPFStyles styles = source.getStyles();
		if (null == styles) {
			styles = createStyles(source);
		}
		XWPFStyles stylesMerge = append.getStyles();
		if (null == stylesMerge) {
			return styleIdsMap;
		}
		try {
			Field listStyleField = XWPFStyles.class.getDeclaredField("listStyle");
			listStyleField.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<XWPFStyle> lists = (List<XWPFStyle>) listStyleField.get(stylesMerge);
			for (XWPFStyle xwpfStyle : lists) {
				// A colliding id becomes a random UUID on the append style itself, so both styles
				// survive and the text rewrite follows the map.
				if (styles.styleExist(xwpfStyle.getStyleId())) {
					String id = xwpfStyle.getStyleId();
					xwpfStyle.setStyleId(UUID.randomUUID().toString());
					styleIdsMap.put(id, xwpfStyle.getStyleId());
				}
				styles.addStyle(xwpfStyle);
			}
		} catch (Exception e) {
			log.error("merge style error", e);
		}
		return styleIdsMap;
	}

	/**
	 * Creates an empty styles part and registers it on document as a styles relationship, numbered
	 * by getRelationIndex.
	 */
	public XWPFStyles createStyles(XWPFDocument document) {
		StylesDocument stylesDoc = StylesDocument.Factory.newInstance();
		XWPFRelation relation = XWPFRelation.STYLES;
		int i = getRelationIndex(document, relation);
		XWPFStyles wrapper = (XWPFStyles) document.createRelationship(relation, XWPFFactory.getInstance(), i);
		wrapper.setStyles(stylesDoc.addNewStyles());
		return wrapper;
	}

	/**
	 * Returns one more than the count of relations of the given type, so none gives 1.
	 */
	private int getRelationIndex(XWPFDocument document, XWPFRelation relation) {
		int i = 1;
		for (POIXMLDocumentPart.RelationPart rp : document.getRelationParts()) {
			if (rp.getRelationship().getRelationshipType().equals(relation.getRelation())) {
				i++;
			}
		}
		return i;
	}

}
