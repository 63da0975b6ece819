/*
 * Runs the app's background keep-alive service, whose concrete subclass is named by
 * getServiceCls(). onCreate queues a named task with DaemonHelper. When that task runs, it either
 * starts the dual-process daemon (below Android 8.0) or just posts an empty foreground
 * notification. Starting the daemon binds to DaemonService and hands out a DaemonBinder, so each
 * process can name itself to the other and pass on the allow flag. If the peer disconnects, or
 * this service is destroyed while daemon mode is allowed, the code starts it again.
 */
package com.galmevo.wukit.daemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.galmevo.wukit.ServiceManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.tools.Log;

public abstract class BaseDaemonService extends Service {
    /**
     * Both startDaemonProc branches and the O+ task post their notification under this one id, and
     * the same id is passed to ForegroundService as "notify_id".
     */
    public static final int GRAY_NOTIFY_ID = 0xFF10;

    private DaemonServiceConnection mServiceConn;
    private DaemonBinder mDaemonBinder;
    private FastIntentHandler mIntentHandler;
    private IDaemonInterface mDaemonProcess;
    private Class<? extends BaseDaemonService> mClsSubService;
    /**
     * Assigned in every constructor, so getInstance() returns the most recently constructed
     * instance, or null before any exists.
     */
    private static volatile BaseDaemonService sInstance;

    public BaseDaemonService() {
        mServiceConn = null;
        mDaemonBinder = null;
        mIntentHandler = null;
        mDaemonProcess = null;
        mClsSubService = null;
        sInstance = this;
    }

    /**
     * 获取当前WuKit后台保活守护服务单例
     *
     * @return WuKit后台保活守护服务单例
     */
    public static BaseDaemonService getInstance(){
        return sInstance;
    }

    /**
     * 设置是否允许进行后台保活守护
     *
     * @param allow 是否允许
     */
    public void setAllowDaemon(boolean allow) {
        // This does nothing until onServiceConnected has stored the peer proxy. A RemoteException
        // from the peer is printed and swallowed.
        try {
            if (mDaemonProcess != null) {
                mDaemonProcess.setAllow(allow);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑定WuKit后台守护服务
     */
    public void unbindDaemonService() {
        if (mServiceConn != null) {
            unbindService(mServiceConn);
            // Clearing the field makes a second call a no-op. It also means the next
            // startDaemonProc builds a new connection and starts DaemonService again.
            mServiceConn = null;
        }
    }

    /**
     * 获取指定子服务的类对象
     *
     * @return 指定子服务的类对象
     */
    public abstract @Nullable Class<? extends BaseDaemonService> getServiceCls();

    private class DaemonBinder extends IDaemonInterface.Stub {
        @Override
        public String getName() throws RemoteException {
            // Reads the subclass recorded in onCreate, so the peer learns which concrete service
            // it is bound to.
            return mClsSubService.getName();
        }

        @Override
        public void setAllow(boolean allow) throws RemoteException {
            // Changes the process-wide DaemonHelper flag in this process, which is how the peer
            // switches daemon mode off here.
            DaemonHelper.setAllowDaemon(allow);
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
        }
    }

    private class DaemonServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The proxy stays stored even if the getName call below throws.
                mDaemonProcess = IDaemonInterface.Stub.asInterface(service);
                Log.Tools.i("DaemonServiceConnection Connect " + mDaemonProcess.getName() + " successfully.");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // DaemonHelper skips this restart when mIntentHandler is still null or daemon mode has
            // been switched off.
            DaemonHelper.startFastService(mIntentHandler);
            // 告诉jni手机进入后台
            Clib.jniSetPhoneBackground(true);
            Log.Tools.i("DaemonServiceConnection check the DaemonService has been killed.");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.Tools.i("base daemon service : onBind");
        // mDaemonBinder exists only after startDaemonProc has run. Until then, and on O+ where it
        // never runs, callers get a plain Binder with no daemon interface.
        return (mDaemonBinder != null) ? mDaemonBinder : new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before initDaemon and onDestroy, because both start the subclass
        // through this value.
        mClsSubService = getServiceCls();
        Log.Tools.d("base daemon service onCreate...serviceName:%s", mClsSubService);
        initDaemon();
        ServiceManager.getsInstance().add(this);
    }

    private void initDaemon() {
        // DaemonHelper ignores the task when daemon mode is off, and it drops a second
        // "core.service" task while one is still pending. The work runs only when
        // DaemonHelper.startDaemonDelayTask's delayed runnable fires.
        DaemonHelper.addDaemonTask(new DaemonHelper.DaemonDelayTask() {
            @Override
            public void doWork() {
                // 8.0以下开启守护进程，8.0及以上仅以空通知开启前台服务
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    startDaemonProc();
                } else {
                    startForeground(GRAY_NOTIFY_ID, ShareData.sNotifyChannelManager.createEmptyNotify());
                }
            }

            @Override
            public String taskName() {
                return "core.service";
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.Tools.d("base daemon service onStartCommand...");
        // START_STICKY asks the system to recreate the service after it kills the process.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.Tools.d("base daemon service onUnbind...");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When daemon mode is allowed, the service restarts itself instead of tearing down.
        // DaemonHelper.startService does nothing if mClsSubService is null.
        if (!DaemonHelper.isAllowDaemon()) {
            stopForeground(true);
            unbindDaemonService();
            Log.Tools.i("stop base daemon service....");
        } else {
            DaemonHelper.startService(this, mClsSubService);
        }
        ServiceManager.getsInstance().remove(this);
    }

    /**
     * 开启守护进程
     */
    private void startDaemonProc() {
        Log.Tools.i("start to run daemon process....");

        // API>=18，开启辅助服务
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(GRAY_NOTIFY_ID, ShareData.sNotifyChannelManager.createEmptyNotify());
        } else {
            // On API 18 and above, ForegroundService is started as well, with the shared
            // notification id. This service still posts its own foreground notification under that
            // id.
            Intent innerIntent = new Intent(this, ForegroundService.class);
            innerIntent.putExtra("notify_id", GRAY_NOTIFY_ID);
            startService(innerIntent);
            startForeground(GRAY_NOTIFY_ID, ShareData.sNotifyChannelManager.createEmptyNotify());
        }
        // 守护进程开启
        Daemon.run(this, mClsSubService, 20);

        if (Build.VERSION.SDK_INT > 22) {
            // On API 23 and above, the fast restart goes to DaemonReceiver; below that, it goes to
            // DaemonService.
            mIntentHandler = new FastIntentHandler(this, DaemonReceiver.class);
        } else {
            mIntentHandler = new FastIntentHandler(this, DaemonService.class);
        }
        if (mDaemonBinder == null) {
            mDaemonBinder = new DaemonBinder();
        }
        // The connection is created, and DaemonService explicitly started, only on the first run.
        // The bind below is issued on every call.
        if (mServiceConn == null) {
            mServiceConn = new DaemonServiceConnection();
            DaemonHelper.startService(this, DaemonService.class);
        }
        bindService(new Intent(this, DaemonService.class), mServiceConn, Context.BIND_IMPORTANT);
        Log.Tools.i("finish to run daemon process....");
    }

}
