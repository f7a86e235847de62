/*
 * Serializable wrapper around an option list from JSON, used for the age options in SearchOptionB.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EditListB;

import java.io.Serializable;
import java.util.List;

/**
 * 选项列表，项的 id 是字符串
 */
public class ItemoptionB implements Serializable {

    private List<EditListB> list;

    public List<EditListB> getList() {
        return list;
    }
}
