/*
 * Answer listing the search choices. Ages come with string ids through ItemoptionB, while sex and
 * country come with int ids through SexoptionB.
 */
package com.app.model.protocol;

/**
 * 搜索选项：年龄、性别、国家
 */
public class SearchOptionB extends BaseProtocol {

    private ItemoptionB age_options;
    private SexoptionB sex_options;
    private SexoptionB country_id_options;

    public ItemoptionB getAge_options() {
        return age_options;
    }

    public SexoptionB getSex_options() {
        return sex_options;
    }

    public SexoptionB getCountry_id_options() {
        return country_id_options;
    }
}
