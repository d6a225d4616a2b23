/*
 * Base for parsers that turn one JSONObject into a T.
 */
package com.evvavo.sdk.android.datasource.jsonworkers;

import org.json.JSONObject;

public abstract class BaseJsonWorker<T> {
    public abstract T loadFromJson(JSONObject jsonObject);
}
