/*
 * Compresses a directory into a zip and extracts zip archives by configuring and running Ant's Zip
 * and Expand tasks directly, each attached to a new Ant Project.
 */
package cc.zuv.document.support.zip;

import cc.zuv.lang.StringUtils;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.zip.ZipFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ant解析器
 *
 */
public class AntParser {
	private static final Logger log = LoggerFactory
			.getLogger(AntParser.class);

	public static final String UNZIP_CS_UTF8 = "UTF-8";
	public static final String UNZIP_CS_GBK = "GBK";

	// 压缩文件
	public void zip(File source, File target) {
		Project prj = new Project();
		FileSet fileSet = new FileSet();
		fileSet.setProject(prj);
		// setDir makes source the root of the FileSet, so source is expected to be a directory and
		// entry paths are relative to it.
		fileSet.setDir(source);
		Zip zip = new Zip();
		zip.setProject(prj);
		zip.setDestFile(target);
		zip.addFileset(fileSet);
		zip.execute();

	}

	// 解压文件
	public void unzip(File source, File target) {

		String encoding = null;
		try {
			// Probe: if the archive opens with GBK entry names, with Unicode extra fields still
			// preferred, GBK is chosen; on IOException encoding stays null.
			new ZipFile(source, UNZIP_CS_GBK, true).close();
			encoding = UNZIP_CS_GBK;
		} catch (IOException e) {
			log.info("zipfile not gbk encoding");
		}
		unzip(source, target, encoding);
	}

	public void unzip(File source, File target, String encoding) {
		Expand expand = new Expand();
		// Without an encoding, Expand keeps its own default.
		if (StringUtils.NotEmpty(encoding)){
			expand.setEncoding(encoding);
		}
		expand.setProject(new Project());
		expand.setSrc(source);
		expand.setDest(target);
		expand.execute();
	}
}
