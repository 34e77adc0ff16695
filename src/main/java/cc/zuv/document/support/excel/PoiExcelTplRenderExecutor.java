/*
 * Fills the template.xlsx workbook with PoiExcelTplRender and writes the result to a new file. The
 * test supplies two kinds of data: a list of row maps through setListdata and a single key-value
 * map through setPairdata. It calls render only after both are set.
 */
package cc.zuv.document.support.excel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PoiExcelTplRenderExecutor {
	private static final Logger log = LoggerFactory.getLogger(PoiExcelTplRenderExecutor.class);
	private PoiExcelTplRender render;
	
	@BeforeMethod
	public void initial() {
		log.info("[initial]");
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}
	@Test
	public void test(){
		log.info("[test]");
		File tpl = new File("/zuv/tmp/template.xlsx");
		// The render is built here, not in initial, so it exists only inside this test.
		render = new PoiExcelTplRender(tpl);
		
		// Each map is one list row keyed by field name; the rows share the catalog and subject
		// keys.
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("catalog", "办公室");
		map1.put("subject", "一年级");
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("catalog", "办公室");
		map2.put("subject", "二年级");
		
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("catalog", "楼道");
		map3.put("subject", "三年级");
		
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("catalog", "楼道");
		map4.put("subject", "四年级");
		// Only the fourth row has a verified value, so the other three rows have no entry for that
		// key.
		map4.put("verified", "通过");
		
		List<Map<String,String>> listdata = new ArrayList<Map<String, String>>();
		listdata.add(map1);
		listdata.add(map2);
		listdata.add(map3);
		listdata.add(map4);
		// Rows are kept in insertion order: map1, map2, map3, map4.
		render.setListdata(listdata);
		
		// Pair data holds single values keyed by name, apart from the per-row list data.
		Map<String, String> pairdata = new HashMap<String, String>();
		pairdata.put("region","教学楼");
		pairdata.put("position", "三年级");
		pairdata.put("inspector", "张三");
		pairdata.put("date", "2019-09-09");
		render.setPairdata(pairdata);
		
		File target = new File("/zuv/tmp/template-target.xlsx");
		// Output goes to a separate file, and the template path is not used as the target.
		render.render(target);
	}
}
