package com.branelin.core.transform;

import java.util.Map;

import org.json.JSONObject;

/**
 * A public object filled from an internal one by BranelinTransMaker.
 */
public interface BranelinTransformTargetAction {
    void onGetData(JSONObject json, Map<String, Object> extrData);
}
