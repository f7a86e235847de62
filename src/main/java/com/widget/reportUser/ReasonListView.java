package com.widget.reportUser;

import com.app.model.protocol.bean.ComplainReasonsB;

import java.util.ArrayList;

/**
 * 举报原因接口
 */
public interface ReasonListView extends ReportFormView {
	/** 设置举报原因列表 */
	public void setReasons(ArrayList<ComplainReasonsB> list);

}
