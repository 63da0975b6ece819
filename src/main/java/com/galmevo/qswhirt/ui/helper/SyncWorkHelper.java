/*
 * Runs a Woker's onWork on an RxJava io thread and delivers its result to onFinally, or its
 * exception to onError, on the Android main thread. doSyncWork sets the worker's starting flag
 * before subscribing. It clears the flag on the main thread just before either callback, so
 * isStarting tells UI code whether a run is in flight.
 */
package com.galmevo.qswhirt.ui.helper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 同步工作辅助类
 */

public final class SyncWorkHelper {


    public static <T> void doSyncWork(final Woker<T> wk) {
        wk.setStarting(true);
        
        Observable .create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(ObservableEmitter<T> e) {
                    try {
                        // RxJava 2 rejects null items, so a null from onWork arrives at onError as
                        // a NullPointerException instead of reaching onFinally.
                        e.onNext(wk.onWork());
                    } catch (Exception ex) {
                        // No onComplete is ever emitted, so exactly one of onNext or onError ends
                        // each run.
                        e.onError(ex);
                    } 
                } 
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultObserver<T>() {
                    @Override
                    public void onNext(T value) {
                        // The flag is cleared before the callback, so code inside onFinally or
                        // onError already sees isStarting as false.
                        wk.setStarting(false);
                        wk.onFinally(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        wk.setStarting(false);
                        wk.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
	}



    /**
     * 同步工作者，异步执行工作，在{@link #onWork()}中进行异步操作，在{@link #onFinally(Object)}中进行收尾和界面更新
     *
     * @param <T> 工作结果类型
     */
    public static abstract class Woker<T> {

        private boolean mStarting = false;

        public final boolean isStarting() {
            return mStarting;
        }

        /**
         * Package-private, so the flag is changed by doSyncWork rather than by subclasses
         * elsewhere.
         */
        void setStarting(boolean starting) {
            this.mStarting = starting;
        }

        /**
         * 耗时操作
         */
        public abstract T onWork();

        /**
         * 异步操作返回后的收尾工作，此处可以执行界面更新等操作
         */
        public abstract void onFinally(T result);

        /**
         * 异步操作{@link #onWork()}过程中异常处理，默认行为为打印异常信息
         */
        public void onError(Throwable e) {
            e.printStackTrace();
        }
    }
}
