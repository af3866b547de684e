package org.brirelia.presentation.ui.core;

import com.android.volley.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.brirelia.presentation.ui.utils.GsonUtils;

/**
 * A Volley listener that parses the response text into T with Gson. T is read from the
 * subclass's declaration (e.g. new VolleySuccessListener<Flight, JSONObject>() {...}).
 */
public abstract class VolleySuccessListener<T, R> implements Response.Listener<R> {

    private final Type resultType =
            ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public abstract void onResult(T result);

    @Override
    public void onResponse(R response) {
        T result = GsonUtils.getGson().fromJson(response.toString(), resultType);
        onResult(result);
    }
}
