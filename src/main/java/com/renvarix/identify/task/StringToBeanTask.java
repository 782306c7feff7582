/*
 * Turns a JSON reply into a bean of a given class off the main thread, then reports the result to
 * a listener on the main thread. The constructor fixes the target class and the listener. execute
 * passes the JSON string as the first parameter. doInBackground parses it, and onPostExecute picks
 * the callback.
 */
package com.renvarix.identify.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 在后台线程用 Gson 把服务器返回的 JSON 解析成 bean，结果回到主线程。
 * 空回复或解析不了的回复（包括解析结果为 null）交给 onConvertFailed。
 * 参数类型为 Object：RegAndLogManager 以原始类型调用 execute，传入的是 Object[]。
 */
public class StringToBeanTask<T> extends AsyncTask<Object, Void, T> {

    private static final Gson sGson = new Gson();

    private Class<T> mClass;
    private ConvertListener<T> mListener;

    public StringToBeanTask(Class<T> clazz, ConvertListener<T> listener) {
        mClass = clazz;
        mListener = listener;
    }

    @Override
    protected T doInBackground(Object... params) {
        try {
            // params[0] must be a String. A parse error becomes null, so onPostExecute reports it
            // through onConvertFailed like an empty reply.
            return sGson.fromJson((String) params[0], mClass);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(T bean) {
        if (mListener == null) {
            return;
        }
        if (bean == null) {
            mListener.onConvertFailed();
        } else {
            mListener.onConvertSuccess(bean);
        }
    }

    public interface ConvertListener<T> {
        void onConvertSuccess(T data);

        void onConvertFailed();
    }
}
