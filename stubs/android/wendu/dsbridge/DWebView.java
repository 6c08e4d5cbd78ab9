// Stand-in for wendu.dsbridge (DSBridge-Android), which no registry here serves: only the members this app calls.
package wendu.dsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A WebView that exposes Java objects to the page under a namespace and calls page functions
 * with arguments, handing their result back to Java.
 */
public class DWebView extends WebView {
    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes object's @JavascriptInterface methods callable from the page as
     * window.&lt;namespace&gt;.method(...).
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object == null || namespace == null || namespace.isEmpty()) {
            throw new IllegalArgumentException("object and namespace are required");
        }
        addJavascriptInterface(object, namespace);
    }

    /**
     * Runs window.&lt;method&gt;(args...) in the page (on the main thread) and passes its result,
     * converted to the callback's type argument where possible, to handler.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONArray json = new JSONArray(Arrays.asList(args == null ? new Object[0] : args));
        String list = json.toString();
        String fn = "window[" + JSONObject.quote(method) + "]";
        String script = "(typeof " + fn + " === 'function') ? " + fn + "("
                + list.substring(1, list.length() - 1) + ") : null";
        Runnable run = () -> evaluateJavascript(script, handler == null ? null
                : result -> handler.onValue(DWebView.<T>convert(result, handler)));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            post(run);
        }
    }

    /** Decodes the JSON text evaluateJavascript reports into the type handler expects. */
    @SuppressWarnings("unchecked")
    private static <T> T convert(String result, OnReturnValue<T> handler) {
        Object value;
        try {
            value = result == null ? null : new JSONTokener(result).nextValue();
        } catch (JSONException e) {
            value = result;
        }
        if (value == JSONObject.NULL) {
            value = null;
        }
        Class<?> want = valueType(handler.getClass());
        if (value == null || want == null || want.isInstance(value)) {
            return (T) value;
        }
        if (want == String.class) {
            return (T) value.toString();
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (want == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (want == Long.class) return (T) Long.valueOf(n.longValue());
            if (want == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (want == Float.class) return (T) Float.valueOf(n.floatValue());
        }
        if (want == Boolean.class && value instanceof String) {
            return (T) Boolean.valueOf((String) value);
        }
        return null;
    }

    /** The class T of a handler declared as OnReturnValue&lt;T&gt;, or null if not visible. */
    private static Class<?> valueType(Class<?> cls) {
        for (Type type : cls.getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == OnReturnValue.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<?>) arg : null;
            }
        }
        return null;
    }
}
