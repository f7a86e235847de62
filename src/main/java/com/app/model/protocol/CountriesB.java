/*
 * Serializable, so a country can be put in an Intent or Bundle as it is. name and code come from
 * JSON and have getters only.
 */
package com.app.model.protocol;

import java.io.Serializable;

/**
 * 国家：名称和代码
 */
public class CountriesB implements Serializable {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
