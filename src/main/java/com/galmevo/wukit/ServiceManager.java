/*
 * Starts services through the application context kept in ShareData and keeps a registry of
 * Service instances filled through add() and emptied through remove(). isRunning() answers only
 * from that registry, not from the system, so a service that never calls add() is reported as not
 * running.
 */
package com.galmevo.wukit;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * WuKit 服务的启动入口及正在运行的服务登记
 */
public class ServiceManager {
    private static volatile ServiceManager sInstance;
    private final List<Service> mServices = new ArrayList<>();

    private ServiceManager() {
    }

    public static ServiceManager getsInstance() {
        if (sInstance == null) {
            synchronized (ServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new ServiceManager();
                }
            }
        }
        return sInstance;
    }

    /** 启动服务，extras 可为空 */
    public void startService(Class<? extends Service> cls, Bundle extras) {
        // Does nothing until initShareData has set the context, or when no class is given.
        if (ShareData.sAppContext == null || cls == null) {
            return;
        }
        Intent intent = new Intent(ShareData.sAppContext, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            ShareData.sAppContext.startService(intent);
        } catch (IllegalStateException e) {
            Log.Tools.e("start service %s failed: %s", cls.getName(), e.getMessage());
        }
    }

    public synchronized void add(Service service) {
        // A service already present by equals() is not added twice.
        if (service != null && !mServices.contains(service)) {
            mServices.add(service);
        }
    }

    public synchronized void remove(Service service) {
        mServices.remove(service);
    }

    /** 某类服务是否正在运行 */
    public synchronized boolean isRunning(Class<? extends Service> cls) {
        for (Service s : mServices) {
            // Only an exact class match counts; an instance of a subclass of cls is not reported
            // as running.
            if (s.getClass() == cls) {
                return true;
            }
        }
        return false;
    }
}
