package com.branelin.sdk.network.retrofit2.sdk;

import org.json.JSONObject;

/**
 * The server's envelope {"state":{"code":..,"msg":..},"data":..}; data is kept as raw JSON text.
 */
public class SDKServerRespone {
    private SDKServerResponeState state;
    private String data;

    public SDKServerResponeState getState() {
        return state;
    }

    public void setState(SDKServerResponeState state) {
        this.state = state;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The envelope as JSON text, as the server sent it.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        if (state != null) {
            sb.append("\"state\":{\"code\":").append(state.getCode())
                    .append(",\"msg\":").append(JSONObject.quote(state.getMsg() == null ? "" : state.getMsg())).append('}');
        }
        if (data != null) {
            sb.append(state != null ? "," : "").append("\"data\":").append(data);
        }
        return sb.append('}').toString();
    }
}
