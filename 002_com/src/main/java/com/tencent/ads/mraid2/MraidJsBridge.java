/*
 * Lets page script call annotated Java methods through prompt(). At construction, reflection fills
 * a map of methods keyed by a type signature. getInjectScript gives the page window.<injectedName>
 * with one stub per method name, and each stub sends the method name, argument types and arguments
 * as JSON through prompt. invokeJavascriptInterface rebuilds the signature from that JSON,
 * converts the arguments, invokes the method and returns {"code","result"} JSON. Script functions
 * passed as arguments wait in a page-side queue and come back as JsCallback ids; share calls go to
 * the host with this bridge as listener, and setWebView must run before any callback fires.
 */
package com.tencent.ads.mraid2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdServiceListener;
import com.tencent.ads.view.AdWebView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
@SuppressWarnings("unused")
public class MraidJsBridge implements ShareStatusListener {

    private static final String TAG = "MraidAdView";

    /** Marks the methods a page's script may call through the bridge (initJsMap maps them). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface JsMethod {
    }

    /**
     * Wraps the page-side queue index of a script function; a callbackId of 3 with invoke(true)
     * injects "MraidBridge.invokeJSCallback(3, 0 ,true);", and the 0 flag makes the page delete
     * the queued function after this call.
     */
    public class JsCallback {
        private int callbackId;

        public JsCallback(int callbackId) {
            this.callbackId = callbackId;
        }

        public void invoke(Object... args) {

            String argsString = "";
            if (webView == null) {
                SLog.e(TAG, "no web view to invoke js callback!");
            }

            StringBuilder argsBuilder = new StringBuilder();

            // Each argument is preceded by a comma so the list follows the fixed flag; strings are
            // wrapped in double quotes and all other values are written with String.valueOf.
            for (Object o : args) {
                argsBuilder.append(",");
                boolean isStr = o instanceof String;
                if (isStr) {
                    argsBuilder.append("\"");
                }
                argsBuilder.append(String.valueOf(o));
                if (isStr) {
                    argsBuilder.append("\"");
                }
            }
            argsString = argsBuilder.toString();

            String format = String.format(CALLBACK_JS_FORMAT, "MraidBridge", callbackId, 0, argsString);

            SLog.d("JsCallBack", format);
            webView.injectJavaScript(format);
        }
    }

    public interface MraidHost {
        public String getUserKey();

        public void shareToWXFriend(String shareTitle, String shareContent, String shareLink, String url, ShareStatusListener callback);

        public void shareToWXTimeLine(String shareTitle, String shareContent, String shareLink, String url, ShareStatusListener callback);

        public void showSharePanel(String title, String shareContent, String shareLink, String url, boolean isVertical, ShareStatusListener callback);

    }

    private static final String RETURN_RESULT_FORMAT = "{\"code\": %d, \"result\": %s}";
    private static final String CALLBACK_JS_FORMAT = "%s.invokeJSCallback(%d, %d %s);";

    private final MraidHost handler;

    private String injectedName;

    protected AdWebView webView;

    /**
     * Keys look like "showSharePanel_S_S_S_S_S" and "showSharePanel_S_S_S_S_F", which is how
     * overloads with the same name are told apart.
     */
    private Map<String, Method> jsMap = new HashMap<String, Method>();

    /**
     * Holds the name of a global page function; when it is set, callbackShareStatus calls it in
     * preference to shareCallbackFun.
     */
    private String shareCallback = null;

    private JsCallback shareCallbackFun = null;

    public MraidJsBridge(String injectedName, MraidHost handler) {
        if (handler == null) {
            throw new IllegalArgumentException("handler null");
        }

        this.injectedName = injectedName;
        this.handler = handler;
        // getMethods returns only public methods, including inherited ones, and JsMethod's runtime
        // retention is what lets isAnnotationPresent see the marker.
        initJsMap();
    }

    public void setWebView(AdWebView webView) {
        if (webView == null) {
            throw new IllegalArgumentException("webView null");
        }
        this.webView = webView;
    }

    private void initJsMap() {
        Method[] methods = this.getClass().getMethods();

        for (Method method : methods) {
            if (method.isAnnotationPresent(JsMethod.class)) {
                String key = genJavaMethodSign(method);
                jsMap.put(key, method);
            }
        }
    }


    /**
     * For an injected name of "mraid" this returns "mraid.js", the URL ending that
     * H5ResourceClient answers with the import script.
     */
    public String getImportKey() {
        return injectedName + ".js";
    }


    @JsMethod
    public void shareToWXFriend(String shareTitle, String shareContent, String shareLink, String url, String shareCb) {

        this.shareCallback = shareCb;
        handler.shareToWXFriend(shareTitle, shareContent, shareLink, url, this);
    }

    @JsMethod
    public void shareToWXTimeLine(String shareTitle, String shareContent, String shareLink, String url, String shareCb) {
        this.shareCallback = shareCb;
        handler.shareToWXTimeLine(shareTitle, shareContent, shareLink, url, this);
    }

    @JsMethod
    public void showSharePanel(String title, String shareContent, String shareLink, String shortVideoUrl, String shareCb) {
        this.shareCallback = shareCb;
        // The panel is always requested with isVertical false from page script.
        handler.showSharePanel(title, shareContent, shareLink, shortVideoUrl, false, this);
    }

    @JsMethod
    public void showSharePanel(String title, String shareContent, String shareLink, String shortVideoUrl, JsCallback jsCb) {
        this.shareCallbackFun = jsCb;
        // Clearing the name matters because callbackShareStatus checks it before the callback
        // object.
        this.shareCallback = null;
        handler.showSharePanel(title, shareContent, shareLink, shortVideoUrl, false, this);
    }

    @JsMethod
    public String getUserKey() {
        return handler.getUserKey();
    }

    public String getInjectScript() {
        StringBuilder sb = new StringBuilder();
        try {
            if (TextUtils.isEmpty(injectedName)) {
                // The exception goes to the catch below while the builder is still empty, so an
                // empty name yields an empty script.
                throw new Exception("injected name can not be null");
            }
            sb.append("(function(){");
            sb.append("var mraidstub = window.$NAME$ = {};".replace("$NAME$", injectedName));

            // chained assignment: every stub method gets the same empty function
            for (Map.Entry<String, Method> e : jsMap.entrySet()) {
                sb.append("mraidstub.");
                sb.append(e.getValue().getName());
                sb.append(" = ");
            }

            sb.append("function(){};");

            // invokeJSCallback takes a queue index and a keep flag and passes the rest to the
            // queued function, deleting it when the flag is falsy.
            sb.append("var MraidBridge=window.MraidBridge={queue:[],invokeJSCallback:function(){var d=Array.prototype.slice.call(arguments,0);var c=d.shift();var e=d.shift();this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}};");
            // Argument types come from typeof, with arrays reported as "array" and null reported
            // as "object"; each function is pushed onto the queue and replaced by its index.
            sb.append("MraidBridge.invokeAndroid=function(){var f=Array.prototype.slice.call(arguments,0);var e=[];for(var h=1;h<f.length;h++){var c=f[h];var j=typeof c;if(j==\"object\"&&c instanceof Array){e[e.length]=\"array\";}else{e[e.length]=j;}if(j==\"function\"){var d=MraidBridge.queue.length;MraidBridge.queue[d]=c;f[h]=d}}");
            // A reply code other than 200 throws in the page; otherwise the stub returns the
            // result field.
            sb.append("var methodname = f.shift();var exp = JSON.stringify(({method: methodname,types: e,args: f}));var g=JSON.parse(prompt(exp));if(g.code!=200){throw\"MraidBridge call error, code:\"+g.code+\", message:\"+g.result}return g.result};");
            sb.append("Object.getOwnPropertyNames(mraidstub).forEach(function(d){var c=mraidstub[d];if(typeof c===\"function\"){mraidstub[d]=function(){return MraidBridge.invokeAndroid.apply(mraidstub,[d].concat(Array.prototype.slice.call(arguments,0)))}}});})();");


        } catch (Exception e) {
            SLog.e(TAG, "init js error:" + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * showSharePanel(String x4, JsCallback) becomes "showSharePanel_S_S_S_S_F"; int, long, float
     * and double all give "_N", so methods differing only in numeric types get one key and only
     * one is kept.
     */
    private String genJavaMethodSign(Method method) {
        String name = method.getName();
        for (Class<?> param : method.getParameterTypes()) {

            if (param == String.class) {
                name += "_S";
            } else if (param == String[].class) {
                name += "_[LS";
            } else if (param == int.class || param == long.class || param == float.class
                    || param == double.class) {
                name += "_N";
            } else if (param == boolean.class) {
                name += "_B";
            } else if (param == JSONObject.class) {
                name += "_O";
            } else if (param == JsCallback.class) {
                name += "_F";
            } else {
                // Other JavaObject
                name += "_P";
            }

        }

        return name;
    }

    /**
     * The call {"method":"getUserKey","types":[],"args":[]} gives the signature "getUserKey" and
     * returns {"code": 200, "result": "<key>"}; every failure returns code 500 with a message.
     */
    public String invokeJavascriptInterface(String callData) {
        if (TextUtils.isEmpty(callData)) {
            return getReturn(callData, 500, "call data empty");
        }

        try {
            JSONObject s = new JSONObject(callData);
            String methodName = s.getString("method");
            JSONArray types = s.getJSONArray("types");
            JSONArray args = s.getJSONArray("args");

            String sign = methodName;
            int len = types.length();
            Object[] params = new Object[len];
            // decimal digits of 1-based positions of numeric arguments, resolved after the method is found
            int signParam = 0;

            for (int i = 0; i < len; i++) {
                String type = types.optString(i);
                if ("string".equals(type)) {

                    sign += "_S";
                    params[i] = args.isNull(i) ? null : args.getString(i);

                } else if ("number".equals(type)) {

                    sign += "_N";
                    signParam = signParam * 10 + i + 1;

                } else if ("boolean".equals(type)) {

                    sign += "_B";
                    params[i] = args.getBoolean(i);

                } else if ("object".equals(type)) {

                    sign += "_O";
                    params[i] = args.isNull(i) ? null : args.getJSONObject(i);

                } else if ("array".equals(type)) {

                    sign += "_[LS";
                    if (args.isNull(i)) {
                        params[i] = null;
                    } else {
                        // An array arrives as its JSON text: ["a","b"] is cut to a","b and split
                        // into {"a","b"}; text of four characters or fewer, such as [] or [""],
                        // gives null.
                        String string = args.getString(i);
                        if (string.length() > 4) {
                            string = string.substring(2, string.length() - 2);
                            params[i] = string.split("\",\"");
                        } else {
                            params[i] = null;
                        }
                    }
                } else if ("function".equals(type)) {

                    sign += "_F";
                    // The page replaced the function with its queue index, so the argument is that
                    // int.
                    int cbId = args.getInt(i);
                    params[i] = new JsCallback(cbId);

                } else {
                    // Other JavaObject
                    sign += "_P";

                }
            }

            Method method = this.jsMap.get(sign);

            if (method == null) {
                // As a fallback, every object slot, including a null sent as "object", is matched
                // to a String parameter, and any JSONObject argument is passed as its JSON text.
                method = this.jsMap.get(sign.replace("_O", "_S"));
                if (method != null) {
                    for (int i = 0; i < len; i++) {
                        if (params[i] instanceof JSONObject) {
                            params[i] = params[i].toString();
                        }
                    }
                }
            }

            if (method == null) {
                return getReturn(callData, 500, "not found method(" + sign + ") with valid parameters");
            }

            if (signParam > 0) {
                Class<?>[] types2 = method.getParameterTypes();
                while (signParam > 0) {
                    // Takes the lowest decimal digit minus one as the index, so 13 handles index 2
                    // first, then index 0.
                    int index = signParam - signParam / 10 * 10 - 1;
                    Class<?> t = types2[index];

                    // int uses getInt and long is parsed from the value's text; any other
                    // parameter type gets a double.
                    if (t == int.class) {
                        params[index] = args.getInt(index);
                    } else if (t == long.class) {
                        params[index] = Long.parseLong(args.getString(index));
                    } else {
                        params[index] = args.getDouble(index);
                    }
                    signParam = signParam / 10;
                }

            }

            // A void method returns null here, which the reply reports as result null.
            Object r = method.invoke(this, params);

            return getReturn(callData, 200, r);

        } catch (Exception e) {
            // Reflection wraps an exception thrown by the invoked method, so its cause holds the
            // useful message; JSON parsing errors have no cause.
            if (e.getCause() != null) {
                return getReturn(callData, 500, "method execute error:" + e.getCause().getMessage());
            } else {
                return getReturn(callData, 500, "method execute error:" + e.getMessage());
            }

        }

    }


    /**
     * Strings are quoted by JSONObject.quote, while numbers, booleans and JSONObjects use
     * String.valueOf; any other type, such as a String array, writes undefined, so code 200 with
     * "ok" gives {"code": 200, "result": "ok"}.
     */
    private String getReturn(String src, int code, Object ret) {
        String content = "undefined";
        if (ret == null) {
            content = "null";
        } else if (ret instanceof String) {
            content = JSONObject.quote((String) ret);
        } else if (ret instanceof Integer || ret instanceof Long || ret instanceof Boolean
                || ret instanceof Float | ret instanceof Double || ret instanceof JSONObject) {
            content = String.valueOf(ret);
        } else {
            SLog.e(TAG, "UnSupported return format");
        }
        String s = String.format(RETURN_RESULT_FORMAT, code, content);

        SLog.d(TAG, injectedName + " call json: " + src + " result:" + s);

        return s;
    }

    @Override
    public void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareItem item) {
        if (webView == null) {
            SLog.e(TAG, "no web view to invoke js callback!");
        }
        // Only the launched action calls back, and the stored callback is not cleared, so a later
        // launched report runs it again.
        switch (action) {
            case launched:
                if (this.shareCallback != null) {
                    this.webView.injectJavaScript(this.shareCallback + "(true)");
                } else if (this.shareCallbackFun != null) {
                    this.shareCallbackFun.invoke(true);
                }
                break;
            default:
                break;
        }
    }
}
