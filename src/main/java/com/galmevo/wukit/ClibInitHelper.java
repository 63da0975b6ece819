/*
 * Runs the start-up of the native clib SDK through a lazily created singleton. Callers set the
 * static app id, developer id and server addresses first. startLocalClibSdk then runs three steps
 * in order: initClib fills a ClibInitParam and calls Clib.jniInit until it succeeds once per
 * process, startClib registers the network and ADB receivers, and startAliveJobService queues a
 * daemon task that later schedules a keep-alive JobScheduler job. Network changes reach
 * mNetWorkHandler and are re-sent as kit events. stopClib and stopAliveJobService undo the
 * receiver step and the job step.
 */
package com.galmevo.wukit;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.galmevo.wukit.daemon.DaemonHelper;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibInitParam;
import com.galmevo.wukit.receiver.DebugAdbReceiver;
import com.galmevo.wukit.receiver.NetWorkReceiver;
import com.galmevo.wukit.storage.FileHelper;
import com.galmevo.wukit.storage.StoreDir;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.File;

public final class ClibInitHelper {
    private static final String CLIB_DIR = "smart_home";
    private static final String CLIB_NAME = "clib_jni";

    /**
     * Passed as mAppType in initClib: APP_TYPE_LNKG when the app config reports isLnkgApp,
     * otherwise APP_TYPE_DEFAULT.
     */
    private static final int APP_TYPE_DEFAULT = 3;
    private static final int APP_TYPE_LNKG = 7;
    /**
     * Static and set once the native init has succeeded, so an init that throws before it is tried
     * again by the next start.
     */
    private static boolean initialized;

    /**
     * These static inputs are read by initClib through the instance setters. They must be set
     * before the first successful startLocalClibSdk, because after that initClib returns early and
     * never reads them again.
     */
    private static int sAppId;
    private static String sDevelopId;
    private static int[] sDeviceServerIp;
    private static int sLaServerIp;

    /**
     * clib work dir
     * 每次设置初始化参数统一从这里拿
     */
    private String mClibDir;
    /**
     * The receivers are created and registered only in startClib. stopClib dereferences both, so
     * it must not run before startClib has created them.
     */
    private NetWorkReceiver mNetWorkReceiver = null;
    private DebugAdbReceiver mAdbDebugReceiver = null;
    /**
     * A fixed id lets startJob cancel and replace its own earlier job, and lets
     * stopAliveJobService cancel it.
     */
    private static final int sAliveJobID = 43690;
    /**
     * This becomes true only at the end of startJob, which runs later from the daemon task, not
     * when the task is added. startAliveJobService adds the task while this is still false.
     */
    private boolean mHasAddAliveJob = false;

    private Handler mNetWorkHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only message 65537 is handled. Any other message returns false, so it is left for
            // other handling.
            if (msg.what == 65537) {
                NetUtil.NetState connectType = SysUtils.Net.getNetState();
                // Mobile data (2G, 3G or 4G) dispatches event 10001 with 2, Wi-Fi dispatches 10001
                // with 1, and a disabled network dispatches 10002 with 0. Any other state
                // dispatches nothing, but the message is still reported as handled.
                switch (connectType) {
                    case M_2G:
                    case M_3G:
                    case M_4G:
                        ShareData.sKitEventDispatcher.dispatchEvent(10001, 0, 2);
                        break;
                    case WIFI:
                        ShareData.sKitEventDispatcher.dispatchEvent(10001, 0, 1);
                        break;
                    case DISABLE:
                        ShareData.sKitEventDispatcher.dispatchEvent(10002, 0, 0);
                        break;
                    default:
                        break;
                }
                return true;
            } else {
                return false;
            }
        }
    });

    /**
     * Handed to DaemonHelper by startAliveJobService; when DaemonHelper runs it, doWork schedules
     * the keep-alive job.
     */
    private DaemonHelper.DaemonDelayTask mDaemonTask = new DaemonHelper.DaemonDelayTask() {

        @Override
        public void doWork() {
            startJob();
        }

        @Override
        public String taskName() {
            return "job.alive";
        }
    };

    /**
     * This is volatile so the double-checked locking in getHelper never publishes a partly built
     * instance.
     */
    private static volatile ClibInitHelper sHelper;

    private ClibInitHelper() {
        // This reads ShareData.sAppContext, so it must be set before the first getHelper call. An
        // auto dir of "/a" gives mClibDir "/a/smart_home/", which always ends with a separator.
        mClibDir = getClibWorkPath(ShareData.sAppContext) + File.separator;
        // 初始化建文件夹
        FileHelper.makeDirExist(new File(mClibDir));
    }

    public static ClibInitHelper getHelper() {
        // The first check skips the lock once the helper exists, and the second check inside the
        // lock stops two threads from both building it.
        if (sHelper == null) {
            synchronized (ClibInitHelper.class) {
                if (sHelper == null) {
                    sHelper = new ClibInitHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * 加载jni层c库
     */
    public static void loadClib() {
        // This must run before any Clib.jni call. System.loadLibrary throws UnsatisfiedLinkError
        // if clib_jni cannot be found.
        System.loadLibrary(CLIB_NAME);
    }

    public void setAppId(int appId) {
        sAppId = appId;
    }

    public void setDevelopId(String devId) {
        sDevelopId = devId;
    }

    public void setDevServerIp(int[] serverIp) {
        sDeviceServerIp = serverIp;
    }

    public void setLaServerIp(int serverIp) {
        sLaServerIp = serverIp;
    }

    public String getClibWorkPath() {
        return getClibWorkPath(ShareData.sAppContext);
    }

    /**
     * 初始化本地c sdk
     * @param context 上下文对象
     */
    void startLocalClibSdk(Context context) {
        // The order matters, because the receivers and the keep-alive job assume the native layer
        // is already set up. Repeated calls are guarded step by step: initClib returns after a
        // success, startClib checks ShareData.sClibInfo, and startAliveJobService checks
        // mHasAddAliveJob.
        if (context != null) {
            initClib(context);
            startClib(context);
            startAliveJobService(context);
        }
    }

    void startSdkService() {
        // Android O and later limit background service starts, so the JobIntentService path is
        // used there and the plain ClibService below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ClibJobService.start();
        } else {
            ClibService.start();
        }
    }

    boolean isInitialized() {
        return initialized;
    }

    /**
     * smart_home最外层目录
     * @param context 上下文环境
     * @return path
     */
    private String getClibWorkPath(Context context) {
        return FileHelper.getAutoDir(context) + File.separator + CLIB_DIR;
    }

    // 初始化c库
    private void initClib(Context context) {
        // Once a jniInit has succeeded, later starts skip the whole native init.
        if (initialized) {
            return;
        }
        //设置app_type
        int appType = ShareData.sAppConfigHelper.isLnkgApp() ? APP_TYPE_LNKG : APP_TYPE_DEFAULT;
        // 开始初始化
        ClibInitParam mInitParam = new ClibInitParam();
        try {
            mInitParam.mTimezone = SysUtils.Time.getTimeZone();
            mInitParam.mAppId = sAppId;
            mInitParam.mVvid = 0;
            mInitParam.mUuid = SysUtils.Phone.getPhoneUUID();
            // app ver
            mInitParam.mAppVer = new byte[2];
            // The version name needs at least two dot-separated parts, each fitting in a byte
            // (-128..127). For example, "3.12.0" gives {3, 12}. Otherwise an exception is thrown,
            // caught below, and init is left for the next start.
            String[] vers = BsLogicUtils.Apk.getAppVersionName().split("\\.");
            mInitParam.mAppVer[0] = Byte.valueOf(vers[0]);
            mInitParam.mAppVer[1] = Byte.valueOf(vers[1]);
            // clib work dir
            mInitParam.mWorkDir = mClibDir;
            // inner work dir
            mInitParam.mPrivDir = FileHelper.getRootDir(context, StoreDir.INNER).getAbsolutePath();
            mInitParam.mAppType = appType;
            mInitParam.mPhoneDesc = SysUtils.Phone.getPhoneDesc();
            mInitParam.mDeviceServerIp = sDeviceServerIp;
            mInitParam.mLaServerIp = sLaServerIp;
            mInitParam.mLanguage = LanguageManager.mapClibLanguage(ShareData.sLanguageManager.getCurLanguage());
            // A non-zero result ends the process. A zero result sets initialized before the
            // follow-up calls run, so an exception thrown after this point still counts as
            // initialized and is not retried.
            if (Clib.jniInit(mInitParam) != 0) {
                Log.Clib.e("init clib failed, quit!!");
                System.exit(0);
            } else {
                initialized = true;
                //jni层设置开发者id
                if (sDevelopId != null) {
                    Clib.jniSetDevelopId(sDevelopId);
                }

                // A failed app auth check only dispatches event 10003; the rest of the start-up
                // still runs.
                if (!BsLogicUtils.Business.checkAppAuth(context)) {
                    ShareData.sKitEventDispatcher.dispatchEvent(10003, 0, 0);
                }

                // 开始探测设备
                Clib.jniStartProbeDevice();
                // jni层日志开关
                if (Clib.jniSetDevDebug(ShareData.sUserConfigHelper.getDetectEnable()) != 0) {
                    ShareData.sUserConfigHelper.setDetectEnable(false);
                }
                // 为了避免很多业务逻辑会先行调用android端数据，需要在这里恢复所有存储在本地的数据
                // jni层只恢复业务逻辑相关的所有数据，不包含好友信息
                ShareData.sLocalDBManager.restoreLocalUser();
            }
        } catch (Exception e) {
            // The exception is only printed. If it came before jniInit returned 0, initialized
            // stays false and the next startLocalClibSdk runs the whole init again.
            e.printStackTrace();
        }
    }

    private void startClib(Context context) {
        // ShareData.jniInit and the receiver setup run only inside this null check on
        // ShareData.sClibInfo.
        if (ShareData.sClibInfo == null) {
            ShareData.jniInit();
            // 广播监听
            mNetWorkReceiver = new NetWorkReceiver();
            mAdbDebugReceiver = new DebugAdbReceiver();
            // 注册广播
            mNetWorkReceiver.register(context);
            // The handler is attached after registration, so network broadcasts are routed to
            // mNetWorkHandler from then on.
            mNetWorkReceiver.setNetHandler(mNetWorkHandler);
            mAdbDebugReceiver.register(context);
        }
    }

    public void stopClib(Context context) {
        Clib.jniStopProbeDevice();
        // The handler is detached before unregistering, so a late broadcast does not post into
        // mNetWorkHandler.
        mNetWorkReceiver.setNetHandler(null);
        mNetWorkReceiver.unRegister(context);
        mAdbDebugReceiver.unRegister(context);
    }

    private void startAliveJobService(Context context) {
        if(!mHasAddAliveJob) {
            DaemonHelper.addDaemonTask(mDaemonTask);
        }
    }

    private void startJob() {
        // Returning here leaves mHasAddAliveJob false, so a later startAliveJobService queues the
        // task again.
        if (ShareData.sAppContext == null) {
            return;
        }
        // Below Lollipop no job is scheduled, but the flag is still set at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) ShareData.sAppContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // Any earlier job with the same id is cancelled before a new one is scheduled.
                jobScheduler.cancel(sAliveJobID);
                JobInfo.Builder builder = new JobInfo.Builder(sAliveJobID, new ComponentName(ShareData.sAppContext, AliveJobService.class));
                // From N on, the job runs once, exactly 30 s after scheduling, because the minimum
                // latency and the deadline are both 30 s; it retries with linear 30 s backoff.
                // Below N it is periodic every 30 s.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // delay 30s
                    builder.setMinimumLatency(30_000);
                    // deadline 30s
                    builder.setOverrideDeadline(30_000);
                    builder.setBackoffCriteria(30_000, JobInfo.BACKOFF_POLICY_LINEAR);
                } else { // 7.0以下
                    // 周期30s
                    builder.setPeriodic(30_000);
                }
                //重启设备后也一直存活
                builder.setPersisted(true);
                //设置网络条件 此处为wifi
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                // The unmetered network and charging constraints must both hold before the job
                // runs.
                builder.setRequiresCharging(true);
                jobScheduler.schedule(builder.build());
                com.galmevo.wukit.tools.Log.Tools.i("Keep Alive on schedule job.");
            }
        }
        mHasAddAliveJob = true;
    }

    /**
     * This cancels by the shared job id, but it does not reset mHasAddAliveJob.
     */
    public void stopAliveJobService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(sAliveJobID);
            }
        }
    }
}
