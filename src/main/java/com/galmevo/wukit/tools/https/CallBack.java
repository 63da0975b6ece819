/*
 * Supplies no-op lifecycle hooks and derives the result class from the type argument of the
 * runtime class's direct superclass; getResultType depends on that class, so String means raw text
 * and any other class means JSON.
 */
package com.galmevo.wukit.tools.https;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 回调的默认实现：结果类型取自子类声明的类型参数（String 为文本，其它按 JSON 解析）
 * @param <T> 结果类型
 */
public abstract class CallBack<T> implements ICallBack<T> {
    @Override
    public ResultType getResultType() {
        return getGenericClass() == String.class ? ResultType.TEXT_STR : ResultType.JSON_OBJ;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<T> getGenericClass() {
        // Works for new CallBack<Foo>(){}; new CallBack<List<Foo>>(){} yields the raw List class,
        // and a superclass without a class argument falls back to String.
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<T>) arg;
            }
            if (arg instanceof ParameterizedType) {
                return (Class<T>) ((ParameterizedType) arg).getRawType();
            }
        }
        return (Class<T>) String.class;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void progress(String src, long progress, long max) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onFinish() {
    }
}
