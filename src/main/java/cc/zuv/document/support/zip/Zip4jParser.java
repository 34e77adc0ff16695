/*
 * Zips and unzips with zip4j. The short overloads forward to the four-argument zip and unzip,
 * defaulting to no password, no root folder and UTF-8 entry names. A ZipException from zip4j is
 * logged and rethrown wrapped in ZuvException.
 */
package cc.zuv.document.support.zip;

import cc.zuv.ZuvException;
import cc.zuv.lang.StringUtils;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zip4j解析器
 *
 */
public class Zip4jParser {
	private static final Logger log = LoggerFactory
			.getLogger(Zip4jParser.class);
	public static final String UNZIP_CS_UTF8 = "UTF-8";
	public static final String UNZIP_CS_GBK = "GBK";
	
	public void zip(File source, File target) {
		zip(source,target,null,false);
	}
	
	public void unzip(File source, File target) {
		unzip(source, target, UNZIP_CS_UTF8);
	}
	
	public void unzip(File source, File target, String charset) {
		unzip(source, target, null, charset);
	}

	// 压缩文件
	public void zip(File source, File target, String password, boolean includerootfolder) {
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		parameters.setIncludeRootFolder(includerootfolder);
		
		// A non-empty password switches on AES-256 encryption for every added entry; otherwise
		// entries are only deflated at normal level.
		if (StringUtils.NotEmpty(password)) {
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			parameters.setPassword(password);
		}

		try {
			ZipFile zipfile = new ZipFile(target.getPath());
			// A source that is neither an existing file nor a directory adds nothing and raises no
			// error.
			if (source.isFile()) {
				zipfile.addFile(source, parameters);
			} else if (source.isDirectory()) {
				zipfile.addFolder(source, parameters);
			}
		} catch (ZipException e) {
			log.error("压缩文档错误 {}",e.getMessage());
			throw new ZuvException("压缩文档错误",e);
		}

	}

	// 解压文件
	public void unzip(File source, File target, String password, String charset) {
		try {
			ZipFile zipfile = new ZipFile(source);
			// The charset decodes entry names, so it is set before extractAll reads them.
			zipfile.setFileNameCharset(charset);
			if (!zipfile.isValidZipFile()) {
				log.error("文件损坏或不是zip文件");
				throw new ZuvException("文件损坏或不是zip文件");
			}

			// The password is applied only to encrypted archives; the three-argument unzip passes
			// null here.
			if (zipfile.isEncrypted()) {
				zipfile.setPassword(password);
			}

			zipfile.extractAll(target.getPath());
		} catch (ZipException e) {
			log.error("解压文档错误 {}",e.getMessage());
			throw new ZuvException("解压文档错误",e);
		}
	}

}
