/*
 * Lets a model object turn itself into an org.json JSONObject.
 */
package org.cocos2dx.google.iab.util;

import org.json.JSONObject;

public interface IJsonObject {
	JSONObject toJsonObject();
}
