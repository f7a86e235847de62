/*
 * Serializable option read from JSON. Its id is an int, unlike the EditListB items of ItemoptionB,
 * whose ids are strings.
 */
package com.app.model.protocol;

import java.io.Serializable;

/**
 * An option with an int id (sex, country), item of SexoptionB.
 */
public class EditListSexB implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
