/*
 * Serializable list of int-id options, holding the sex and country choices of SearchOptionB.
 */
package com.app.model.protocol;

import java.io.Serializable;
import java.util.List;

/**
 * 选项列表（性别、国家），项的 id 是整数
 */
public class SexoptionB implements Serializable {

    private List<EditListSexB> list;

    public List<EditListSexB> getList() {
        return list;
    }
}
