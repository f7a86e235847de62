package com.app.model.state;

import java.io.Serializable;

/**
 * Base of everything handed to an activity; BaseActivity puts it in the bundle as "param" with
 * putSerializable, so subclasses must hold only serializable fields.
 */
public class ActivityParams implements Serializable {

}
