/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.lang;

public class StringUtils {

	public static boolean IsEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean NotEmpty(String s) {
		return !IsEmpty(s);
	}

	/**
	 * s, or fallback when s is empty
	 */
	public static String Empty(String s, String fallback) {
		return IsEmpty(s) ? fallback : s;
	}

	/**
	 * The part of s between the first begin and the end that follows it; empty when either is
	 * missing.
	 */
	public static String mid(String s, String begin, String end) {
		int from = s.indexOf(begin);
		if (from < 0) {
			return "";
		}
		from += begin.length();
		int to = s.indexOf(end, from);
		return to < 0 ? "" : s.substring(from, to);
	}

	/**
	 * Last path segment of a URL, query and fragment left out: "http://h/a/b.png?x=1" gives
	 * "b.png".
	 */
	public static String getUrlFileName(String url) {
		String path = url.replaceAll("[?#].*$", "");
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * File name without its extension: "a.b.docx" gives "a.b".
	 */
	public static String getFilePre(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * Extension of a file name, with or without its dot; empty when there is none.
	 */
	public static String getFileExt(String name, boolean withDot) {
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(withDot ? dot : dot + 1);
	}
}
