/*
 * Hands every request and response body conversion to one Gson converter factory, so the API's
 * models are read from and written to JSON with Gson's default settings.
 */
package net.sytador.qlibrary.network;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit converter of the open API: JSON bodies both ways through Gson.
 */
public class QooConverterFactory extends Converter.Factory {
    private final GsonConverterFactory mGson;

    private QooConverterFactory(Gson gson) {
        // Built once; each converter Retrofit asks for comes from this wrapped factory.
        mGson = GsonConverterFactory.create(gson);
    }

    /**
     * The only way to build one, always with a fresh default Gson.
     */
    public static QooConverterFactory create() {
        return new QooConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return mGson.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return mGson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
