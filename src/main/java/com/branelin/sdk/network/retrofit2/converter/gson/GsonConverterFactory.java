package com.branelin.sdk.network.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerResponeState;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * A {@linkplain Converter.Factory converter} which uses GSON to serialize instances of Java objects
 * to and from JSON.
 * <p>
 * Because Gson is so flexible in the types it supports, this converter assumes that it can handle
 * all types. If you are mixing JSON serialization with something else (such as protocol buffers),
 * you must {@linkplain Retrofit.Builder#addConverterFactory(Converter.Factory) add this instance}
 * last to allow the other converters a chance to see their types.
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a {@link Gson} instance that has a deserializer registered
     * for {@link SDKServerRespone}.
     */
    public static GsonConverterFactory create() {
        // Registers a hand-written deserializer for SDKServerRespone, so "state" and "data" are
        // read field by field instead of by reflection.
        return create(new GsonBuilder()
                .registerTypeAdapter(SDKServerRespone.class, new JsonDeserializer<SDKServerRespone>() {
                    @Override
                    public SDKServerRespone deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        SDKServerRespone deserialize = new SDKServerRespone();
                        SDKServerResponeState state = new SDKServerResponeState();
                        // A body that is not a JSON object makes getAsJsonObject throw, and the
                        // whole conversion fails.
                        JsonObject jsonObject = json.getAsJsonObject();
                        JsonElement stateJsonElement = jsonObject.get("state");
                        // When "state" is absent, setState is skipped and the response keeps
                        // whatever state it was constructed with.
                        if (stateJsonElement != null) {
                            JsonObject stateJsonObject = stateJsonElement.getAsJsonObject();
                            JsonElement codeJsonElement = stateJsonObject.get("code");
                            if (codeJsonElement != null) {
                                // The code may come as a number or as text. If getAsInt throws,
                                // the text form is parsed. A value that is neither also fails
                                // there, and that exception leaves deserialize.
                                try {
                                    state.setCode(codeJsonElement.getAsInt());
                                } catch (Throwable tr) {
                                    state.setCode(Integer.parseInt(codeJsonElement.getAsString()));
                                }
                            }
                            JsonElement msgJsonElement = stateJsonObject.get("msg");
                            if (msgJsonElement != null) {
                                state.setMsg(msgJsonElement.getAsString());
                            }
                            // The state is set whenever "state" exists, even if "code" or "msg"
                            // are missing.
                            deserialize.setState(state);
                        }
                        JsonElement dataJsonElement = jsonObject.get("data");
                        if (dataJsonElement != null) {
                            // "data" is kept as raw JSON text for callers to parse. A string value
                            // "abc" is stored with its quotes, and an explicit null is stored as
                            // the text null.
                            deserialize.setData(dataJsonElement.toString());
                        }

                        return deserialize;
                    }
                })
                .create());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        // Fails at creation time so a missing Gson is not found later, during the first call.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once per converter, so each call made with it reuses the same
        // adapter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
