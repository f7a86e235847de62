/*
 * ORMLite row caching one translated chat message. msg_id and user_id are indexed for lookup, and
 * cid is assigned by the database on insert.
 */
package com.app.model.dao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat message (msg_id) translated into one language (lang_code).
 */
@DatabaseTable(tableName = "ChatTranslationB")
public class ChatTranslationB {

	@DatabaseField(generatedId = true)
	public int cid = 0;
	@DatabaseField(index = true)
	public String msg_id = "";
	@DatabaseField(index = true)
	public String user_id = "";
	@DatabaseField
	public int lang_code = -1;
	// 翻译后的内容
	@DatabaseField
	public String context = "";
}
