package cc.zuv.document.support.excel.listener;

import java.util.List;
import java.util.Map;

/**
 * 导出监听: the rows of one page, pages counted from 1; null or empty ends the export
 */
public interface ExportListener<T> {

	List<T> pager(Map<String, String> params, int page);
}
