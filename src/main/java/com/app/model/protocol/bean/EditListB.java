/*
 * A selectable option: a string id sent back to the server and the name shown for it.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * An option with a string id, item of ItemoptionB.
 */
public class EditListB implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
