/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * Every match of regex in text, in order.
	 */
	public static List<String> parser(String regex, String text) {
		List<String> finds = new ArrayList<>();
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			finds.add(matcher.group());
		}
		return finds;
	}

	public static boolean find(String regex, String text) {
		return Pattern.compile(regex).matcher(text).find();
	}

	/**
	 * The name less the characters that a file name cannot hold.
	 */
	public static String path_filter(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "");
	}
}
