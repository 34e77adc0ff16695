package cc.zuv.document.support.excel.listener;

import cc.zuv.document.support.excel.entity.ErrorEntity;

/**
 * 导入监听: each row that passes its rules, and each cell that fails one
 */
public interface ImportListener<T> {

	void onProcess(int sheetIndex, int rowIndex, T entity);

	/**
	 * Called once per failing cell. A row with any failing cell never reaches onProcess.
	 */
	void onError(ErrorEntity error);
}
